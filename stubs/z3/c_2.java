package z3;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's consent information. The info update always succeeds, on the main
 * thread as on a device, and makes the consent form available. Whether consent was obtained (by
 * the form, see f_2) is kept in the app's preferences; once it is, ads can be requested. Reset
 * clears both.
 */
public final class c_2 {
    static final String PREFS = "z3.consent";
    static final String KEY_OBTAINED = "obtained";

    public interface UpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface UpdateFailureListener {
        void onConsentInfoUpdateFailure(e_2 error);
    }

    private final SharedPreferences m_prefs;
    private volatile boolean m_formAvailable;

    c_2(Context context) {
        m_prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Whether a consent form is available. */
    public boolean a() {
        return m_formAvailable;
    }

    /** Whether ads can be requested: consent was obtained. */
    public boolean b() {
        return m_prefs.getBoolean(KEY_OBTAINED, false);
    }

    /** Requests an update of the consent information. */
    public void c(Activity activity, d_2 params, UpdateSuccessListener onSuccess,
            UpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_formAvailable = true;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    /** Resets the consent information. */
    public void d() {
        m_formAvailable = false;
        m_prefs.edit().remove(KEY_OBTAINED).commit();
    }

    void setObtained() {
        m_prefs.edit().putBoolean(KEY_OBTAINED, true).commit();
    }
}
