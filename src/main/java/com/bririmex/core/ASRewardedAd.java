/*
 * Loads and shows one rewarded ad and reports its lifecycle to the core under a callback ID.
 * Loaded state goes through setRewardedAdLoadedState; started, earned, canceled and finished
 * events go through rewardedAdCallback. load checks that the ad manager exists and is initialised
 * and that isPayed is false, then delays the SDK request by one second and runs it on the UI
 * thread. The load callback stores or clears the ad. show asks the user in a dialog first and
 * reports started, while open goes straight to the full-screen ad. Both run on the UI thread and
 * do nothing while no ad is loaded.
 */
package com.bririmex.core;

import android.app.AlertDialog;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Holds at most one loaded rewarded ad for a callback ID. The ad object is single-use and is
 * cleared on dismiss, load failure or show failure, so load must run again afterwards.
 */
public class ASRewardedAd {

    static final String TAG = "RewardedAd";

    /**
     * Non-null means an ad is loaded and not yet used. isLoaded and every show path test this.
     */
    private RewardedAd rewardedAd = null;

    /**
     * True while an SDK load request is in flight. Both load callbacks clear it.
     */
    boolean m_loading = false;

    /**
     * True from load's posting until the delayed UI step runs. Repeated load calls within that
     * second post nothing more.
     */
    boolean m_loadingStarted = false;

    String m_adId = "";
    String m_name = "";

