/*
 * Hosts the app's OpenGL ES 2 view and drives the shared ASCore singleton and the ASRenderer
 * through the Android lifecycle. onCreate builds the view and renderer, creates ASCore.core and
 * queues payment, Firebase, social, Play Games, camera and consent setup on ASTask. If ASCore.core
 * already exists, onCreate first relaunches the task and exits the process. Start, resume, pause,
 * stop and destroy each set the renderer's wait-for-resume flag and call the matching ASCore
 * method. Key and generic motion events reach the game controller first, and the consent check
 * reports completion to ASAdManager at most once per activity instance.
 */
package com.bririmex.core;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ASActivity extends AppCompatActivity {
    static final String TAG = "ASActivity";
    static final String TAG_CONSENT = "ASConsentCheck";
    /**
     * Set to this in onCreate and handed to the ASCore constructor.
     */
    ASActivity m_context;
    ASGameController m_gameController = new ASGameController();
    RelativeLayout m_relativeLayout;
    ASView m_view = null;
    ASRenderer m_renderer = null;
    /**
     * Read from the IS_FULLSCREEN boolean resource in onCreate; it stays false if that lookup
     * throws.
     */
    boolean m_fullscreen = false;

    /**
     * Guard that lets only the first consentCheckFinished call go on to ASAdManager.applyConsent;
     * nothing clears it.
     */
    private final AtomicBoolean consentApplied = new AtomicBoolean(false);
    private ConsentInformation m_consentInformation;
    /**
     * Cleared at the start of every checkConsent and set true by the first completion; later
     * re-checks leave it false because the guard above stops consentCheckFinished early.
     */
    private boolean m_consentCheckFinished = false;

    /**
     * Non-sticky immersive flags: the bars stay hidden until the user swipes from a screen edge,
     * and after that they stay visible until the flags are applied again.
     */
    private void hideSystemUI() {
        ASCore.log(TAG, "hideSystemUI");

        final View decorView = getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Hands ASCore.resetOrientation to ASTask.runUI instead of calling it on the caller's thread.
     */
    void appIsLoaded() {
        ASTask.runUI(ASCore::resetOrientation);
    }

    void checkConsent() {
        ASCore.log(TAG_CONSENT, "check consent");
        m_consentCheckFinished = false;

        try {
            // In a monkey test run the consent request is skipped and completion is reported at
            // once, so m_consentInformation stays null.
            if (ASCore.isMonkey()) {
                consentCheckFinished();
                return;
            }

            // Tells the consent SDK that the user is not under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            // request a consent info update; on success load the consent form
            m_consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // The update runs asynchronously. The success callback loads and shows the form only
            // when the SDK says one is required.
            m_consentInformation.requestConsentInfoUpdate(this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
                                error -> {
                                    if (error != null) {
                                        ASCore.log(TAG_CONSENT,
                                                String.format(
                                                        "%s: %s",
                                                        error.getErrorCode(),
                                                        error.getMessage()));
                                    }

                                    // Completion is reported only when
                                    // m_consentInformation.canRequestAds() holds; a form error is
                                    // logged but does not by itself finish the check.
                                    if (m_consentInformation.canRequestAds()) {
                                        consentCheckFinished();
                                    }
                                }
                        );
                    },
                    error -> {
                        // The update-failure path only logs the code and message. It does not call
                        // consentCheckFinished, so completion then depends on the canRequestAds
                        // check below.
                        ASCore.log(TAG_CONSENT,
                                String.format(
                                        "%s: %s",
                                        error.getErrorCode(),
                                        error.getMessage()));
                    }
            );

            // Checked again right after the request so completion is reported without waiting for
            // the callbacks when canRequestAds() already holds.
            if (m_consentInformation.canRequestAds()) {
                consentCheckFinished();
            }
        } catch (Exception exc) {
            // Any exception is reported, and the check is still finished so
            // ASAdManager.applyConsent runs.
            ASCore.sendBug(exc);
            consentCheckFinished();
        }
    }

    /**
     * Several paths reach this method: the monkey shortcut, the form callback, the check right
     * after the request, and both catch blocks. Example: if canRequestAds holds right after the
     * request and again in the form callback, the second call returns here without applying
     * consent twice.
     */
    void consentCheckFinished() {
        if (consentApplied.getAndSet(true)) {
            return;
        }

        ASCore.log(TAG_CONSENT, "consent check finished");
        m_consentCheckFinished = true;
        ASAdManager.applyConsent();
    }

    void coreOnResume() {
        try {
            if (m_view != null) {
                m_view.onResume();

                // The lambda checks m_view again because it runs later than this call. The second
                // runUI argument, 1000, is the scheduling value for that later run.
                ASTask.runUI(
                        () -> {
                            try {
                                if (m_view != null) {
                                    ASCore.logV(TAG, "onResume updateSystemUiVisibility");
                                    m_view.updateSystemUiVisibility();
                                }
                            } catch (Exception e) {
                                ASCore.sendBug(e);
                            }
                        },
                        1000);

                ASCore.logV(TAG, "GLSurfaceView resumed");
            }
        } catch (Exception e) {
            ASCore.sendBug(e);
        }

        // The local copy keeps one snapshot of the global. The renderer is released only when a
        // core exists.
        final ASCore core = ASCore.core;

        if (core != null) {
            core.resume();
            if (m_renderer != null) {
                m_renderer.setWaitForResume(false);
            }
        }
    }

    /**
     * Holds the renderer until coreOnResume clears the flag, provided ASCore.core exists by then.
     */
    void coreOnStart() {
        if (m_renderer != null) {
            m_renderer.setWaitForResume(true);
        }

        final ASCore core = ASCore.core;

        if (core != null) {
            core.start();
        }
    }

    void enableFullscreen() {
        ASCore.log(TAG, "Switch to full screen");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // API 28 adds display cutouts; short-edges mode lets the layout extend into the cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            DisplayCutoutHelper.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
            getWindow().setAttributes(lp);

            if (m_view != null) {
                // Each time insets are applied, display cutouts are recomputed from the new
                // insets. The system window insets are then consumed so the view is not padded by
                // them.
                View.OnApplyWindowInsetsListener listener = (View v, WindowInsets insets) ->
                {
                    final ASCore core = ASCore.core;

                    if (core != null) {
                        core.updateDisplayCutouts();
                    }

                    return insets.consumeSystemWindowInsets();
                };

                m_view.setOnApplyWindowInsetsListener(listener);
            }
        }
    }

    /**
     * False until checkConsent has fetched consent information, so it is always false in monkey
     * runs, which skip that fetch.
     */
    public boolean hasConsentDialog() {
        if (m_consentInformation != null) {
            return m_consentInformation.isConsentFormAvailable();
        }

        return false;
    }

    void logConsentError(FormError error) {
    }

    /**
     * Replaces the default finish-on-back with a synthetic ACTION_UP back key sent to the view.
     * With no view, back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (m_view != null) {
            m_view.onKeyUp(KeyEvent.KEYCODE_BACK,
                    new KeyEvent(0, 0,
                            KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK,
                            0, 0));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ASCore.log(TAG, "onConfigurationChanged()");
        // After the superclass handles the change, cutouts are recomputed and the banner reset for
        // the new configuration.
        super.onConfigurationChanged(newConfig);

        final ASCore core = ASCore.core;

        if (core != null) {
            core.updateDisplayCutouts();
            ASCore.core.resetBanner();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ASCore.updateDebugState(this);
        ASCore.logV("AS ASActivity", "onCreate()", true);
        super.onCreate(savedInstanceState);

        // A live ASCore here means an earlier activity in this process set it up. The launch
        // intent is restarted as a fresh task and the process exits. If that throws, the bug is
        // reported and creation goes on with the old core.
        if (ASCore.core != null) {
            try {
                ASCore.logV("AS ASActivity", "restart app", true);
                final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                final ComponentName componentName = intent.getComponent();
                final Intent mainIntent = Intent.makeRestartActivityTask(componentName);
                startActivity(mainIntent);
                Runtime.getRuntime().exit(0);
            } catch (Exception e) {
                ASCore.sendBug(e);
            }
        }

        try {
            // Must run before the ASTask.post calls further down and before any runUI use.
            ASTask.init(this);
        } catch (Exception e) {
            ASCore.logV(TAG, "can't init ASTask ", true);
        }

        m_context = this;

        try {
            // Gives the bug reporter this app's version and package name before anything else can
            // fail.
            final ASBug bugSender = ASCore.bugSender();

            if (bugSender != null) {
                bugSender.setAppData(this);
            }
        } catch (Exception e) {
            ASCore.logV(TAG, "can't init bug tracker", true);
        }

        try {
            // A failure in the theme and window setup is only logged. The default theme and the
            // non-fullscreen path remain.
            m_fullscreen = getResources().getBoolean(R.bool.IS_FULLSCREEN);

            if (m_fullscreen) {
                setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
                hideSystemUI();
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                setTheme(android.R.style.Theme_NoTitleBar);
            }
        } catch (Exception e) {
            ASCore.logV(TAG, "can't update title bar", true);
        }

        setContentView(R.layout.as_main);
        m_relativeLayout = findViewById(R.id.main_layout);

        m_renderer = new ASRenderer();
        m_view = findViewById(R.id.glview);
        m_view.setActivity(this);

        // GLES 2 context. The context is preserved across onPause, so GL resources can survive a
        // pause where the device allows it, and rendering runs continuously.
        m_view.setEGLContextClientVersion(2);
        m_view.setRenderer(m_renderer);
        m_view.setPreserveEGLContextOnPause(true);
        m_view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        m_view.setFocusableInTouchMode(true);

        try {
            m_view.setKeepScreenOn(true);
        } catch (Exception e) {
            // do nothing
        }

        if (m_fullscreen) {
            enableFullscreen();
        }

        m_renderer.setWaitForResume(false);

        ASCore.logV("AS ASActivity", "load core");
        // Assigned only after the restart check above, so that check finds null on a first launch
        // in this process.
        ASCore.core = new ASCore(m_context);

        final ASCore core = ASCore.core;
        core.init();
        core.updateDisplayCutouts();
        core.initAdMob();

        // Each subsystem is queued as its own ASTask job after core.init and initAdMob. The
        // consent check is queued last.
        ASTask.post(() -> ASCore.core.initPaymentManager());
        ASTask.post(() -> ASCore.core.initFirebase());
        ASTask.post(() -> ASCore.core.initSocialMedia());
        ASTask.post(() -> ASCore.core.initPlayGames());
        ASTask.post(() -> ASCore.core.initCam());
        ASTask.post(() -> checkConsent());

        m_renderer.configure();
        // Leaves the renderer unblocked after configure, whatever state configure left it in.
        m_renderer.setWaitForResume(false);
    }

    @Override
    public void onDestroy() {
        ASCore.log(TAG, "onDestroy()");

        final ASCore core = ASCore.core;

        if (core != null) {
            // The core is torn down and the renderer held before ASTask is destroyed.
            core.destroy();
        }

        if (m_renderer != null) {
            m_renderer.setWaitForResume(true);
        }

        ASTask.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // The game controller gets the event first. The default handling runs only if the
        // controller does not consume it; the same holds for the two key handlers below.
        if (m_gameController.onGenericMotionEvent(event)) {
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (m_gameController.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (m_gameController.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        ASCore.log(TAG, "onPause()");
        super.onPause();

        try {
            if (m_renderer != null) {
                // The renderer is held before the GL view and the core pause, so it is already
                // waiting when its surface pauses.
                m_renderer.setWaitForResume(true);
            }

            if (m_view != null) {
                if (m_view != null) {
                    m_view.onPause();

                    ASCore.logV(TAG, "GLSurfaceView paused");
                }
            }
        } catch (Exception exc) {
            ASCore.sendBug(exc);
        }

        final ASCore core = ASCore.core;

        if (core != null) {
            core.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        final ASCore core = ASCore.core;
        boolean consumed = false;

        if (core != null) {
            // The core gets the first chance at the result. The superclass sees it only when there
            // is no core or the core reports it as not consumed.
            consumed = core.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults);
        }

        if (!consumed) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        ASCore.log(TAG, "onResume()");
        super.onResume();
        coreOnResume();
    }

    @Override
    protected void onStart() {
        ASCore.log(TAG, "onStart()");
        super.onStart();
        coreOnStart();
    }

    @Override
    protected void onStop() {
        ASCore.log(TAG, "onStop()");

        final ASCore core = ASCore.core;

        if (core != null) {
            // The core stops and the renderer is held before the superclass onStop runs.
            core.stop();
        }

        if (m_renderer != null) {
            m_renderer.setWaitForResume(true);
        }

        super.onStop();
    }

    /**
     * Does nothing if consent information was never fetched. Otherwise it clears the stored
     * consent and runs the whole check again. Because consentApplied stays set, the new check does
     * not call applyConsent again.
     */
    public void showConsentDialog() {
        ASTask.runUI(
                () -> {
                    try {

                        if (m_consentInformation != null) {
                            m_consentInformation.reset();
                            checkConsent();
                        }
                    } catch (Exception e) {
                        ASCore.sendBug(e);
                        consentCheckFinished();
                    }
                }
        );
    }

    public ASGameController gameController() {
        return m_gameController;
    }

    boolean isFullscreen() {
        return m_fullscreen;
    }

    public RelativeLayout layout() {
        return m_relativeLayout;
    }

    public ASView view() {
        return m_view;
    }
}
