/*
 * Shows a star-rating dialog and routes the user by the score they pick. A high enough rating
 * opens the store's rate page. A lower rating opens a feedback page in the browser, with the app's
 * name, package and version encoded in the query. Zero stars offers only a decline button. The
 * rating bar's listener feeds updateByValue, which sets the flags m_dontShowAgain, m_rate and
 * m_sendFeedback and relabels both buttons, and the click handlers read those same flags, so the
 * labels and the actions always agree. Cancel at zero stars, rate and feedback mark the prompt as
 * not to be shown again; the other paths only dismiss.
 */
package com.bririmex.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import androidx.core.graphics.drawable.DrawableCompat;

import java.net.URLEncoder;

public class ASRateDialog extends Dialog {

    static final String TAG = "ASRateDialog";

    Button m_cancel;
    Button m_ok;

    RatingBar m_bar;

    /**
     * True exactly when no star is chosen. It starts true to match the zero-star state that
     * onCreate sets through updateByValue(0).
     */
    boolean m_dontShowAgain = true;

    boolean m_rate = false;

    boolean m_sendFeedback = false;

    /**
     * Last star count from the bar, truncated to int. It is reported in the rate tracking events.
     */
    int m_value;

    public ASRateDialog(Context context) {
        super(context, ASCore.getDefaultTheme());
        // A transparent window background means only the content layout draws around the dialog.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Hops to the UI thread and skips the dialog when the current activity is finishing, so a
     * dialog is never attached to a closing activity.
     */
    public static void showRateDialog() {
        ASTask.runUI(() -> {
            if (!ASCore.core.context().isFinishing()) {

                ASRateDialog dialog = new ASRateDialog(ASCore.core.context());

                // Must come before show, because onCreate calls setContentView and window features
                // can't be requested after that.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        this.setContentView(R.layout.as_rate);

        m_cancel = findViewById(R.id.cancel);
        m_ok = findViewById(R.id.ok);

        m_bar = findViewById(R.id.ratingBar);

        m_bar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // The rating arrives as a float and the cast drops the fraction, so 3.5 stars counts
            // as 3.
            updateByValue((int) rating);
        });

        // Tints the bar's three layers: background stars faint black, secondary progress hidden,
        // filled stars yellow. If the progress drawable isn't a LayerDrawable the cast throws and
        // the default look stays.
        try {
            LayerDrawable stars = (LayerDrawable) m_bar.getProgressDrawable();

            DrawableCompat.setTint(stars.getDrawable(0), 0x33000000);
            DrawableCompat.setTint(stars.getDrawable(1), Color.TRANSPARENT);
            DrawableCompat.setTint(stars.getDrawable(2), 0xFFFED80A);

        }
        catch (Exception e) {

        }

        m_ok.setOnClickListener(view -> {

            if (m_rate || m_sendFeedback) {
                try {
                    // Sends the same rating twice: once with the count as the event value, and
                    // once with the count as the label and a value of 0.
                    ASCore.setTrackEvent(ASCore.CATEGORY_SOCIAL_MEDIA, ASCore.ACTION_RATE, "Value", m_value);
                    ASCore.setTrackEvent(ASCore.CATEGORY_SOCIAL_MEDIA, ASCore.ACTION_RATE, m_value + "", 0);
                }
                catch (Exception e) {

                }
            }

            if (m_rate) {
                ASSocialMedia.dontShowRateAgain();
                ASSocialMedia.openRate();
            }
            else if (m_sendFeedback) {
                ASSocialMedia.dontShowRateAgain();

                // Starts from the label "App" when the label lookup gives nothing or an empty
                // string. It then appends the package, version name, version code and a fixed tag,
                // and URL-encodes the whole string for the query parameter. If a lookup throws,
                // the text built up to that point is kept.
                PackageManager pmanager = ASCore.core.context().getPackageManager();

                String totalUrl = "App";

                try {
                    ApplicationInfo info = pmanager.getApplicationInfo(
                            ASCore.core.context().getApplicationInfo().packageName, 0);

                    if (info != null) {
                        String name = pmanager.getApplicationLabel(info).toString();

                        if (name.length() > 0) {
                            totalUrl = name;
                        }
                    }

                    totalUrl += " (Package:" + ASCore.core.context().getApplicationInfo().packageName;

                    PackageInfo packageInfo = pmanager.getPackageInfo(ASCore.core.context().getApplicationInfo().packageName, 0);

                    totalUrl += " Version: " + packageInfo.versionName;
                    totalUrl += " Code: " + packageInfo.versionCode;
                    totalUrl += " Tag: fa7fa00d";

                    totalUrl += ")";

                    totalUrl = URLEncoder.encode(totalUrl, "UTF-8");
                }
                catch (Exception e) {

                }

                String platform = "Other";

                // Maps the core's store-system constant to a platform name for the query. Any
                // unlisted system stays "Other".
                switch (ASCore.core.system()) {
                    case ASCore.ANDROID:
                        platform = "Android";
                        break;

                    case ASCore.AMAZON:
                        platform = "Amazon";
                        break;

                    case ASCore.HUAWEI:
                        platform = "Huawei";
                        break;

                    case ASCore.SAMSUNG:
                        platform = "Samsung";
                        break;

                    default:
                        break;
                }

                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse("https://feedback.example/index.php?page=feedback&app=" + totalUrl + "&platform=" + platform));
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    // A failure to start the activity is reported through sendBug and logged, and
                    // the dialog still closes below.
                    ASCore.core.context().startActivity(intent);
                }
                catch (Exception e) {
                    ASCore.sendBug(e);
                    ASCore.logE(TAG, "share default android error");
                }
            }

            // Runs after every branch, including OK at zero stars, which only closes the dialog
            // without marking it.
            this.dismiss();
        });

        m_cancel.setOnClickListener(view -> {
            // Marks the prompt only when no star was chosen. Cancelling after picking stars leaves
            // it eligible to show again.
            if(m_dontShowAgain) {
                ASSocialMedia.dontShowRateAgain();
            }
            this.dismiss();
        });

        // Sets the zero-star flags and button labels before the user touches the bar.
        updateByValue(0);

    }

    /**
     * Resets all three flags, then picks one from the value. With 0 only m_dontShowAgain is set. A
     * positive value sets m_rate at or above the day's limit and m_sendFeedback below it. The
     * button labels follow the flags.
     */
    void updateByValue(int value) {

        m_value = value;

        m_dontShowAgain = true;
        m_rate = false;
        m_sendFeedback = false;

        if (value > 0) {
            m_dontShowAgain = false;

            // stars needed to go to the store alternate between 4 and 3 by day
            int rateLimit = ((ASCore.core.dayID() % 2) == 0) ? 4 : 3;

            if (value >= rateLimit) {
                m_rate = true;
            }
            else {
                m_sendFeedback = true;
            }
        }

        if (m_dontShowAgain) {
            m_cancel.setText(R.string.rta_dialog_no);
        }
        else {
            m_cancel.setText(android.R.string.cancel);
        }

        if (m_rate) {
            m_ok.setText(R.string.rta_dialog_ok);
        }
        else if (m_sendFeedback) {
            m_ok.setText(R.string.rta_dialog_send_feedback);
        }
        else {
            m_ok.setText(R.string.rta_dialog_cancel);
        }
    }

}
