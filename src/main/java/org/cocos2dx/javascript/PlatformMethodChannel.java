/*
 * Connects static entry points to an ad and share SDK and to the Play in-app review flow. Each
 * static method forwards to one shared instance, whose private methods post their work to the main
 * thread through a main-looper Handler. The reward and interstitial paths return early until
 * onAppActivityCreate has stored an activity. When the SDK invokes the reward callback, the ad
 * index is passed back into script code on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.valmelor.global.gamesdk.GameSdk;
import com.valmelor.global.gamesdk.ShareCallback;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class PlatformMethodChannel {
    private static final String TAG = "PlatformMethodChannel";
    /**
     * Created eagerly with the class, so every static call reaches the same instance and its
     * stored activity.
     */
    private static final PlatformMethodChannel sInstance = new PlatformMethodChannel();

    public static PlatformMethodChannel getInstance() {
        return sInstance;
    }

    public static void showRewardVideoAd(int adIndex) {
        Log.d(TAG, "showRewardVideoAd: " + adIndex);
        getInstance().playRewardVideoAd(adIndex);
    }

    public static boolean isInterstitialAdReady() {
        return GameSdk.isInterstitialAdReady();
    }

    public static void showInterstitialAd() {
        Log.d(TAG, "showInterstitialAd: ");
        getInstance().launchInterstitialAd();
    }

    public static void share() {
        getInstance().shareInternal();
    }
    public static void openInAppReview() {
        getInstance().launchInAppReview();
    }

    private Activity mActivity;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private PlatformMethodChannel() {
    }

    /**
     * A later call replaces the stored activity.
     */
    public void onAppActivityCreate(Activity activity) {
        mActivity = activity;
    }

    private void playRewardVideoAd(int adIndex) {
        if (mActivity == null) {
            return;
        }
        mHandler.post(() -> {
            // Readiness is checked when the posted runnable runs, not when the request arrived.
            if (GameSdk.isRewardVideoAdReady()) {
                GameSdk.showRewardVideoAd(mActivity, () -> callJavaScript(adIndex));
            } else {
                Toast.makeText(mActivity, "Ads are not ready yet!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callJavaScript(int adIndex) {
        // For example, adIndex 3 yields the script cc.app.COM.adpalyover(3).
        final String script = String.format("cc.app.COM.adpalyover(%d)", adIndex);
        // Evaluation is queued onto the GL thread rather than run on the UI thread that invoked
        // the callback.
        Cocos2dxHelper.runOnGLThread(() -> {
            Cocos2dxJavascriptJavaBridge.evalString(script);
        });
    }

    private void launchInterstitialAd() {
        if (mActivity == null) {
            return;
        }
        mHandler.post(() -> {
            // When no interstitial is ready, nothing happens and nothing is shown.
            if (GameSdk.isInterstitialAdReady()) {
                GameSdk.showInterstitialAd(mActivity);
            }
        });
    }

    private void shareInternal() {
        mHandler.post(() -> {
            // Both outcomes are only logged and nothing is reported to script code.
            GameSdk.shareAppToFacebook(new ShareCallback() {
                @Override
                public void onShareSuccess() {
                    Log.d(TAG, "onShareSuccess: 分享成功");
                }

                @Override
                public void onShareFailed() {
                    Log.d(TAG, "onShareFailed: 分享失败");
                }
            });
        });
    }

    private void launchInAppReview() {
        mHandler.post(() -> {
             ReviewManager manager = ReviewManagerFactory.create(mActivity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Launching needs the ReviewInfo from a successful request, so the flow starts only
            // inside this listener.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    Log.d(TAG, "launchInAppReview: success");
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                    // Play Core reports only that the flow finished, not whether the user left a
                    // review.
                    flow.addOnCompleteListener(flowTask -> Log.d(TAG, "openGooglePlayReview: " + flowTask.isSuccessful()));
                } else {
                    Log.d(TAG, "launchInAppReview: failed");
                }
            });
        });
    }
}
