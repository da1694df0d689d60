/*
 * Displays bundled HTML pages in a WebView inside a window sized as a fraction of the display,
 * starting on the parents' letter page. Script in the page calls the "forparentmail" interface to
 * open the privacy or terms page; each call is posted through a Handler so that the WebView
 * changes run on the activity's thread, and currentIndex records which page is on screen. The back
 * key and backClick both return from a sub-page to the letter page, and close the activity only
 * when the letter page is showing.
 */
package com.tellelor.happykitchenworld.free;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

public class WebViewDemo extends Activity {
	private static final String LOG_TAG = "WebViewDemo";

	private WebView mWebView;
	private Handler mHandler = new Handler();
	/**
	 * Cleared in onDestroy only while it still points to this instance, so a newer instance is not
	 * cleared when an older one is destroyed.
	 */
	public static Activity _activity;

	private final byte WEB_STATE_MAIL = 0;
	private final byte WEB_STATE_PRIVACY = 1;
	private final byte WEB_STATE_TERMS = 2;
	/**
	 * Tracks the page currently shown, which decides whether back navigates or closes.
	 */
	private byte currentIndex = WEB_STATE_MAIL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_activity = this;
		setContentView(R.layout.kg_dialog);

		// 窗口相对屏幕的比例
		double size = getIntent().getDoubleExtra("size", 0.8);

		// With the 0.8 default when no extra is given, a 1080x1920 display yields an 864x1536
		// window; the int cast truncates fractions.
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = WebViewDemo.this.getWindow().getAttributes();
		lp.height = (int) (display.getHeight() * size);
		lp.width = (int) (display.getWidth() * size);
		WebViewDemo.this.getWindow().setAttributes(lp);
		mWebView = findViewById(R.id.webview);

		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());

		// 注册供js调用的接口
		DemoJavaScriptInterface jsImpl = new DemoJavaScriptInterface();
		// Page script addresses this object by the name "forparentmail".
		mWebView.addJavascriptInterface(jsImpl, "forparentmail");

		mWebView.loadUrl("file:///android_asset/forparentmail.html");
	}

	@Override
	protected void onDestroy() {
		if (_activity == this) _activity = null;
		super.onDestroy();
	}

	/** 通过反射隐藏缩放按钮 */
	public void setZoomControlGone(View view) {
		try {
			// Replaces WebView's private zoom controller by reflection with one whose controls are
			// hidden; any lookup or access failure only prints a stack trace.
			Field mZoomControlsField = WebView.class
					.getDeclaredField("mZoomButtonsController");
			mZoomControlsField.setAccessible(true);
			ZoomButtonsController mZoomControls = new ZoomButtonsController(
					view);
			mZoomControls.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomControlsField.set(view, mZoomControls);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	// 返回键实现回退
	public void backClick(View v) {
		// Same page logic as onBackPressed, except that the letter page closes with finish().
		switch (currentIndex) {
			case WEB_STATE_MAIL:
				finish();
				break;
			case WEB_STATE_PRIVACY:
				mWebView.loadUrl("file:///android_asset/forparentmail.html");
				currentIndex = WEB_STATE_MAIL;
				break;
			case WEB_STATE_TERMS:
				mWebView.loadUrl("file:///android_asset/forparentmail.html");
				currentIndex = WEB_STATE_MAIL;
				break;
		}
	}

	// 子页面回到信件页，信件页则退出
	@Override
	public void onBackPressed() {
		switch (currentIndex) {
			case WEB_STATE_MAIL:
				super.onBackPressed();
				break;
			case WEB_STATE_PRIVACY:
				mWebView.loadUrl("file:///android_asset/forparentmail.html");
				currentIndex = WEB_STATE_MAIL;
				break;
			case WEB_STATE_TERMS:
				mWebView.loadUrl("file:///android_asset/forparentmail.html");
				currentIndex = WEB_STATE_MAIL;
				break;
		}
	}

	final class MyWebChromeClient extends WebChromeClient {
		/** 覆盖默认的window.alert展示界面 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 final JsResult result  ) {
			Log.d(LOG_TAG, message);
			// Confirming the result and returning true suppresses the default alert dialog, so the
			// message only reaches the log.
			result.confirm();
			return true;
		}
	}

	/** 与js交互时用到的方法，在js里直接调用的 */
	final class DemoJavaScriptInterface {

		@JavascriptInterface
		public void clickOnAndroid() {

		}

		@JavascriptInterface
		public void privacyClickOnAndroid() {

			// Interface methods are called on a WebView background thread, while WebView calls
			// must run on its own thread, which is why the change is posted to the Handler created
			// with the activity.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					//本地隐私政策
					mWebView.loadUrl("file:///android_asset/privacy.html");
					currentIndex = WEB_STATE_PRIVACY;
				}
			});
		}

		@JavascriptInterface
		public void termsClickOnAndroid() {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					//本地使用规约
					mWebView.loadUrl("file:///android_asset/terms.html");
					currentIndex = WEB_STATE_TERMS;
				}
			});
		}

		@JavascriptInterface
		public void hereClickOnAndroid() {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	}
}
