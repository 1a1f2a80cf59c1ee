package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Play in-app review manager: every request is granted and every launch
 * completes at once, with no review screen. The launches are counted for the whole process.
 */
public final class ReviewManager {
    private static int s_launches;

    ReviewManager() {
    }

    /** How many review flows were launched so far. */
    public static synchronized int launches() {
        return s_launches;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        synchronized (ReviewManager.class) {
            s_launches++;
        }
        return Tasks.forResult(null);
    }
}
