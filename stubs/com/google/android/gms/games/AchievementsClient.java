package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Play Games achievements client of the local player: keeps the unlocked
 * achievements and the steps added to each one, and returns an intent for the achievements screen
 * (action games.SHOW_ACHIEVEMENTS).
 */
public final class AchievementsClient {
    public final Set<String> unlocked = ConcurrentHashMap.newKeySet();
    /** Steps added so far, by achievement id. */
    public final Map<String, Integer> steps = new ConcurrentHashMap<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        unlocked.add(id);
    }

    public void increment(String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("games.SHOW_ACHIEVEMENTS"));
    }
}
