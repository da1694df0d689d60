/*
 * Hosts the Unity game view as the app's main screen and serves as a static bridge between Unity
 * script calls and native ad, purchase, share, gallery-scan and parent-letter features. onCreate
 * stores the instance in a static field, creates the UnityPlayer, then builds the Ad_Admob object,
 * the load dialog and JPurchases; the static entry points reach these through the shared statics,
 * so they must not be called before onCreate has run. Lifecycle, input, focus, memory and
 * configuration events are forwarded to the player, and lifecycle events then go on to the ad
 * object. Replies go back to Unity with UnitySendMessage on the "Root" object, as "Y"/"N" strings
 * or the stored ad type.
 */
package com.tellelor.happykitchenworld.free;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.core.content.FileProvider;

import com.tellelor.happykitchenworld.free.AdmobSdk.Ad_Admob;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class UnityPlayerActivity extends Activity {


	public static boolean isAdmobTest = false;

	// 游戏广告接口
    public static Ad_Admob ad_admob;
	// 日志输出的TAG
	public static String TAG = "HappyKitchenWorldLogData";

	// 是否显示广告的标识
	protected static boolean hadAds = true;

	// 是否显示引导页
	protected static boolean showGuide = true;

	// 广告PageType
	protected static String ads_PageType;
	/**
	 * Written by showInterstitial and showVideo, and read by watchVideoComplete, so a reward
	 * always reports the type of the most recent ad request.
	 */
	protected static String ads_Type;

	// Activity对象
	protected static UnityPlayerActivity _unityPlayerActivity;
	
	// 购买
	protected static JPurchases jPurchases;
	
	// Activity的View对象
	protected UnityPlayer mUnityPlayer;

	// 获取当前的UnityPlayer
	protected static UnityPlayer getUnityPlayer() {
		// Reads the statically stored activity, so it throws NullPointerException if no instance
		// has been created yet, and returns the player of the most recently created instance.
		return _unityPlayerActivity.mUnityPlayer;
	}

	// 悬浮层对话框
	protected static LoadDialog loadDialog;

	private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };
	private static int REQUEST_PERMISSION_CODE = 1;


	// 重载创建消息，初始化Unity、广告、加载视图和购买
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Stored first so that getUnityPlayer and every static bridge method resolve to this
		// instance; a newly created instance replaces it.
		_unityPlayerActivity = this; // 记录下当前Activity

		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		// Focus lets key events reach the player's view.
		mUnityPlayer.requestFocus();

		//初始化google
		ad_admob = new Ad_Admob();

		ad_admob.initSdk(_unityPlayerActivity);

		//初始化加载视图
		loadDialog = new LoadDialog(UnityPlayerActivity.this, R.style.CustomDialog);

		//初始化购买
		jPurchases = new JPurchases(this);

	
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only results for request code 1 are logged; permissions and grantResults are indexed
		// together, so both arrays have the same length.
		if (requestCode == REQUEST_PERMISSION_CODE) {
			for (int i = 0; i < permissions.length; i++) {
				Log.i("MainActivity", "申请的权限为："
						+ permissions[i] + ",申请结果：" + grantResults[i]);
			}
		}
	}

	protected void onStart() {
		try {

			// Order is super, then the player, then the ad SDK; an exception in the player call
			// skips the ad call and is only logged.
			super.onStart();
			mUnityPlayer.start();
			ad_admob.onStart();
		} catch (Exception ex) {
			Log.d("Tips", ex.getMessage());
		}	
	}

	// 重载恢复执行消息
    @Override
    protected void onResume() {
    	try
    	{
    		super.onResume();
    		mUnityPlayer.resume();
			//google
			ad_admob.onResume();
    	}catch(Exception ex)
    	{
    		Log.d("Tips", ex.getMessage());
    	}
    }

	// 重载暂停消息
    @Override
    protected void onPause() {	     
    	try {
    		super.onPause();
    		mUnityPlayer.pause();

			//google
			ad_admob.onPause();
		} catch (Exception e) {
			Log.d("Tips", e.getMessage());
		}
    }

	// 重载Activity停止时消息
    @Override
    protected void onStop() {	     
    	try {
    		super.onStop();
    		mUnityPlayer.stop();
			//google
			ad_admob.onStop();
		} catch (Exception e) {
			Log.i("Tips", e.getMessage());
		}
    }

	// 重载Activity结束时消息
    @Override
    protected void onDestroy() {
    	try {
    		// The player is quit after the framework's destroy handling, and the ad object is
    		// destroyed last.
    		super.onDestroy();
    		mUnityPlayer.quit();
			//google
			ad_admob.onDestroy();
		} catch (Exception e) {
			Log.i("Tips", e.getMessage());
		}
    }
    
    /**
     * 重载Activity返回键消息
     */
    public void onBackPressed() {
    	try {
    		super.onBackPressed();
    		gameOver();
    	} catch (Exception e) {
    		Log.i("Tips", e.getMessage());
    	}
    }
    
    /**
     * 退出游戏
     */
    public static void gameOver() {
    }

	/**
	 * 在Unity侧开始游戏时调用
	 */
	public static void gameStart() {
		try {
			// The in-app purchase state is queried before the ad and guide flags are sent to
			// Unity.
			jPurchases.onGetPurchaseInAppState();

			// 发送消息给Unity端，传递是否显示广告状态
			UnityPlayer.UnitySendMessage("Root", "On_ShowHadAds", (hadAds)?"Y":"N");

			// 发送消息给Unity端，传递是否显示引导页状态
			UnityPlayer.UnitySendMessage("Root", "On_ShowGuide", (showGuide)?"Y":"N");
		} catch(Exception e) {
			Log.i("Tips", e.getMessage());
		}
	}

	// 显示给家长的一封信
	public static void showParentsMail() {
		try {
			Log.d("Tips", "给家长的一封信");
			// WebViewDemo multiplies both display dimensions by this extra, so 0.9 on a 1080x1920
			// display gives a 972x1728 window.
			Intent intent = new Intent(UnityPlayerActivity._unityPlayerActivity, WebViewDemo.class);
			intent.putExtra("size", 0.9);
			_unityPlayerActivity.startActivity(intent);
		} catch(Exception ex) {
			Log.d("Tips", ex.getMessage());
		}
	}

	/**
	 * 显示广告图标
	 */
	public static void showIcon(int type, int position, int left, int bottom) {
		
	}
	
	/**
	 * 隐藏广告图标
	 */
	public static void hidle_Ads_Icon() {
		
	}
	
	/**
	 * 显示全屏广告
	 */
	public static void showInterstitial(String pageType, String type) {
		// Page type and ad type are saved before the ad is shown so that the reward callback can
		// send the type back to Unity.
		UnityPlayerActivity.ads_PageType = pageType;
		UnityPlayerActivity.ads_Type = type;

		ad_admob.showInterstitialAd();

	}

	/**
	 * 播放一个视频
	 */
	public static void showVideo(String type) {

		UnityPlayerActivity.ads_Type = type;
		ad_admob.playVideo(type);
	}

	/**
	 * 显示Banner广告
	 */
	public static void showBanner() {
		ad_admob.showBannerAD();
	}

	public static void showMore() {
	}
	
	public static void hidle_Ads_Native() {
		ad_admob.hideNativeAd();
	}

	public static void hidle_Ads_Banner() {
		ad_admob.hideBannerAD();
	}

	public static void had_Ads_More() {
		// Always answers "N", so Unity never receives a positive reply for the "more" ads slot.
		UnityPlayer.UnitySendMessage("Root", "On_HadMoreAds", "N");
	}
	
	public static void showNative(int type, int position, int left, int bottom) {
		
	}

	/**
	 * Unity侧调用此方法，判断是否有原生广告可显示
	 */
	public static void had_Ads_Native() {

		// Unity receives "Y" or "N" on On_HadNativeAds, and waits for this message rather than a
		// return value.
		if(ad_admob.hasNaiveAd()){
			UnityPlayer.UnitySendMessage("Root", "On_HadNativeAds", "Y");
		} else {
			Log.d("Tips", "没有原生广告");
			UnityPlayer.UnitySendMessage("Root", "On_HadNativeAds", "N");
		}
	}

	public static void had_Ads_Video() {
		if(ad_admob.hasVideoAd()){
			Log.e("Tips", "是否有广告: " + "true");
			UnityPlayer.UnitySendMessage("Root", "On_HadVideoAds", "Y");
		} else {
			Log.d("Tips", "没有视频广告");
			UnityPlayer.UnitySendMessage("Root", "On_HadVideoAds", "N");
		}
	}

	public static void watchVideoComplete(int state,String memo)
	{
		// Only state 0 sends a reward; any other state sends nothing to Unity.
		if(state == 0)
		{
			UnityPlayer.UnitySendMessage("Root", "On_AdsRewarded", ads_Type);
		}
	}

	public static void onVideoClose(String str) {
		UnityPlayer.UnitySendMessage("Root", "On_AdsClosed", str);
	}


	public static void onPurchaseInApp(String productId)
	{
		jPurchases.onPurchaseInApp(_unityPlayerActivity,productId);
	}
	
	public static void onPurchaseSubs(String productId)
	{
		jPurchases.onPurchaseSubs(_unityPlayerActivity,productId);
	}

	public static void onGetSubsState()
	{
		jPurchases.onGetSubsState();
	}

	/**
	 * 分享
	 * */
	public static void onShareView(final String filePath, final boolean isEmail) {
		try {

			// Intent building runs later on the UI thread, so the surrounding try covers only the
			// posting of the Runnable, not failures inside run().
			_unityPlayerActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent share_intent = new Intent();
					share_intent.setAction(Intent.ACTION_SEND);
					if (isEmail) {
						share_intent.setType("application/octet-stream");//此处可发送多种文件
						share_intent.putExtra(Intent.EXTRA_SUBJECT,_unityPlayerActivity.getString(R.string.email_TipsTitle));
						share_intent.putExtra(Intent.EXTRA_TEXT,_unityPlayerActivity.getString(R.string.email_TipsContext));
					} else {
						share_intent.setType("text/plain"); //设置分享内容的类型
						share_intent.putExtra(Intent.EXTRA_SUBJECT,_unityPlayerActivity.getString(R.string.share_TipsTitle));
						share_intent.putExtra(Intent.EXTRA_TEXT,_unityPlayerActivity.getString(R.string.share_TipsContext));
					}
					// The authority is the package name plus ".provider"; getUriForFile throws
					// IllegalArgumentException unless a matching FileProvider is declared and the
					// path lies inside its configured roots.
					File imageFile = new File(filePath);
					// 通过FileProvider共享文件
					Uri contentUri = FileProvider.getUriForFile(_unityPlayerActivity, _unityPlayerActivity.getPackageName() + ".provider", imageFile);
					share_intent.putExtra(Intent.EXTRA_STREAM,contentUri);
					// Replaces the MIME type chosen in either branch, so the sent type is always
					// image/jpg and the branches differ only in subject and text.
					share_intent.setType("image/jpg");
					//创建分享的Dialog
					_unityPlayerActivity.startActivity(Intent.createChooser(share_intent, _unityPlayerActivity.getTitle()));

				}
			});
				
		}  catch (Exception ex) {
			Log.d("Tips", ex.getMessage());
		}
	}

	/**
	 * 刷新相册
	 * */
	public static void scanFile(String path) {
		try {
			Log.i("Tips", "刷新相册路径   path:  " + path );

			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(path);
			Uri contentUri = Uri.fromFile(f);
			intent.setData(contentUri);
			_unityPlayerActivity.sendBroadcast(intent);

			} catch (Exception ex) {
			Log.d("Tips", ex.getMessage());
		}
	}

    // 转发onLowMemory消息
    public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // 转发onTrimMemory消息
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level reaches the player; other trim levels are handled by the
        // framework alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // 转发Configuration改变消息
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // 转发窗口焦点改变消息
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // 转发按键消息
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-repeat key events go straight to the player; all others take the normal
        // dispatch path, which ends in onKeyDown or onKeyUp below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Returns the player's handled flag, so a key the player ignores is not passed on to
        // default Activity handling.
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }
}
