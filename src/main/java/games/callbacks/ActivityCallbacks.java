/*
 * Forwards activity lifecycle events to an ActivityTracker: started and resumed activities become
 * its current activity, and a destroyed activity clears it only if it is still the tracked one;
 * all other events are ignored.
 */
package games.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    final ActivityTracker tracker;

    ActivityCallbacks(ActivityTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        ActivityTracker.clearActivityIfMatches(this.tracker, activity);
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Start and resume both report the activity, but the tracker skips notifying when it
        // already holds that activity, so a start followed by a resume gives listeners one
        // notification.
        ActivityTracker.setActivityAndNotify(this.tracker, activity);
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        ActivityTracker.setActivityAndNotify(this.tracker, activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
