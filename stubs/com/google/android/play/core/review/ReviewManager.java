// Stand-in for Google Play in-app review, whose host, the Play Store app, is not on these machines:
// requestReviewFlow answers a ReviewInfo and launchReviewFlow completes, both as real Tasks.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
