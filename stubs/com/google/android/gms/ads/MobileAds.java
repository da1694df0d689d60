// Stand-in for the Google Mobile Ads SDK (AdMob): not the SDK. Loads answer on the main thread
// with a test ad for any non-empty ad unit id and fail for an empty one; nothing is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.function.Consumer;

public class MobileAds {
    public static final String TAG = "Ads";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        AdapterStatus ready = new AdapterStatus("Ready", 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "initialized");
            listener.onInitializationComplete(
                    () -> Collections.singletonMap(MobileAds.class.getName(), ready));
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i(TAG, "ad inspector opened");
        listener.onAdInspectorClosed(null);
    }

    /** Answers a load on the main thread: a test ad for a non-empty ad unit id, else an error. */
    public static void answerLoad(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                Log.i(TAG, "load failed: no ad unit id");
                failed.accept(new LoadAdError(1, "Invalid request: no ad unit id"));
            } else {
                Log.i(TAG, "loaded " + adUnitId);
                loaded.run();
            }
        });
    }
}
