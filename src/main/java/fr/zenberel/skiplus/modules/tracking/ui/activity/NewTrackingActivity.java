/*
 * Shows the shipped runway map and a button that starts or stops the tracking service. Once
 * AndroidAnnotations has injected the views, showMap loads the map JSON and image from assets into
 * the TileView and sets how ways are drawn. It then attaches the floating timer and sets the
 * button text from whether the service is running. A click picks start or stop from the same check
 * and updates the text at once.
 */
package fr.zenberel.skiplus.modules.tracking.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import fr.zenberel.components.runwaymap.core.model.MapLevel;
import fr.zenberel.components.runwaymap.core.model.WayRepresentation;
import fr.zenberel.components.runwaymap.ui.TileView;
import fr.zenberel.modules.common.navigation.NavigationListener;
import fr.zenberel.skiplus.modules.core.FloatingTimerDelegate;
import fr.zenberel.skiplus.modules.core.R;
import fr.zenberel.skiplus.modules.trackingcore.core.services.TrackingService;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The tracking screen: the runway map, a button that starts or stops tracking, and the tracking
 * timer floating over them while tracking runs.
 */
@EActivity(R.layout.activity_new_tracking)
public class NewTrackingActivity extends Activity implements NavigationListener {

    /** The tracking module's id. */
    public static final int MODULE_ID = 1;

    /**
     * Injected from the layout view whose id matches the field name, before showMap runs.
     */
    @ViewById
    TileView map;

    @ViewById
    Button trackingButton;

    /**
     * Created with the activity but attached only in showMap, once the views exist.
     */
    private final FloatingTimerDelegate floatingTimer = new FloatingTimerDelegate();

    @AfterViews
    void showMap() {
        ObjectMapper mapper = new ObjectMapper();
        // The asset needs a level object for MapLevel and a ways array of WayRepresentation;
        // try-with-resources closes the stream even when reading fails.
        try (InputStream data = getAssets().open("runwaymap.json")) {
            JsonNode runwayMap = mapper.readTree(data);
            // The level's scale tells the view how many source pixels of the image make one
            // terrain unit, so way points land on the picture.
            map.setImageAsset("runwaymap.png", mapper.treeToValue(runwayMap.get("level"), MapLevel.class));
            map.addWays(mapper.convertValue(runwayMap.get("ways"), new TypeReference<List<WayRepresentation>>() { }));
        } catch (IOException e) {
            // Jackson's parse errors are IOExceptions too, so a malformed asset also ends here and
            // fails the screen instead of showing an empty map.
            throw new IllegalStateException("The shipped runway map can't be read", e);
        }
        map.setDrawingConfig(0.8f, 3f);
        map.setDrawWays(true, true);
        map.setDrawWayLabel(true);
        floatingTimer.attach(this, MODULE_ID);
        // The service sets its static instance in onCreate and clears it in onDestroy, so non-null
        // means tracking is running.
        showTracking(TrackingService.getInstance() != null);
    }

    @Click
    void trackingButton() {
        boolean start = TrackingService.getInstance() == null;
        Intent trackingService = new Intent(this, TrackingService.class);
        if (start) {
            startService(trackingService);
        } else {
            stopService(trackingService);
        }
        // This uses the chosen action rather than reading getInstance again: startService only
        // queues the start, so the instance is still null while this click runs.
        showTracking(start);
    }

    private void showTracking(boolean tracking) {
        trackingButton.setText(tracking ? R.string.tracking_stop : R.string.tracking_start);
    }
}
