package o1;

/**
 * Stand-in for the ad SDK's callback for a full-screen ad (here the rewarded ad) being shown and
 * dismissed.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
