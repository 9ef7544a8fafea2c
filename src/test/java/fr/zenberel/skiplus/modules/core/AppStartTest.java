/*
 * Starts the app as a launcher would and runs the tracking screen end to end: wait for the map,
 * start tracking, move the Joda-Time clock to check the floating timer, save a PNG of the window,
 * tap the timer, then stop tracking. Robolectric only records service start and stop requests, so
 * the test creates and destroys TrackingService itself at those points.
 */
package fr.zenberel.skiplus.modules.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fr.zenberel.components.runwaymap.ui.TileView;
import fr.zenberel.skiplus.modules.tracking.ui.activity.NewTrackingActivity_;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start: the launcher screen under Robolectric, as the README's start command runs it.
 * Robolectric is the host: it creates the services the app starts and stops. Saves a screenshot of
 * the screen while tracking runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

    @Test
    public void launcherShowsTheMapAndTracksWithTheFloatingTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(NewTrackingActivity_.class.getName(), launch.getComponent().getClassName());
        NewTrackingActivity_ activity = Robolectric.buildActivity(NewTrackingActivity_.class, launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        TileView map = activity.findViewById(R.id.map);
        // Each pass draws the window, sleeps 10 ms of real time and runs queued main-looper tasks,
        // so work posted back to the main thread gets delivered. After at most 200 passes the
        // assert below fails instead of hanging.
        for (int i = 0; i < 200 && !map.isReady(); i++) {
            draw(screen);
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(map.isReady());

        Button trackingButton = activity.findViewById(R.id.tracking_button);
        assertEquals("Start tracking", trackingButton.getText().toString());
        trackingButton.performClick();
        // The click only records a start request, so the service is built from that recorded
        // intent and created here to run its onCreate.
        ServiceController<TrackingService> tracking = Robolectric.buildService(TrackingService.class, shadowOf(app).getNextStartedService()).create();
        // Shifting the clock by 65 s makes the elapsed time 1 min 5 s, which the hours and minutes
        // field shows as 00:01.
        DateTimeUtils.setCurrentMillisOffset(65_000);
        // Advancing the looper one second lets the timer's delayed refresh and the status
        // broadcast reach the views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View timer = activity.findViewById(R.id.floating_view);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.hours_minutes)).getText().toString());
        assertEquals("Stop tracking", trackingButton.getText().toString());

        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);

        timer.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTrackingActivity_.class.getName(), opened.getComponent().getClassName());
        // Opened from within NewTrackingActivity_, the intent carries no FLAG_ACTIVITY_NEW_TASK,
        // unlike a tap from a plain activity.
        assertEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        trackingButton.performClick();
        // Stopping is only recorded as well. The destroy below runs the service's teardown, after
        // which getInstance returns null and the not-running status hides the timer.
        assertEquals(TrackingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        DateTimeUtils.setCurrentMillisSystem();
        tracking.destroy();
        ShadowLooper.idleMainLooper();
        assertNull(TrackingService.getInstance());
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals("Start tracking", trackingButton.getText().toString());
    }

    private static Bitmap draw(View screen) {
        // The window must already be laid out, because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }
}
