package com.google.android.play.core.review;

import android.content.Context;

/**
 * Stand-in for the Play in-app review factory: makes the review manager.
 */
public final class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
