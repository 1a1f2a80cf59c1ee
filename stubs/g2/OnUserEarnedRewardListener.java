package g2;

/**
 * Stand-in for the ad SDK's listener that hears the reward a user earned from a rewarded ad.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
