/*
 * Wraps the Play in-app review flow. init fetches ReviewInfo in the background once enough days
 * have passed since the last prompt, and pollGoogleReview launches the flow once that info has
 * arrived. After each flow completes, both fields are cleared and the wait before the next prompt
 * grows fivefold, capped at 180 days.
 */
package com.bririmex.core;

import com.google.android.gms.tasks.Task;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ASSocialMediaRate {
    ReviewManager m_reviewManager = null;
    ReviewInfo m_reviewManagerInfo = null;

    public void init() {
        // A manager that already exists means a request is under way. It is cleared only after a
        // flow completes or creation fails.
        if (m_reviewManager != null) {
            return;
        }
        try
        {
            if (ASCore.core.system() != ASCore.ANDROID)
            {
                return;
            }
            int curDay = ASCore.core.dayID();
            // With nothing stored, the last day defaults to today. days is then 0, and the default
            // wait of 1 makes init return without a manager.
            int lastDay = ASCore.loadSetting("play_rate_last_day", curDay, true);
            int daysToWait = ASCore.loadSetting("play_rate_days_wait", 1, true);
            int days = Math.abs(ASCore.core.days(lastDay,curDay));
            if (days < daysToWait)
            {
                return;
            }
            m_reviewManagerInfo = null;
            // just once
            m_reviewManager = ReviewManagerFactory.create(ASCore.core.context());
            // request
            Task<ReviewInfo> request = m_reviewManager.requestReviewFlow();
            // ReviewInfo arrives asynchronously; until then pollGoogleReview returns false.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    m_reviewManagerInfo = task.getResult();
                }
            });
        }
        catch (Exception e)
        {
            m_reviewManager = null;
            ASCore.sendBug(e);
        }
    }

    boolean pollGoogleReview() {
        if (m_reviewManager == null) {
            return false;
        }
        if (m_reviewManagerInfo == null) {
            return false;
        }
        try {
            Task<Void> flow = m_reviewManager.launchReviewFlow(ASCore.core.context(), m_reviewManagerInfo);
            flow.addOnCompleteListener(task -> {
                m_reviewManager = null;
                m_reviewManagerInfo = null;
                // here we don't know if the rate was succesfull

                ASCore.saveSetting("play_rate_last_day", ASCore.core.dayID());

                // for next poll
                int daysToWait = ASCore.loadSetting("play_rate_days_wait", 1, true)*5;
                // Successive waits run 1, 5, 25, 125 and then stay at 180.
                if (daysToWait > 180)
                {
                    daysToWait = 180;
                }
                ASCore.saveSetting("play_rate_days_wait", daysToWait);
                ASCore.setTrackEvent(ASCore.CATEGORY_SOCIAL_MEDIA, ASCore.ACTION_RATE, "InAppPlay", 0 );
            });
        }
        catch (Exception e) {
            ASCore.sendBug(e);
        }
        // True means a launch was attempted with both fields present.
        return true;
    }
}
