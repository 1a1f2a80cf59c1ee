package z3;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the consent SDK's entry point: the app's consent information, and the consent form.
 * The form shows no screen: the user gives consent and it closes with no error, on the main thread
 * as on a device.
 */
public final class f_2 {
    public interface DismissedListener {
        void onConsentFormDismissed(e_2 error);
    }

    private f_2() {
    }

    /** The app's consent information. */
    public static c_2 a(Context context) {
        return new c_2(context);
    }

    /** Loads the consent form and shows it if consent is still needed. */
    public static void b(Activity activity, DismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            new c_2(activity).setObtained();
            listener.onConsentFormDismissed(null);
        });
    }
}
