/*
 * Callback that receives each activity the tracker reports as available.
 */
package games.callbacks;

import android.app.Activity;

public interface ActivityListener {
    void onActivityAvailable(Activity activity);
}
