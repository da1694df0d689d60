/*
 * Signs a user into Firebase with a Facebook login: the Facebook SDK runs the login, its access
 * token becomes a Firebase credential, and the Firebase result is passed to SignCallBack. The flow
 * spans two calls in order. signInWithFacebook starts the login and creates the CallbackManager
 * held in a static field. The host activity must then pass its onActivityResult data to
 * signInWithFacebookOnActivityResult, which feeds that manager so the registered FacebookCallback
 * can fire.
 */
package com.tellelor.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;

public class FacebookSignIn {
	
	public static void signInWithFacebook(Activity activity, final SignCallBack callback) {
		// Each sign-in replaces any earlier manager, so forwarded results reach only the manager
		// from the latest attempt.
		callbackManager = CallbackManager.Factory.create();
		LoginManager loginManager = LoginManager.getInstance();
		
		List<String> permisList = new ArrayList<>(2);
		permisList.add("email");
		permisList.add("public_profile");
		
		loginManager.reauthorizeDataAccess(activity);
		loginManager.logInWithReadPermissions(activity, permisList);
		loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				// Only the token string goes to Firebase. The Facebook SDK session stays separate
				// and is ended by signOut below.
				AuthCredential authCredential = FacebookAuthProvider.getCredential(accessToken.getToken());
				FirebaseAuth mAuth = FirebaseAuth.getInstance();
				mAuth.signInWithCredential(authCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> task) {
						if (task.isSuccessful()) {
							if (callback != null) callback.signSuccessed();
						} else {
							if (callback != null) callback.signFailed(task.getException().getMessage());
						}
					}
				});
			}
			
			@Override
			public void onCancel() {
				// A cancelled login is reported as a failure with the fixed message cancel, not as
				// a separate outcome.
				if (callback != null) callback.signFailed("cancel");
			}
			
			@Override
			public void onError(FacebookException e) {
				if (callback != null) callback.signFailed(e.getMessage());
			}
		});
	}
	public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that arrive before any sign-in has created the manager are dropped.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	private static CallbackManager callbackManager;
	public static void signOut() {
		LoginManager loginManager = LoginManager.getInstance();
		// Ends only the Facebook SDK session; the Firebase session is signed out through
		// EmailSignIn.signOut.
		loginManager.logOut();
	}
	
}
