package o1;

/**
 * Stand-in for the ad SDK's error for an ad that could not be shown (here for the rewarded ad):
 * its code. The stand-in ads always show, so none is made by them.
 */
public class AdError {
    private final int m_code;

    AdError(int code) {
        m_code = code;
    }

    public int getCode() {
        return m_code;
    }
}
