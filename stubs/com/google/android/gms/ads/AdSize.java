package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the ad SDK's banner size. An anchored adaptive size keeps the width it is given
 * in dp and takes the height of the tallest standard banner that fits that width: 50 dp below
 * 468 dp, 60 dp below 728 dp, else 90 dp. {@link #getWidthInPixels} and {@link #getHeightInPixels}
 * give the width and the height in pixels for the context's display.
 */
public final class AdSize {
    /** The fixed 320x50 dp banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int m_widthDp;
    private final int m_heightDp;

    private AdSize(int widthDp, int heightDp) {
        m_widthDp = widthDp;
        m_heightDp = heightDp;
    }

    private static AdSize anchoredAdaptive(int widthDp) {
        return new AdSize(widthDp, widthDp < 468 ? 50 : widthDp < 728 ? 60 : 90);
    }

    /** Anchored adaptive size for the current orientation. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return anchoredAdaptive(widthDp);
    }

    /** Anchored adaptive size for landscape. */
    public static AdSize getLandscapeAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return anchoredAdaptive(widthDp);
    }

    /** Anchored adaptive size for portrait. */
    public static AdSize getPortraitAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return anchoredAdaptive(widthDp);
    }

    private static int toPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** The width in pixels. */
    public int getWidthInPixels(Context context) {
        return toPixels(context, m_widthDp);
    }

    /** The height in pixels. */
    public int getHeightInPixels(Context context) {
        return toPixels(context, m_heightDp);
    }
}