    RewardedAdLoadCallback m_callback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadError) {

            // Reports not loaded before building the log, so the core's state is updated even if
            // reading the error throws.
            ASCore.setRewardedAdLoadedState(m_callbackID, false);

            rewardedAd = null;
            m_loading = false;

            try {

                String errorName = "UNKNOW";
                String description = "NA";

                // Codes not listed here keep the "UNKNOW" name and "NA" description.
                switch (loadError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        errorName = "INTERNAL_ERROR";
                        description = "Something happened internally; for instance, an invalid response was received from the ad server.";
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        errorName = "INVALID_REQUEST";
                        description = "The ad request was invalid; for instance, the ad unit ID was incorrect.";
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        errorName = "NETWORK_ERROR";
                        description = "The ad request was unsuccessful due to network connectivity.";
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        errorName = "NO_FILL";
                        description = "The ad request was successful, but no ad was returned due to lack of ad inventory.";
                        break;

                }

                ASCore.log(TAG,
                        "rewarded ad failed to load \n" +
                                "Name: " + errorName + "\n" +
                                "Domain: " + loadError.getDomain() + "\n" +
                                "Message: " + loadError.getMessage() + "\n" +
                                "Code: " + loadError.getCode() + "\n" +
                                "Description: " + description);
            } catch (Exception ee) {
                ASCore.logE(TAG, "error while getting LoadAdError");
            }
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            // The ad is stored before the core hears it is loaded, so isLoaded already returns
            // true when that report arrives.
            rewardedAd = ad;

            ASCore.setRewardedAdLoadedState(m_callbackID, true);

            m_loading = false;

            ASCore.log(TAG, "rewarded ad loaded successfully [" + m_adId + "]");
        }
    };

    /**
     * ID that ties every core callback to this ad. The anonymous callback above reads it only when
     * invoked, which happens after construction.
     */
    final int m_callbackID;

    public ASRewardedAd(String name, String adId, int callbackID) {
        m_name = name;
        m_callbackID = callbackID;
        m_adId = adId;
    }

    /**
     * Every guard returns silently. If a call finds a load running, an ad already held, the ads
     * manager not ready, isPayed true or a post pending, nothing happens. For example, two calls
     * 200 ms apart post a single request.
     */
    public void load() {

        if (m_loading) {
            return;
        }

        if (rewardedAd != null) {
            return;
        }

        if (ASCore.core == null) {
            return;
        }

        if (ASCore.core.m_adManager == null) {
            return;
        }

        if (!ASAdManager.isInit()) {
            return;
        }

        if (ASCore.isPayed()) {
            return;
        }

        if (m_loadingStarted) {
            return;
        }

        m_loadingStarted = true;

        try {
            ASCore.log(TAG, "post rewarded ad loading [" + m_adId + "]");
            ASTask.post(() -> {
                try {
                    ASCore.log(TAG, "forward rewarded ad to ui thread [" + m_adId + "]");
                    ASTask.runUI(() -> {
                        try {
                            // Cleared before loadInternal, so a later load can post again even
                            // when loadInternal returns early.
                            m_loadingStarted = false;
                            loadInternal();
                        }
                        catch (Exception e) {

                        }
                    });
                } catch (Exception ex) {
                    ASCore.sendBug(ex);
                }
            }, 1000);
        }
        catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    /**
     * Re-checks the guards because the state may have changed during the one-second delay.
     */
    private void loadInternal() {

        if (m_loading) {
            return;
        }

        if (rewardedAd != null) {
            return;
        }

        if (!ASAdManager.isInit()) {
            return;
        }

        ASCore.log(TAG, "init loading rewarded ad [" + m_adId + "]");

        if (ASCore.core == null) {
            return;
        }

        if (ASCore.core.m_adManager == null) {
            return;
        }

        if (!ASAdManager.isInit()) {
            return;
        }

        if (ASCore.isPayed()) return;

        ASCore.log(TAG, "start loading rewarded ad [" + m_adId + "]");

        // Set before the request, so calls arriving before either callback return early.
        m_loading = true;

        RewardedAd.load(ASCore.core.context(),
                m_adId,
                ASCore.core.m_adManager.getRequest(),
                m_callback
        );
    }

    /**
     * Skips the confirmation dialog, so no REWARD_STARTED is sent on this path.
     */
    public void open() {
        try {
            ASTask.runUI(() -> {
                try {
                    if (rewardedAd != null) {
                        showAd();
                    }
                }
                catch (Exception e) {
                    ASCore.sendBug(e);
                }
            });
        }
        catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    /**
     * Shows a confirmation dialog with msg before the ad. It runs on the UI thread and does
     * nothing if no ad is loaded.
     */
    public void show(final String msg) {
        try {
            ASTask.runUI(() -> {
                try {
                    if (rewardedAd != null) {
                        showDlg(msg);
                    }
                }
                catch (Exception e) {
                    ASCore.sendBug(e);
                }
            });
        }
        catch (Exception e) {
            ASCore.sendBug(e);
        }
    }

    /**
     * The full-screen callback is attached before show, so dismissal and show failure are both
     * caught for this use of the ad.
     */
    private void showAd() {

        if (!isLoaded()) {
            return;
        }

        if (rewardedAd == null) {
            return;
        }

        if (ASCore.core == null) {
            return;
        }

        if (ASCore.core.m_context == null) {
            return;
        }

        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing here lets the next load fetch a fresh ad. The finished report and the
                // not-loaded state are posted 500 ms later.
                rewardedAd = null;

                ASCore.log(TAG, "onAdShowedFullScreenContent [" + m_adId + "]");

                ASTask.post(() -> {
                    try {
                        ASCore.rewardedAdCallback(m_callbackID, ASCore.REWARD_FINISHED, "", 0);
                        ASCore.setRewardedAdLoadedState(m_callbackID, false);
                    }
                    catch (Exception e) {
                        ASCore.sendBug(e);
                    }
                }, 500);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // The ad can't be used again: cleared so that load fetches a new one, and the
                // native side hears code 1, as on cancel.
                rewardedAd = null;
                ASCore.rewardedAdCallback(m_callbackID, ASCore.REWARD_CANCELED, "", 0);
                ASCore.setRewardedAdLoadedState(m_callbackID, false);

                String errorName = "UNKNOW";
                String description = "NA";

                // Raw codes 0 to 3 get names. Any other code keeps "UNKNOW" and "NA".
                switch (adError.getCode()) {
                    case 0:
                        errorName = "INTERNAL_ERROR";
                        description = "Something happened internally.";
                        break;

                    case 1:
                        errorName = "AD_REUSED";
                        description = "The rewarded ad has already been shown. RewardedAd objects are one-time use objects and can only be shown once. Instantiate and load a new RewardedAd to display a new ad.";
                        break;

                    case 2:
                        errorName = "NOT_READY";
                        description = "The ad has not been successfully loaded.";
                        break;

                    case 3:
                        errorName = "APP_NOT_FOREGROUND";
                        description = "The ad can not be shown when the app is not in foreground.";
                        break;
                }

                ASCore.log(TAG,
                        "rewarded ad failed to show \n" +
                                "Name: " + errorName + "\n" +
                                "Code: " + adError.getCode() + "\n" +
                                "Description: " + description);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                ASCore.log(TAG, "onAdShowedFullScreenContent [" + m_adId + "]");
            }
        });

        // The reward listener sends REWARD_EARN with the reward's type and amount. It is separate
        // from the dismissal callback, which sends REWARD_FINISHED.
        rewardedAd.show(ASCore.core.m_context, reward -> {
            try {
                ASCore.log(TAG, "onRewarded [" + m_adId + "] Type: " + reward.getType() + " Amount: " + reward.getAmount());
                ASCore.rewardedAdCallback(m_callbackID, ASCore.REWARD_EARN, reward.getType(), reward.getAmount());
            }
            catch (Exception e) {
                ASCore.sendBug(e);
            }
        });
    }

    public boolean isLoaded() {
        return rewardedAd != null;
    }

    /**
     * Sends REWARD_STARTED before the dialog. If the activity is finishing, no dialog appears and
     * only that event is sent.
     */
    private void showDlg(String msg) {
        if (!isLoaded()) {
            return;
        }

        if (ASCore.core == null) {
            return;
        }

        if (ASCore.core.m_context == null) {
            return;
        }

        try {
            ASCore.rewardedAdCallback(m_callbackID, ASCore.REWARD_STARTED, "", 0);
        }
        catch (Exception e) {
            ASCore.sendBug(e);
        }

        ASCore.log(TAG, "ask to show rewarded ad [" + m_adId + "]");

        if (!ASCore.core.context().isFinishing()) {
            // Each way the dialog closes reports once: the negative button and a back or outside
            // cancel both send REWARD_CANCELED, and the positive button calls showAd, which
            // re-checks that the ad is still loaded.
            new AlertDialog.Builder(ASCore.core.context())
                    .setIcon(R.drawable.bonus_icon)
                    .setTitle("Rewarded Ad")
                    .setMessage(msg)
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        try {
                            ASCore.log(TAG, "do not show rewarded ad [" + m_adId + "]");
                            ASCore.rewardedAdCallback(m_callbackID, ASCore.REWARD_CANCELED, "", 0);
                        }
                        catch (Exception e) {

                        }
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        ASCore.log(TAG, "show rewarded ad [" + m_adId + "]");
                        showAd();
                    })
                    .setOnCancelListener(dialog -> ASCore.rewardedAdCallback(m_callbackID, ASCore.REWARD_CANCELED, "", 0))
                    .create()
                    .show();
        }
    }

}
