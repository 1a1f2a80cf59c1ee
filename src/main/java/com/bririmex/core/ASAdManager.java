/*
 * Shows a banner ad and an interstitial ad through the Google Mobile Ads SDK for the app core held
 * in ASCore.core. init starts MobileAds initialization at most once at a time, guarded by static
 * flags, and builds the banner view at once; the SDK completion callback then sets m_isInit and
 * calls loadAdMobAds, which loads the banner and schedules creation of the inner ASFullScreenAd. A
 * banner request goes out only after both m_isInit and m_isBannerViewInit are true, and
 * addToLayout sets the latter, so initialization and layout placement must both happen. Failed
 * loads retry on delayed tasks, a loaded ad counts as stale after 50 minutes, and optional hooks
 * run by reflection on an ASAdManagerPlugin class.
 */
package com.bririmex.core;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import com.google.android.gms.ads.initialization.AdapterStatus;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

public class ASAdManager {
static final String TAG = "AdManager";

    /**
     * Forwards to the plugin's no-argument applyConsent hook and reports any exception through
     * ASCore.sendBug.
     */
    public static void applyConsent() {
        try {
            callPlugin("applyConsent");
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    /**
     * Looks up ASAdManagerPlugin by name, makes a new instance with its no-argument constructor on
     * each call and invokes the named public no-argument method. Any failure is swallowed,
     * including a missing class or method, so every hook is optional.
     */
    static void callPlugin(String func) {
        try {
            Class c = Class.forName("com.bririmex.core.ASAdManagerPlugin");
            Method method = c.getMethod(func);
            Object obj = c.newInstance();
            method.invoke(obj);
        } catch (Exception e) {
        }
    }

    /**
     * Static flags shared by all instances: whether MobileAds initialization is running or done,
     * whether the banner view has been placed in a layout, and the sound preference applied to the
     * SDK.
     */
    static boolean m_isInitintializing, m_isBannerViewInit, m_isInit,
            m_useSound;

    private AdView m_view = null;

    /**
     * True from a banner onAdLoaded until the next load failure or resume. Together with
     * m_lastBannerLoadedTime it decides whether loadAdIntoView requests a new ad.
     */
    private boolean m_adBannerLoaded = false;

    /**
     * Banner dimensions in pixels, set by initBannerSize. Until then they stay 0, and bannerSize
     * falls back to 50 dp.
     */
    int m_adWidth = 0;
    int m_adHeight = 0;
    AdSize m_adSize = null;


    static void log(final String msg) {
        ASCore.logV(TAG, msg);
    }

    ASFullScreenAd m_fullscreen = null;


    public static boolean isInit() {
        return m_isInit;
    }

    public static boolean isUseSound() {
        return m_useSound;
    }

    /**
     * Ad unit ids. The banner id is used only when longer than 10 characters and the interstitial
     * id only when longer than 5.
     */
    String m_adId = "";
    String m_fullscreenAdID = "";


    /**
     * Resets the static init flags, so a new manager starts SDK initialization again even if an
     * earlier instance finished it.
     */
    public ASAdManager(final String adId, final String adIdFullscreen) {
        log("create");

        m_isInit = false;
        m_isInitintializing = false;
        m_adId = adId;
        m_fullscreenAdID = adIdFullscreen;
    }

    /**
     * Builds an anchored adaptive banner size from the screen width in dp for the orientation
     * configured in ASCore.core. If any step throws, the error is reported and the fixed standard
     * banner size is returned.
     */
    private AdSize getAdaptiveAdSize() {
        try {
            Display display = ASCore.core.context().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            // PORTRAIT takes the shorter screen side and LANDSCAPE the longer one, so the width does
            // not depend on how the device is held at the moment; any other value uses the current
            // width. Pixels are divided by density to get dp, e.g. 1080 px at density 3 gives 360
            // dp.
            if (ASCore.core.m_screenOrientation == ASCore.PORTRAIT) {
                float adWidthPixels = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
                return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(ASCore.core.context(), (int) (adWidthPixels / density));
            } else if (ASCore.core.m_screenOrientation == ASCore.LANDSCAPE) {
                float adWidthPixels = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
                return AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(ASCore.core.context(), (int) (adWidthPixels / density));
            } else {
                float adWidthPixels = outMetrics.widthPixels;
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ASCore.core.context(), (int) (adWidthPixels / density));
            }
        } catch (Exception ex) {
            ASCore.sendBug(ex);
        }
        return AdSize.BANNER;
    }

    /**
     * Stores the preference even before init. After init it mutes the SDK when sound is off and
     * asks the plugin to update its own sound settings. Other methods call it again with the
     * stored value to reapply the setting after loads, shows and resumes.
     */
    public static void useSound(boolean value) {
        m_useSound = value;
        if (!m_isInit)
            return;
        try {
            MobileAds.setAppMuted(!m_useSound);
        } catch (Exception e) {
            ASCore.logV(TAG, "ERROR " + e.getMessage());
        }
        try {
            ASAdManager.callPlugin("updateSoundSettings");
        } catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    /**
     * Places the banner view at the top or bottom of the given layout, or only sets its layout
     * params when layout is null. It then marks the view as placed and requests an ad, and hides
     * the view when the core does not start with a banner.
     */
    public void addToLayout(final RelativeLayout layout, final int position) {
        log("addToLayout");

        // Returns without placing anything when the banner id is unusable or initAdView has not
        // built the view yet.
        if (m_adId == null)
            return;
        if (m_adId.length() <= 10) // incorrect ad id
            return;
        if (m_view == null)
            return;

        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (position == ASCore.TOP) {
            if (ASCore.core.safeAreaTop() > 0) {
                layout_params.leftMargin = 0;
                layout_params.topMargin = ASCore.core.safeAreaTop();
            } else {
                layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else {
            if (ASCore.core.safeAreaBottom() > 0) {
                layout_params.leftMargin = 0;
                int saHight = ASCore.core.safeAreaBottom();
                // With a bottom inset the banner is placed by an absolute top margin. For example,
                // a view height of 2000 px, a banner of 150 px and an inset of 60 px give 2000 -
                // 150 - 60 = 1790.
                layout_params.topMargin = ASCore.core.context().view().getHeight() - bannerSize() - saHight;
            } else {
                layout_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }

        // The layout height is the value from bannerSize, which falls back to 50 dp in pixels when
        // m_adHeight is not positive (about 150 px at density 3).
        layout_params.height = bannerSize();
        layout_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;

        if (layout != null) {
            layout.addView(m_view, layout_params);
        } else {
            m_view.setLayoutParams(layout_params);
        }

        // Must be set before loadAdIntoView, which returns early while this flag is false.
        m_isBannerViewInit = true;

        loadAdIntoView();
        // The ad is requested even when the view is then hidden, so a banner may already be loaded
        // when hideAdView(false) shows it.
        if (!ASCore.core.isStartWithAdBanner()) {
            m_view.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the banner height in pixels from initBannerSize. When that height is not positive,
     * it returns 50 dp converted with the current display metrics.
     */
    public int bannerSize() {
        int size = m_adHeight;
        if (size <= 0) {
            size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, ASCore.core.context().getResources()
                            .getDisplayMetrics());
        }

        ASCore.log(TAG, "ret banner size = " + size);
        return size;
    }

    /**
     * Releases the interstitial wrapper and the banner view in separate try blocks, so a failure
     * with one still lets the other be released. Clearing m_isBannerViewInit makes loadAdIntoView
     * stop before touching a released view.
     */
    public void destroy() {
        log("destroy");
        try {
            if (m_fullscreen != null) {
                m_fullscreen.destroy();
                m_fullscreen = null;
            }
        } catch (Exception ex) {
            ASCore.log(TAG, "can't destroy fullscreen ad");
        }
        try {
            m_isBannerViewInit = false;
            if (m_view != null) {
                m_view.destroy();
                m_view = null;
            }
        } catch (Exception ex) {
            ASCore.log(TAG, "can't destroy ad view");
        }
    }

    // current time in minutes
    long getCurrentTime() {
        try {
            Calendar calendar = Calendar.getInstance();
            // Whole minutes since the epoch: for example, 120000 ms divided by 60000 gives 2. If
            // this throws, 0 is returned.
            return calendar.getTimeInMillis() / 60000;
        } catch (final Exception ex) {
            return 0;
        }
    }

    /**
     * Every banner and interstitial load uses a new default request with no extras.
     */
    public AdRequest getRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Changes visibility on the UI thread. Each posted task checks m_view again, since destroy may
     * have cleared it before the task runs. Showing also brings the view to the front, requests an
     * ad if the current one is missing or stale, and reapplies the sound setting.
     */
    public void hideAdView(boolean value) {
        if (m_view == null)
            return;
        try {
            if (value == true) {
                ASTask.runUI(() -> {
                    try {
                        if (m_view != null)
                            m_view.setVisibility(View.GONE);
                    } catch (final Exception ex) {
                        ASCore.sendBug(ex);
                    }
                });
            } else {
                ASTask.runUI(() -> {
                    try {
                        if (m_view != null) {
                            m_view.setVisibility(View.VISIBLE);
                            m_view.bringToFront();
                            loadAdIntoView();
                        }
                        useSound(m_useSound);
                    } catch (final Exception ex) {
                        ASCore.sendBug(ex);
                    }
                });
            }
        } catch (final Exception ex) {
            ASCore.logE(TAG, "Error while hiding/showing ad view");
            ASCore.sendBug(ex);
        }
    }

    /**
     * Returns when initialization is done or already running, and needs at least one non-empty ad
     * id. Debug builds register a test device, then the plugin preInit hook runs before
     * MobileAds.initialize. The banner view is built straight away, but ads load only in the
     * completion callback, because loadAdIntoView skips requests until m_isInit is set. If
     * initialize throws, the running flag is cleared so init can be tried again.
     */
    public void init() {
        log("init");
        if (m_isInit)
            return;
        if (m_isInitintializing)
            return;
        m_isInitintializing = true;

        // Either id alone is enough to go on; initAdView and initFullScreenAd each check their own
        // id length later.
        if (m_adId.length() == 0 && m_fullscreenAdID.length() == 0) {
            ASCore.logE(TAG, "Missing Ad ids");
            m_isInitintializing = false;
            return;
        }

        log("init Ad networks");

        try {
            try {
                if (ASCore.isDebug()) {
                    RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
                    builder.setTestDeviceIds(Arrays.asList("DCF54D1FD667462E0B94126AECABE167"));
                    MobileAds.setRequestConfiguration(builder.build());
                }

            } catch (final Exception ex) {
                ASCore.sendBug(ex);
            }

            try {
                callPlugin("preInit");
            } catch (final Exception ex) {
                ASCore.sendBug(ex);
            }


            log("MobileAds.initialize");
            MobileAds.initialize(ASCore.core.context(), initializationStatus -> {
                log("MobileAds initialization complete");

                try {
                    try {
                        callPlugin("postInit");
                    } catch (final Exception ex) {
                        ASCore.sendBug(ex);
                    }

                    // In debug builds, logs the state, latency and description of each mediation
                    // adapter. An error on one entry is logged and the loop moves on to the next.
                    if (ASCore.isDebug()) {
                        Map<String, AdapterStatus> statusMap = initializationStatus
                                .getAdapterStatusMap();
                        for (Map.Entry<String, AdapterStatus> entry : statusMap
                                .entrySet()) {
                            try {
                                String adapterClass = entry.getKey();
                                String description = entry.getValue()
                                        .getDescription();
                                String latency = entry.getValue()
                                        .getLatency()
                                        + "ms";
                                String state = "NOT_READY";
                                if (entry.getValue().getInitializationState() == AdapterStatus.State.READY)
                                    state = "READY";
                                ASCore.log(TAG,
                                        "Network state => Network: "
                                                + adapterClass
                                                + " State:" + state
                                                + " Latency:"
                                                + latency
                                                + " Description:" + description);
                            } catch (final Exception ex) {
                                ASCore.logE(TAG, "error while show status");
                            }

                        }

                    }
                } catch (final Exception ex) {
                    ASCore.logE(TAG, "error while show status");
                }

                // The flags change only here, before loadAdMobAds, which returns early unless
                // m_isInit is true.
                m_isInitintializing = false;
                m_isInit = true;
                loadAdMobAds();
            });

            initAdView();
        } catch (final Exception ex) {
            m_isInitintializing = false;
            ASCore.sendBug(ex);
        }
    }

    /**
     * Builds the banner AdView once, with the banner id, the adaptive size and a load listener,
     * then calls ASCore.core.addAdMobToView on the UI thread. It returns early when the view
     * already exists or the id is 10 characters or fewer.
     */
    void initAdView() {

        if (m_view != null) {
            return;
        }
        if (m_adId.length() <= 10) {
            return;
        }


        m_isBannerViewInit = false;
        ASCore.log(TAG, "Init banner view");

        m_view = new AdView(ASCore.core.context());
        m_view.setAdUnitId(m_adId);
        initBannerSize();
        m_view.setAdSize(m_adSize);
        m_view.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ASCore.core.setAdVisible(false);
                if (ASCore.isDebug()) {
                    try {
                        String error = loadAdError.getMessage();
                        String domain = loadAdError.getDomain();

                        int code = loadAdError.getCode();
                        String message = "UNKNOW";
                        if (code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                            message = "INTERNAL_ERROR";
                        } else if (code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            message = "INVALID_REQUEST";
                        } else if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            message = "NETWORK_ERROR";
                        } else if (code == AdRequest.ERROR_CODE_NO_FILL) {
                            message = "NO_FILL";
                        }

                        ASCore.log(TAG,
                                "banner ad failed to load \n" + "Name: " + message
                                        + "\nDomain: " + domain + "\nMessage: "
                                        + error + "\nCode: " + loadAdError.getCode());
                    } catch (final Exception ex) {
                        ASCore.logE(TAG, "error while getting LoadAdError");
                    }
                }

                m_adBannerLoaded = false;
                m_lastBannerLoadedTime = -1;
                ++m_bannerLoadingFailCount;

                try {
                    if (!m_reloadBannerActive) {
                        if (m_bannerLoadingFailCount < 10) {
                            m_reloadBannerActive = true;
                            // The delay is the remote config value in seconds (default 30000 /
                            // 1000 = 30) times 1000, with a floor of 10000 ms. For example, a
                            // remote value of 5 gives max(5000, 10000) = 10000 ms.
                            int delay = Math
                                    .max(ASCore
                                                    .getRemoteConfigValue(
                                                            "BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN",
                                                            BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN / 1000) * 1000,
                                            10000);

                            // After the first and second failure in a row the delay is 5000 ms,
                            // whatever the remote config says.
                            if (m_bannerLoadingFailCount < 3) {
                                delay = 5000;
                            }
                            if (m_view != null) {
                                ASTask.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Clears the pending flag before reloading, so the
                                            // next failure can schedule its own retry.
                                            m_reloadBannerActive = false;
                                            reloadBanner();
                                        } catch (Exception e) {

                                        }
                                    }
                                }, delay);
                            }
                        }
                    }
                } catch (final Exception ex) {

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ASAdManager.useSound(m_useSound);
                m_lastBannerLoadedTime = getCurrentTime();
                m_adBannerLoaded = true;
                m_bannerLoadingFailCount = 0;
                ASCore.core.setAdVisible(true);

                if (ASCore.isDebug()) {
                    try {
                        if (m_view != null && m_view.getResponseInfo() != null && m_view.getResponseInfo().getMediationAdapterClassName() != null) {
                            ASCore.log(TAG, "banner ad loaded (" + m_view.getResponseInfo().getMediationAdapterClassName() + ")");
                            ASCore.log(TAG, "Banner view visible : " + (m_view.getVisibility() == View.VISIBLE));
                            Rect globalRect = new Rect();
                            m_view.getGlobalVisibleRect(globalRect);
                            ASCore.log(TAG, "Banner view rect : " + globalRect.left + ", " + globalRect.top + ", " + globalRect.width() + ", " + globalRect.height());

                        }
                    } catch (final Exception ex) {
                    }
                }

            }

        });
        ASTask.runUI(() -> {
            ASCore.core.addAdMobToView();
        });
    }

    /**
     * Must run before setAdSize. It stores the AdSize and its pixel dimensions, which bannerSize
     * and addToLayout then use for the layout height.
     */
    void initBannerSize() {
        log("initBannerSize");
        m_adSize = getAdaptiveAdSize();
        m_adWidth = m_adSize.getWidthInPixels(ASCore.core.context());
        m_adHeight = m_adSize.getHeightInPixels(ASCore.core.context());
        ASCore.log(TAG, "banner size = " + m_adWidth + "x" + m_adHeight);
    }

    /**
     * Creates the interstitial wrapper, whose constructor starts a load at once. Nothing happens
     * when the interstitial id is 5 characters or fewer.
     */
    void initFullScreenAd() {
        if (m_fullscreenAdID.length() > 5) {
            try {
                ASCore.log(TAG, "init InterstitialAds");
                m_fullscreen = new ASFullScreenAd(m_fullscreenAdID);
            } catch (final Exception ex) {
                ASCore.sendBug(ex);
            }
        }
    }

    /**
     * Default banner retry wait in milliseconds. It is divided by 1000 when passed as the remote
     * config default, which is read in seconds.
     */
    final int BANNER_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN = 30000;
    /**
     * -1 while no banner is loaded, for example after a failure or a resume.
     */
    long m_lastBannerLoadedTime = -1;
    boolean m_reloadBannerActive = false;
    /**
     * Failed banner loads in a row. At 10, the failure listener stops scheduling retries until a
     * load succeeds and resets the count.
     */
    int m_bannerLoadingFailCount = 0;

    /**
     * A banner is valid while loaded and at most 50 minutes old. For example, loaded at minute
     * 1000 and checked at minute 1051 gives 51, so it is invalid and the next loadAdIntoView
     * requests a new one. Math.abs keeps the gap positive if the clock moves back.
     */
    boolean isBannerAdValid() {
        if (m_adBannerLoaded == false) {
            return false;
        }

        long timelasped = Math
                .abs(getCurrentTime() - m_lastBannerLoadedTime);
        ASCore.log(TAG, "banner ad loaded before " + timelasped + " min");

        return timelasped <= 50;
    }

    /**
     * Needs both the SDK init and the banner placement flags. On the UI thread it requests an ad
     * only when the view is not loading and the current ad is missing or stale, so repeated calls
     * do not stack requests.
     */
    void loadAdIntoView() {
        if (m_isInit == false) {
            return;
        }

        if (m_isBannerViewInit == false) {
            return;
        }

        ASTask.runUI(() -> {
            try {
                if (m_view != null) {

                    if (!m_view.isLoading()) {
                        if (isBannerAdValid() == false) {
                            m_view.loadAd(getRequest());
                        }
                    } else {
                        ASCore.log(TAG, "ad banner is already loading an ad");
                    }
                }
            } catch (Exception e) {
                ASCore.sendBug(e);
            }
        });
    }

    /**
     * Runs from the init callback. It loads the banner and posts the interstitial setup 100 ms
     * later.
     */
    void loadAdMobAds() {
        if (m_isInit == false) {
            return;
        }

        loadAdIntoView();
        if (m_fullscreenAdID.length() > 5) {
            ASTask.post(this::initFullScreenAd, 100);
        }
    }

    /**
     * Fallback order when no interstitial ad is available: the native AS interstitial, then the
     * in-app interstitial, and otherwise marking the interstitial as finished so the core's flow
     * continues.
     */
    void noInterstitialLoaded() {
        if (ASNativeCore.hasASInterstitial()) {
            ASCore.core.showASInterstitial();

        } else if (ASNativeCore.hasInAppInterstitial()) {
            ASCore.core.showInAppInterstitial();
        } else {
            ASCore.core.setInterstitialFinished();
        }
    }

    public void pause() {
        log("pause");
        try {
            if (m_view != null) {
                m_view.pause();
            }
        } catch (final Exception ex) {
            ASCore.sendBug(ex);
        }
    }

    /**
     * Retry entry point for the banner failure listener. It does nothing while a load is running
     * or an ad is already loaded; otherwise loadAdIntoView applies its own checks.
     */
    void reloadBanner() {
        if (m_view == null)
            return;
        if (m_isInit == false)
            return;

        try {
            if (m_view.isLoading()) {
                return;
            }
            if (m_adBannerLoaded) {
                return;
            }

            ASCore.log(TAG, "try to load banner");
            loadAdIntoView();
        } catch (final Exception ex) {
            ASCore.sendBug(ex);
        }

    }

    /**
     * Recomputes the existing view's layout params through addToLayout with a null layout. This
     * also sets m_isBannerViewInit and requests a banner.
     */
    public void resetBanner(RelativeLayout layout, int position) {
        if (m_view == null)
            return;

        addToLayout(null, position);
    }

    /**
     * Works only after init. It resumes the interstitial wrapper, then on the UI thread resumes
     * the banner and clears its loaded state, so a new banner is always requested after a resume.
     * Finally it reapplies the sound setting.
     */
    public void resume() {
        if (m_isInit == false) {
            return;
        }

        log("resume");
        try {
            if (m_fullscreen != null)
                m_fullscreen.resume();
        } catch (final Exception ex) {
            ASCore.sendBug(ex);
        }

        try {
            if (m_view != null) {
                ASTask.runUI(() -> {
                    if (m_view != null) {
                        m_view.resume();
                        m_lastBannerLoadedTime = -1;
                        m_adBannerLoaded = false;
                        loadAdIntoView();
                    }
                });
            }
            useSound(m_useSound);
        } catch (final Exception ex) {
            ASCore.sendBug(ex);
        }

    }

    /**
     * Uses the interstitial wrapper when it exists, and otherwise goes straight to the fallback
     * chain.
     */
    public void showFullscreenAd() {

        if (m_fullscreen != null) {
            m_fullscreen.showFullscreenAd();
        } else {
            noInterstitialLoaded();
        }
    }

    /**
     * Holds at most one loaded interstitial in m_ad. Loading sets it, while a load failure, the
     * staleness check, a failed show and a successful show each clear it. Clearing on load failure
     * and on a failed show also schedules a delayed retry.
     */
    class ASFullScreenAd {
        final int INTERSTITIAL_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN = 30000;
        /**
         * True while a delayed reload task is pending, so reloadAd does not post a second one.
         */
        boolean m_reloadInterstitialActive = false;

        static final String TAG = "AdManagerInterstitial";
        String m_adID;
        InterstitialAd m_ad;

        InterstitialAdLoadCallback m_interstitialCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                m_ad = null;
                if (ASCore.isDebug()) {
                    try {
                        String description = "NA";
                        String message = "UNKNOW";
                        int code = loadAdError.getCode();
                        if (code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                            message = "INTERNAL_ERROR";
                            description = "Something happened internally; for instance, an invalid response was received from the ad server.";
                        } else if (code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            message = "INVALID_REQUEST";
                            description = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                        } else if (code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                            message = "NETWORK_ERROR";
                            description = "The ad request was unsuccessful due to network connectivity.";
                        } else if (code == AdRequest.ERROR_CODE_NO_FILL) {
                            message = "NO_FILL";
                            description = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                        }
                        ASCore.log(TAG,
                                "interstitial ad failed to load \n" + "Name: "
                                        + message + "\nDomain: "
                                        + loadAdError.getDomain() + "\nMessage: "
                                        + loadAdError.getMessage() + "\nCode: "
                                        + loadAdError.getCode() + "\nDescription: "
                                        + description);
                    } catch (final Exception ex) {
                        ASCore.logE(TAG, "error while getting LoadAdError");
                    }

                }

                reloadAd();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                m_ad = interstitialAd;
                m_lastLoadedTime = getCurrentTime();
                if (ASCore.isDebug()) {
                    try {
                        if (interstitialAd.getResponseInfo().getMediationAdapterClassName() != null)
                            ASCore.log(TAG, "interstitial ad loaded (" + interstitialAd.getResponseInfo().getMediationAdapterClassName() + ")");
                    } catch (final Exception ex) {
                    }
                }

            }
        };

        long m_lastLoadedTime = -1;
        /**
         * Minute of the last show or dismissal. resume uses it to wait rather than load at once
         * within a minute of a show.
         */
        long m_lastShowTime = -1;

        /**
         * Same 50-minute rule as the banner, counted from m_lastLoadedTime.
         */
        boolean isInterstitialAdValid() {
            if (m_ad == null)
                return false;

            long timelasped = Math.abs(getCurrentTime() - m_lastLoadedTime);
            ASCore.log(TAG, "interstitial ad loaded before " + timelasped + " min");

            return timelasped <= 50;
        }

        /**
         * Runs loadAdInt on the UI thread. loadAdInt does nothing before SDK init or while an ad
         * is already held.
         */
        void loadAd() {
            ASCore.log(TAG, "loadAd");
            ASTask.runUI(() -> {
                try {
                    loadAdInt();
                } catch (final Exception ex) {
                    ASCore.sendBug(ex);
                }
            });
        }

        void loadAdInt() {
            if (m_isInit == false) {
                return;
            }

            if (m_ad != null) {
                return;
            }

            ASCore.log(TAG, "loadAdInt");
            InterstitialAd.load(ASCore.core.context(), m_adID, getRequest(),
                    m_interstitialCallback);
        }

        /**
         * Posts at most one pending retry. The delay is the remote value in seconds times 1000,
         * with a floor of 10000 ms and a default of 30000 ms; for example, a remote value of 45
         * gives 45000 ms.
         */
        void reloadAd() {
            ASCore.log(TAG, "reloadAd");
            try {
                if (m_reloadInterstitialActive == false) {
                    m_reloadInterstitialActive = true;
                    ASCore.log(TAG, "reloadAd start");
                    int delay = Math.max(
                            ASCore.getRemoteConfigValue(
                                    "INTERSTITIAL_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN",
                                    INTERSTITIAL_AD_TIME_TO_WAIT_BEFORE_TRY_AGAIN / 1000) * 1000,
                            10000);
                    ASTask.post(() -> {
                        m_reloadInterstitialActive = false;
                        loadAd();
                    }, delay);
                }
            } catch (final Exception ex) {

            }
        }

        /**
         * Drops a stale ad. If no ad is held, it loads at once when more than a minute has passed
         * since the last show, and otherwise schedules a delayed retry. Clearing the pending flag
         * first lets reloadAd post a new task even if one was posted before.
         */
        public void resume() {
            try {
                ASCore.log(TAG, "resume");
                m_reloadInterstitialActive = false;
                if (m_ad != null && isInterstitialAdValid() == false) {
                    m_ad = null;
                    ASCore.log(TAG, "invalidate interstitial ad");
                }

                if (m_ad == null) {
                    // For example, a last show at minute 500 and a resume at minute 501 give a gap
                    // of 1, which is not above 1, so the delayed reload runs. At minute 502 the ad
                    // loads at once.
                    if (Math.abs(getCurrentTime()
                            - m_lastShowTime) > 1) {
                        loadAd();
                    } else {
                        reloadAd();
                    }
                }
            } catch (Exception e) {
                ASCore.sendBug(e);
            }
        }

        /**
         * Drops a stale ad and posts a reload. With no ad held, the fallback chain runs at once;
         * otherwise the ad is shown on the UI thread. m_ad is checked again there, since callbacks
         * may clear it before the task runs.
         */
        public void showFullscreenAd() {
            if (m_ad != null && isInterstitialAdValid() == false) {
                ASCore.log(TAG, "invalidate interstitial ad");
                m_ad = null;
                ASTask.post(this::loadAd);
            }

            if (m_ad == null) {
                noInterstitialLoaded();
                return;
            }

            ASTask.runUI(() -> {
                try {
                    if (m_ad == null) {
                        loadAd();
                        noInterstitialLoaded();
                        return;
                    }
                    ASCore.log(TAG, "show interstitial ad");
                    ASAdManager.useSound(m_useSound);
                    // On dismissal the core is told the interstitial has finished and the show
                    // minute is stored. On a failed show the ad is dropped, a retry is scheduled
                    // and the core is told it has finished. Once shown, the ad is dropped and the
                    // show minute is stored.
                    m_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            ASCore.log(TAG, "onAdDismissedFullScreenContent");
                            ASCore.core.setInterstitialFinished();
                            m_lastShowTime = getCurrentTime();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ASCore.log(TAG, "onAdFailedToShowFullScreenContent");
                            m_ad = null;
                            reloadAd();
                            ASCore.core.setInterstitialFinished();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            ASCore.log(TAG, "onAdShowedFullScreenContent");
                            m_ad = null;
                            m_lastShowTime = getCurrentTime();
                        }
                    });
                    m_ad.show(ASCore.core.context());
                } catch (Exception e) {
                    ASCore.sendBug(e);
                    // Ends the core's interstitial flow even when showing throws, so it is not
                    // left waiting for callbacks that will not come.
                    ASCore.core.setInterstitialFinished();
                }
            });
        }

        public void destroy() {
            m_ad = null;
        }

        /**
         * Starts loading straight away; loadAdInt returns early if SDK initialization has not
         * finished.
         */
        ASFullScreenAd(String adID) {
            m_lastLoadedTime = -1;
            m_lastShowTime = -1;
            m_adID = adID;
            m_ad = null;
            loadAd();
        }

    }
}
