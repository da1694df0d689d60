/*
 * Wraps the shared FirebaseAuth instance for email-and-password accounts: creating an account,
 * signing in, sending a password-reset email, reading the signed-in user and signing out. The
 * three network calls return at once and report later through SignCallBack, either signSuccessed
 * or signFailed with the exception message. A null callback is allowed and means nobody is told.
 * getCurrentUser and signOut act on the same FirebaseAuth state that the Google and Facebook
 * sign-ins in this package also fill.
 */
package com.tellelor.sdk.data.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.tellelor.sdk.data.modle.CurrentUser;

public class EmailSignIn {
	
	/**
	 * On success Firebase also signs the new account in, so getCurrentUser returns it afterwards.
	 */
	public static void createUserWithEmailAndPassword(String email, String password, final SignCallBack callback) {
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		
		mAuth.createUserWithEmailAndPassword(email, password)
			.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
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
	public static void signInWithEmailAndPassword(String email, String password, final SignCallBack callback) {
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		
		mAuth.signInWithEmailAndPassword(email, password)
			 .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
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
	public static void findBackPassword(String email, final SignCallBack callback) {
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		
		// Success here only means the reset email was accepted for sending. Nobody is signed in,
		// yet the same signSuccessed callback is used.
		mAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					if (callback != null) callback.signSuccessed();
				} else {
					if (callback != null) callback.signFailed(task.getException().getMessage());
				}
			}
		});
	}
	/**
	 * Returns null when no user is signed in. Otherwise it returns a new CurrentUser holding a
	 * snapshot of four account fields, which does not follow later changes to the account.
	 */
	public static CurrentUser getCurrentUser() {
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		
		FirebaseUser user = mAuth.getCurrentUser();
		if (user == null) return null;
		CurrentUser currentUser = new CurrentUser();
		currentUser.uid = user.getUid();
		currentUser.displayName = user.getDisplayName();
		currentUser.email = user.getEmail();
		currentUser.phoneNumber = user.getPhoneNumber();
		return currentUser;
	}
	public static void signOut() {
		FirebaseAuth mAuth = FirebaseAuth.getInstance();
		mAuth.signOut();
	}
	
}
