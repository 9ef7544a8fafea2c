/*
 * Checks the floating timer that FloatingTimerDelegate adds to an activity: attaching is
 * idempotent, the tracking status broadcast shows and hides it, it adds today's stored time to the
 * running session, a tap opens the tracking screen, and the activity's lifecycle pauses, resumes
 * and ends its refresh. Each test gets a fresh resumed plain Activity from the field initialisers.
 * Tests that create TrackingService keep its controller so the @After method can destroy it and
 * restore the system clock.
 */
package fr.zenberel.skiplus.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FloatingTimerDelegateTest {
    /**
     * TrackingService broadcasts this action with INTENT_TRACKING_STATUS_RUNNING_EXTRA whenever
     * tracking starts or stops, and the tests also send it by hand to drive the delegate.
     */
    private static final String STATUS_CHANGE = "fr.zenberel.skiplus.modules.coreINTENT_TRACKING_STATUS_CHANGE";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private ServiceController<TrackingService> tracking;

    @After
    public void stopTracking() {
        DateTimeUtils.setCurrentMillisSystem();
        if (tracking != null) {
            tracking.destroy();
        }
    }

    /**
     * Counts receivers registered with the application for the status action, which proves
     * registration happens once and is undone on destroy.
     */
    private int receivers() {
        return (int) shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(STATUS_CHANGE)).count();
    }

    private String shownTime() {
        // Letting 100 ms of looper time pass runs the delegate's pending refresh, so the text
        // reflects the current fixed clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((TextView) activity.findViewById(R.id.hours_minutes)).getText() + " "
                + ((TextView) activity.findViewById(R.id.seconds_millis)).getText();
    }

    @Test
    public void attachAddsTheTimerAndItsReceiverOnce() {
        FloatingTimerDelegate delegate = new FloatingTimerDelegate();
        delegate.attach(activity);
        // Attaching twice with one delegate, then once more with a new delegate and the module id,
        // must still leave a single timer view and one receiver.
        delegate.attach(activity);
        new FloatingTimerDelegate().attach(activity, NewTrackingActivity.MODULE_ID);
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        int timers = 0;
        for (int i = 0; i < window.getChildCount(); i++) {
            timers += window.getChildAt(i).getId() == R.id.floating_view_relative_layout ? 1 : 0;
        }
        assertEquals(1, timers);
        assertEquals(1, receivers());
        assertEquals(View.GONE, activity.findViewById(R.id.floating_view).getVisibility());
    }

    @Test
    public void statusBroadcastShowsTheTimerAndAMissingExtraHidesIt() {
        new FloatingTimerDelegate().attach(activity);
        View timer = activity.findViewById(R.id.floating_view);
        app.sendBroadcast(new Intent(STATUS_CHANGE).putExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", true));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, timer.getVisibility());
        // A status intent without the running extra hides the timer, so a missing extra counts as
        // not running.
        app.sendBroadcast(new Intent(STATUS_CHANGE));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, timer.getVisibility());
    }

    @Test
    public void timerShowsTrackingTimeWithTodaysEarlierRuns() {
        // One hour (3_600_000 ms) is stored under today's ISO date. With the clock 123_456 ms
        // after the start, the total of 3_723_456 ms shows as 01:02 and 03.456.
        app.getSharedPreferences("tracked_times", 0).edit()
                .putLong(LocalDate.now().toString(), 3_600_000).commit();
        new FloatingTimerDelegate().attach(activity);
        tracking = Robolectric.buildService(TrackingService.class).create();
        DateTimeUtils.setCurrentMillisFixed(TrackingService.getInstance().getStartDate() + 123_456);
        assertEquals("01:02 03.456", shownTime());
    }

    @Test
    public void tapOpensTheTrackingScreenWithoutModuleOrOutsideANavigationListener() {
        Activity withModule = Robolectric.buildActivity(Activity.class).setup().get();
        new FloatingTimerDelegate().attach(activity);
        new FloatingTimerDelegate().attach(withModule, NewTrackingActivity.MODULE_ID);
        // A plain Activity, attached with or without the module id, opens NewTrackingActivity_ as
        // a new task.
        for (Activity attached : new Activity[] {activity, withModule}) {
            attached.findViewById(R.id.floating_view).performClick();
            Intent opened = shadowOf(attached).getNextStartedActivity();
            assertEquals(NewTrackingActivity_.class.getName(), opened.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    @Test
    public void pauseStopsTheRefreshResumeRestartsItAndDestroyUnregisters() {
        new FloatingTimerDelegate().attach(activity);
        tracking = Robolectric.buildService(TrackingService.class).create();
        long start = TrackingService.getInstance().getStartDate();
        DateTimeUtils.setCurrentMillisFixed(start + 1_000);
        String shown = shownTime();

        // Pausing a different activity must not stop this one's refresh, so the shown time still
        // follows the clock.
        Robolectric.buildActivity(Activity.class).setup().pause();
        DateTimeUtils.setCurrentMillisFixed(start + 2_000);
        assertNotEquals(shown, shownTime());

        // Once this activity pauses, moving the clock one second leaves the text unchanged.
        controller.pause();
        shown = shownTime();
        DateTimeUtils.setCurrentMillisFixed(start + 3_000);
        assertEquals(shown, shownTime());

        controller.resume();
        assertNotEquals(shown, shownTime());

        controller.pause().stop().destroy();
        assertEquals(0, receivers());
        // With the receiver unregistered, a not-running status leaves the timer visible, as the
        // service's start had made it.
        app.sendBroadcast(new Intent(STATUS_CHANGE).putExtra("INTENT_TRACKING_STATUS_RUNNING_EXTRA", false));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_view).getVisibility());
    }
}
