/*
 * Tracks the app's most recently started or resumed activity through a weak reference and reports
 * it to listeners. ActivityCallbacks, installed by register, drives the static setter and clearer,
 * and every read or write of the activity and the listener set takes the same lock. A listener is
 * also sent the current activity, if there is one, when it is added.
 */
package games.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

import com.google.android.gms.common.internal.Preconditions;
import executors.ThreadPools;

public final class ActivityTracker {
    public static final int NO_VALUE = 0;
    private static final AtomicReference<ActivityTracker> INSTANCE_REF = new AtomicReference<>();
    private final Application application;
    private final Set<ActivityListener> listeners;
    private final Object lock;
    private WeakReference<Activity> foregroundActivity;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private boolean registered;

    public ActivityTracker(Application application) {
        this.lifecycleCallbacks = new ActivityCallbacks(this);
        this.lock = new Object();
        // Listeners are held weakly, so a listener with no other strong reference can drop out of
        // the set without being removed.
        this.listeners = Collections.newSetFromMap(new WeakHashMap<>());
        this.registered = false;
        this.application = application;
    }

    public static ActivityTracker getInstance(Application application) {
        Preconditions.checkNotNull(application);
        ActivityTracker tracker = INSTANCE_REF.get();
        if (tracker != null) {
            return tracker;
        }
        ActivityTracker candidate = new ActivityTracker(application);
        // If another thread stores its instance first, this candidate is discarded and the caller
        // gets the winner's instance, so the Application passed by a losing caller is never used.
        while (!INSTANCE_REF.compareAndSet(null, candidate)) {
            if (INSTANCE_REF.get() != null) {
                break;
            }
        }
        return INSTANCE_REF.get();
    }

    static void clearActivityIfMatches(ActivityTracker tracker, Activity activity) {
        synchronized (tracker.lock) {
            WeakReference<Activity> ref = tracker.foregroundActivity;
            if (ref == null) {
                return;
            }
            // The check compares identity, so if an older activity is destroyed after a newer one
            // was set, the newer one stays tracked.
            if (ref.get() == activity) {
                tracker.foregroundActivity = null;
            }
        }
    }

    static void setActivityAndNotify(ActivityTracker tracker, Activity activity) {
        Preconditions.checkNotNull(activity);
        synchronized (tracker.lock) {
            // Listeners run while the lock is held, and only when the activity changes, so
            // reporting the same activity again notifies nobody.
            if (tracker.getCurrentActivity() != activity) {
                tracker.foregroundActivity = new WeakReference<>(activity);
                for (ActivityListener listener : tracker.listeners) {
                    listener.onActivityAvailable(activity);
                }
            }
        }
    }

    private final void notifyListener(ActivityListener listener) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        listener.onActivityAvailable(activity);
    }

    public final Activity getCurrentActivity() {
        synchronized (this.lock) {
            WeakReference<Activity> ref = this.foregroundActivity;
            return ref == null ? null : ref.get();
        }
    }

    public final void addListener(ActivityListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (this.lock) {
            this.listeners.add(listener);
        }
        // On the main thread the new listener hears of the current activity before addListener
        // returns. Elsewhere the call is queued, and nothing is delivered if no activity is
        // tracked when it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListener(listener);
            return;
        }
        ThreadPools.EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                ActivityTracker.this.notifyListener(listener);
            }
        });
    }

    public final void register() {
        synchronized (this.lock) {
            if (this.registered) {
                return;
            }
            this.application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
            this.registered = true;
        }
    }
}
