/*
 * A started service whose lifetime is the tracking session. onCreate records the start time and
 * publishes the service through a static field, and onDestroy adds the session's length to today's
 * total in private preferences. Both changes are broadcast with a boolean extra.
 * getElapsedTimeToday counts only finished sessions; the running session's time is now minus
 * getStartDate.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Runs while the skier is tracked: knows when tracking started and how long was tracked earlier
 * today, and tells the app when tracking starts and stops.
 */
public class TrackingService extends Service {

    /**
     * Set and cleared on the main thread by the lifecycle callbacks; null whenever no session
     * runs.
     */
    private static TrackingService instance;

    private long startDate;

    /**
     * The running service, or null when tracking is stopped.
     */
    public static TrackingService getInstance() {
        return instance;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * The time tracked in today's earlier runs, in ms.
     */
    public long getElapsedTimeToday() {
        // Totals are keyed by the local date string, so each new day starts from 0.
        return getTrackedTimes().getLong(LocalDate.now().toString(), 0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startDate = DateTime.now().getMillis();
        // Published before the broadcast, so a receiver that calls getInstance already sees the
        // service.
        instance = this;
        sendTrackingStatus(true);
    }

    @Override
    public void onDestroy() {
        // E.g. 600,000 ms already stored today plus a 300,000 ms session stores 900,000. A session
        // that crosses midnight is counted whole under the day it stops.
        long elapsedTime = getElapsedTimeToday() + DateTime.now().getMillis() - startDate;
        // apply writes to disk in the background, but the new value is readable in memory at once.
        getTrackedTimes().edit().putLong(LocalDate.now().toString(), elapsedTime).apply();
        // Cleared before the broadcast, so receivers see tracking as stopped.
        instance = null;
        sendTrackingStatus(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Cannot be bound; it is only started and stopped.
        return null;
    }

    private SharedPreferences getTrackedTimes() {
        return getSharedPreferences("tracked_times", MODE_PRIVATE);
    }

    private void sendTrackingStatus(boolean running) {
        sendBroadcast(new Intent(getPackageName() + "INTENT_TRACKING_STATUS_CHANGE")
                .putExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", running));
    }
}
