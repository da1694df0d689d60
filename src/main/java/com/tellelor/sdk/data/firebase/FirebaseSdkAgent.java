/*
 * Single entry point that gates each Firebase feature behind flags read from manifest meta-data,
 * then delegates to EmailSignIn, GoogleSign, FacebookSignIn, RealtimeDB and RemoteConfigs. init
 * must run first: until it does, or when the meta-data is empty, every flag is false and every
 * call fails at once. Each method checks authEnabled plus its module's flag. If a flag is off, it
 * reports failure through the callback, the listener, a null or a false return, and then returns.
 * Otherwise it delegates inside a try that turns a synchronously thrown exception into the same
 * kind of failure report. Asynchronous results still arrive through the delegate.
 */
package com.tellelor.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.tellelor.sdk.data.modle.CurrentUser;
import com.tellelor.sdk.plugin.AppStart;

import java.util.Map;

public class FirebaseSdkAgent {
	
	/**
	 * Flags only ever change from false to true; nothing in this class clears them, so calling
	 * init again can only add modules.
	 */
	private static boolean authEnabled;
	private static boolean googleEnabled;
	private static boolean facebookEnabled;
	private static boolean realtimeDbEnabled;
	private static boolean remoteConfigEnabled;
	
	// Enabled modules come from the comma-separated FIREBASE_FUNCTION manifest meta-data
	public static void init() {
		String meta_data = AppUtils.getMetaDataInApp(AppStart.mApp, "FIREBASE_FUNCTION");
		// With no meta-data every flag stays false, so all features report themselves as not set
		// up.
		if (TextUtils.isEmpty(meta_data)) return;
		// Any non-empty value turns auth on even if none of its entries is recognised. For
		// example, "xyz" enables only the email and current-user calls.
		authEnabled = true;
		String[] split = meta_data.split(",");
		// Entries must match exactly, including case, and split does not trim them. For example,
		// "google, facebook" enables google but not facebook, because the second entry is "
		// facebook". Unknown entries are ignored.
		for (String s : split) {
			if ("google".equals(s)) {
				googleEnabled = true;
			} else if ("facebook".equals(s)) {
				facebookEnabled = true;
			} else if ("realtimedb".equals(s)) {
				realtimeDbEnabled = true;
			} else if ("remoteconfigs".equals(s)) {
				remoteConfigEnabled = true;
			}
		}
	}
	/**
	 * Returns null both when auth is off and when no user is signed in, so the result alone does
	 * not tell the two apart.
	 */
	public static CurrentUser getCurrentUser() {
		if (!authEnabled) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			return null;
		}
		try {
			return EmailSignIn.getCurrentUser();
		} catch (Exception e) {
			DLog.e(e);
			return null;
		}
	}
	public static void signOut() {
		if (!authEnabled) {
			DLog.e("未集Firebase相關SDK or 未开启该模块的配置");
			return;
		}
		// One try covers all three sign-outs, so an exception from an earlier provider skips the
		// ones after it.
		try {
			if (authEnabled) {
				EmailSignIn.signOut();
			}
			if (facebookEnabled) {
				FacebookSignIn.signOut();
			}
			if (googleEnabled) {
				GoogleSign.signOut();
			}
		} catch (Exception e) {
			DLog.e(e);
		}
	}
	/**
	 * A disabled-feature failure is delivered synchronously, before this method returns, while a
	 * real sign-up result arrives later from Firebase.
	 */
	public static void createUserWithEmailAndPassword(String email, String password, final SignCallBack callback) {
		if (!authEnabled) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			if (callback != null) callback.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			EmailSignIn.createUserWithEmailAndPassword(email, password, callback);
		} catch (Exception e) {
			DLog.e(e);
			if (callback != null) callback.signFailed(e.getMessage());
		}
	}
	public static void signInWithEmailAndPassword(String email, String password, final SignCallBack callback) {
		if (!authEnabled) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			if (callback != null) callback.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			EmailSignIn.signInWithEmailAndPassword(email, password, callback);
		} catch (Exception e) {
			DLog.e(e);
			if (callback != null) callback.signFailed(e.getMessage());
		}
	}
	public static void findBackPassword(String email, final SignCallBack callback) {
		if (!authEnabled) {
			DLog.e("未集Firebase Auth相關SDK or 未开启该模块的配置");
			if (callback != null) callback.signFailed("未集Firebase Auth相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			EmailSignIn.findBackPassword(email, callback);
		} catch (Exception e) {
			DLog.e(e);
			if (callback != null) callback.signFailed(e.getMessage());
		}
	}
	/**
	 * Needs both the auth and realtimedb flags. It calls onFailed and returns false when they are
	 * off or when the delegate throws; otherwise it returns whatever RealtimeDB returns.
	 */
	public static boolean writeCurrentUserConfigs(Object obj, RealtimeDBSaveListener listener) {
		if (!authEnabled || !realtimeDbEnabled) {
			DLog.e("未集成实时数据库相關SDK or 未开启该模块的配置");
			if (listener != null) listener.onFailed();
			return false;
		}
		try {
			return RealtimeDB.writeCurrentUserConfigs(obj, listener);
		} catch (Exception e) {
			DLog.e(e);
			if (listener != null) listener.onFailed();
			return false;
		}
	}
	/**
	 * Failure code 400 means the module is off and 401 means the delegate threw. Unlike the write
	 * methods, the disabled case is not logged.
	 */
	public static <T> void getCurrentUserConfigs(Class<T> clazz, RealtimeDBQueryListener listener) {
		if (!authEnabled || !realtimeDbEnabled) {
			if (listener != null) listener.queryFailed(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			RealtimeDB.getCurrentUserConfigs(clazz, listener);
		} catch (Exception e) {
			DLog.e(e);
			if (listener != null) listener.queryFailed(401, e.getMessage());
		}
	}
	public static void getCurrentUserConfigs(RealtimeDBQueryListener listener) {
		if (!authEnabled || !realtimeDbEnabled) {
			if (listener != null) listener.queryFailed(400, "未集实时数据库成相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			RealtimeDB.getCurrentUserConfigs(listener);
		} catch (Exception e) {
			DLog.e(e);
			if (listener != null) listener.queryFailed(401, e.getMessage());
		}
	}
	public static boolean writeConfigs(String path, String childName, Object obj, RealtimeDBSaveListener listener) {
		if (!authEnabled || !realtimeDbEnabled) {
			DLog.e("未集成实时数据库相關SDK or 未开启该模块的配置");
			if (listener != null) listener.onFailed();
			return false;
		}
		try {
			return RealtimeDB.writeConfigs(path, childName, obj, listener);
		} catch (Exception e) {
			DLog.e(e);
			if (listener != null) listener.onFailed();
			return false;
		}
	}
	public static <T> void getConfigs(String path, String childName, Class<T> clazz, RealtimeDBQueryListener listener) {
		if (!authEnabled || !realtimeDbEnabled) {
			if (listener != null) listener.queryFailed(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			RealtimeDB.getConfigs(path, childName, clazz, listener);
		} catch (Exception e) {
			DLog.e(e);
			if (listener != null) listener.queryFailed(401, e.getMessage());
		}
	}
	public static void getConfigs(String path, String childName, RealtimeDBQueryListener listener) {
		if (!authEnabled || !realtimeDbEnabled) {
			if (listener != null) listener.queryFailed(400, "未集成实时数据库相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			RealtimeDB.getConfigs(path, childName, listener);
		} catch (Exception e) {
			DLog.e(e);
			if (listener != null) listener.queryFailed(401, e.getMessage());
		}
	}
	/**
	 * Only starts the Google flow. The host activity must also route its onActivityResult to
	 * signInWithGoogleOnActivityResult, which is gated by the same two flags.
	 */
	public static void signInWithGoogle(Activity activity, final SignCallBack callback) {
		if (!authEnabled || !googleEnabled) {
			DLog.e("未集成Google 登录相關SDK or 未开启该模块的配置");
			if (callback != null) callback.signFailed("未集成Google 登录相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			GoogleSign.signInWithGoogle(activity, callback);
		} catch (Exception e) {
			DLog.e(e);
			if (callback != null) callback.signFailed(e.getMessage());
		}
	}
	/**
	 * Has no callback of its own, so a disabled module or a thrown exception only produces a log
	 * entry. Any other outcome reaches the callback given to signInWithGoogle.
	 */
	public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (!authEnabled || !googleEnabled) {
			DLog.e("未集成Google 登录相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			GoogleSign.signInWithGoogleOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			DLog.e(e);
		}
	}
	public static void signInWithFacebook(Activity activity, final SignCallBack callback) {
		if (!authEnabled || !facebookEnabled) {
			DLog.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
			if (callback != null) callback.signFailed("未集成Facebook 登录相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			FacebookSignIn.signInWithFacebook(activity, callback);
		} catch (Exception e) {
			DLog.e(e);
			if (callback != null) callback.signFailed(e.getMessage());
		}
	}
	/**
	 * As with Google, failures here are only logged; the outcome reaches the callback given to
	 * signInWithFacebook.
	 */
	public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
		if (!authEnabled || !facebookEnabled) {
			DLog.e("未集成Facebook 登录相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			FacebookSignIn.signInWithFacebookOnActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			DLog.e(e);
		}
	}
	
	/**
	 * authEnabled is set whenever any meta-data exists, so this check reduces to whether
	 * remoteconfigs was listed. Returns false when off or on an exception, otherwise the result of
	 * init.
	 */
	public static boolean initRemoteCofigs(Map<String, Object> defaultMap) {
		if (!authEnabled || !remoteConfigEnabled) {
			DLog.e("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
			return false;
		}
		try {
			return RemoteConfigs.getInstance().init(defaultMap);
		} catch (Exception e) {
			DLog.e(e);
			return false;
		}
	}
	/**
	 * Failure goes to onFail with either a fixed message or the exception message; any other reply
	 * comes from RemoteConfigs.
	 */
	public static void getRemoteCofigs(final RemoteConfigs.FetchConfigBack callback) {
		if (!authEnabled || !remoteConfigEnabled) {
			if (callback != null) callback.onFail("未集成 RemoteConfigs 相關SDK or 未开启该模块的配置");
			return;
		}
		try {
			RemoteConfigs.getInstance().getConfig(callback);
		} catch (Exception e) {
			DLog.e(e);
			if (callback != null) callback.onFail(e.getMessage());
		}
	}
	
}
