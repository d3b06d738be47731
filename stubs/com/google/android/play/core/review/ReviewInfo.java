// Stand-in for Google Play in-app review, whose host, the Play Store app, is not on these machines:
// requestReviewFlow answers a ReviewInfo and launchReviewFlow completes, both as real Tasks.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
