package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view. It is a plain view of its ad size; each load fills, on the
 * main thread as on a device, with a blank ad (the view's background turns light grey) and calls
 * the listener's onAdLoaded. Pausing and resuming have nothing to do here, as the blank ad does not
 * refresh; a destroyed view reports no more loads.
 */
public class AdView extends View {
    private String m_adUnitId;
    private AdSize m_adSize;
    private AdListener m_adListener;
    private ResponseInfo m_responseInfo;
    private boolean m_loading;
    private boolean m_destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        m_adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        m_adSize = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener adListener) {
        m_adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return m_responseInfo;
    }

    public void destroy() {
        m_destroyed = true;
        m_adListener = null;
    }

    public boolean isLoading() {
        return m_loading;
    }

    public void loadAd(AdRequest request) {
        m_loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            m_loading = false;
            if (m_destroyed)
                return;
            m_responseInfo = new ResponseInfo(MobileAds.class.getName());
            setBackgroundColor(Color.LTGRAY);
            if (m_adListener != null)
                m_adListener.onAdLoaded();
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(m_adSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(m_adSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }
}
