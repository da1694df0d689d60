/*
 * Signs a user into Firebase with a Google account in two steps that must run in order. First,
 * signInWithGoogle builds a sign-in client, passing the GOOGLE_REQUEST_TOKEN meta-data to
 * requestIdToken, and launches its sign-in screen. Next, the host activity passes its result to
 * signInWithGoogleOnActivityResult. That step reads the Google account, exchanges its ID token for
 * a Firebase credential and reports the Firebase outcome. The callback and client live in static
 * fields shared by both steps.
 */
package com.tellelor.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.utils.AppUtils;
import com.common.utils.DLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.tellelor.sdk.plugin.AppStart;

public class GoogleSign {

	public static void signInWithGoogle(Activity activity, SignCallBack callback) {
		String token = AppUtils.getMetaDataInApp(AppStart.mApp, "GOOGLE_REQUEST_TOKEN");
		// A missing token fails at once and leaves the stored callback and client as they were.
		if (TextUtils.isEmpty(token)) {
			DLog.e("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
			if (callback != null) callback.signFailed("GOOGLE_REQUEST_TOKEN had not set in AndroidManifest.xml");
			return;
		}

		// Held statically because the result arrives later through
		// signInWithGoogleOnActivityResult. A second sign-in replaces the earlier callback, and
		// it is dropped once sign-in has been answered.
		GoogleSign.callback = callback;

		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(token)
				.requestEmail()
				.build();
		// A new client replaces the stored one on every attempt, and signOut uses whichever was
		// built last.
		signInClient = GoogleSignIn.getClient(AppStart.mApp, gso);

		Intent signInIntent = signInClient.getSignInIntent();
		// The fixed request code lets the result handler tell this result apart from results meant
		// for other screens.
		activity.startActivityForResult(signInIntent, RC_SIGN_IN);
	}
	public static void signInWithGoogleOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code are ignored and leave the stored callback waiting.
		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// getResult throws ApiException when Google sign-in does not yield an account. The
				// failure message is the status code, a space, then the exception message.
				GoogleSignInAccount account = task.getResult(ApiException.class);
				signInWithAccount(account);
			} catch (ApiException e) {
				if (callback != null) callback.signFailed(e.getStatusCode() + " " + e.getMessage());
				callback = null;
			}
		}
	}
	private static void signInWithAccount(GoogleSignInAccount account) {
		// Firebase needs only the ID token here, so the access-token argument is null. The ID
		// token is present because the options requested it.
		AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(),
																	 null);
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		mAuth.signInWithCredential(credential)
			 .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
				 @Override
				 public void onComplete(Task<AuthResult> task) {
					 if (task.isSuccessful()) {
						 if (callback != null) callback.signSuccessed();
					 } else {
						 if (callback != null) callback.signFailed(task.getException().getMessage());
					 }
					 callback = null;
				 }
			 });
	}
	public static void signOut() {
		// Signs out of Google only if a sign-in was started earlier in this process; the Firebase
		// session is ended separately.
		if (signInClient != null) signInClient.signOut();
	}

	private static final int RC_SIGN_IN = 9001;
	private static SignCallBack callback;
	private static GoogleSignInClient signInClient;
	
}
