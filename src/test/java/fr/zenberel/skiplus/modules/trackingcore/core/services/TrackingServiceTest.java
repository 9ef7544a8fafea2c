/*
 * Checks that TrackingService sets its static instance while created, adds each run's length to a
 * per-day total on destroy, and broadcasts the running status on both start and stop. The
 * Joda-Time clock is fixed so run lengths are exact, and it is reset after the test.
 */
package fr.zenberel.skiplus.modules.trackingcore.core.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {

    @After
    public void resetClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void runsWhileTrackingAndAddsEachRunToTodaysTime() {
        DateTimeUtils.setCurrentMillisFixed(1_000_000);
        ServiceController<TrackingService> first = Robolectric.buildService(TrackingService.class).create();
        assertEquals(1_000_000, TrackingService.getInstance().getStartDate());
        assertEquals(0, TrackingService.getInstance().getElapsedTimeToday());
        DateTimeUtils.setCurrentMillisFixed(1_090_000);
        // Destroying at 1_090_000 records a 90_000 ms run and clears the instance.
        first.destroy();
        assertNull(TrackingService.getInstance());

        ServiceController<TrackingService> second = Robolectric.buildService(TrackingService.class).create();
        assertEquals(90_000, TrackingService.getInstance().getElapsedTimeToday());
        DateTimeUtils.setCurrentMillisFixed(1_100_000);
        second.destroy();
        // The 10_000 ms second run brings today's total to 100_000. The third service is destroyed
        // at once and adds nothing.
        assertEquals(100_000, Robolectric.buildService(TrackingService.class).create().destroy().get().getElapsedTimeToday());
        // One day later falls on another date key, so nothing is counted yet.
        DateTimeUtils.setCurrentMillisFixed(1_100_000 + 86_400_000);
        assertEquals(0, Robolectric.buildService(TrackingService.class).create().destroy().get().getElapsedTimeToday());

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("fr.zenberel.skiplus.modules.coreINTENT_TRACKING_STATUS_CHANGE", sent.get(0).getAction());
        boolean[] running = {true, false, true, false, true, false, true, false};
        for (int i = 0; i < running.length; i++) {
            // The default is the opposite of the expected value, so a missing extra fails. Four
            // services give eight broadcasts, alternating true and false.
            assertEquals(running[i], sent.get(i).getBooleanExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", !running[i]));
        }
    }
}
