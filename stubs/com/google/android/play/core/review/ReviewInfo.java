package com.google.android.play.core.review;

/**
 * Stand-in for the Play in-app review grant: a permission to launch one review flow.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
