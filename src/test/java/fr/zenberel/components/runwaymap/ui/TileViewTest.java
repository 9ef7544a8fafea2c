/*
 * Renders the map with Robolectric's native graphics and checks drawing and input by reading
 * pixels and recording clicks. Each test starts from a 400 x 400 view with the asset loaded,
 * drawing config (2, 5), lifts and slopes on, and a background listener that logs to clicks.
 * Helpers build way JSON, place 20 x 20 magenta markers, tap, and count pixels of one exact
 * colour. At the resting minimum scale of 0.5, terrain (x, y) is screen (400x, 400y) unless a test
 * moves the camera.
 */
package fr.zenberel.components.runwaymap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.components.runwaymap.core.model.MapLevel;
import fr.zenberel.components.runwaymap.core.model.WayRepresentation;
import fr.zenberel.modules.common.config.ClientConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A 400 x 400 view shows the 800 x 800 map asset whole: terrain (x, y) is on screen at (400x, 400y).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileViewTest {
	/**
	 * The asset's colour where no way is drawn; GREEN and LIFT repeat the painters' colours, so a
	 * change there fails these tests.
	 */
	private static final int BACKGROUND = 0xFFDEE6EE;
	private static final int GREEN = 0xFF2E9E3E;
	private static final int LIFT = 0xFFF08C00;
	/**
	 * Single quotes let the JSON sit inside Java strings without escaping.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

	private TileView view;
	/**
	 * Shared by every listener in a test, in the order the clicks happen.
	 */
	private final List<String> clicks = new ArrayList<>();

	@Before
	public void showMap() throws Exception {
		view = newMap(400, 400);
		view.setDrawingConfig(2, 5);
		view.setDrawWays(true, true);
		view.setBackgroundClickListener(v -> clicks.add("background"));
	}

	private TileView newMap(int width, int height) throws Exception {
		TileView map = new TileView(RuntimeEnvironment.getApplication());
		layout(map, width, height);
		map.setImageAsset("runwaymap.png", MAPPER.readValue("{'scale':800}", MapLevel.class));
		// Loading completes asynchronously, so this draws, waits and runs main-looper tasks until
		// the view is ready, for at most 200 rounds of about 10 ms.
		for (int i = 0; i < 200 && !map.isReady(); i++) {
			draw(map);
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(map.isReady());
		return map;
	}

	private static void layout(View aView, int width, int height) {
		// EXACTLY specs force the given size, so the view's width and height, and with them the
		// screenshot, match it.
		aView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		aView.layout(0, 0, width, height);
	}

	private static Bitmap draw(TileView map) {
		// Each call renders a new frame, so every read reflects the latest state.
		Bitmap screen = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(screen));
		return screen;
	}

	private int pixel(float x, float y) {
		// Only valid while the whole map shows at scale 0.5; e.g. (0.5, 0.1) reads screen pixel
		// (200, 40).
		return draw(view).getPixel((int) (x * 400), (int) (y * 400));
	}

	/** A way along the terrain line y, from x 0.1 to 0.9, labelled at (0.3, labelY). */
	private static String way(long uuid, String fields, float y, float labelY) {
		// The fields are inserted verbatim, so callers choose the type, level and name, or leave
		// them out.
		return "{'uuid':" + uuid + "," + fields + ",'labelPosition':{'x':0.3,'y':" + labelY + "},'labelOrientation':0,"
				+ "'subPath':[{'points':[{'x':0.1,'y':" + y + "},{'x':0.9,'y':" + y + "}]}]}";
	}

	private void addWays(String... ways) throws Exception {
		view.addWays(MAPPER.readValue("[" + String.join(",", ways) + "]", new TypeReference<List<WayRepresentation>>() { }));
	}

	private View addMarker(String name, float x, float y, TileView.MarkerType type) {
		View marker = new View(RuntimeEnvironment.getApplication());
		marker.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
		marker.setBackgroundColor(Color.MAGENTA);
		marker.setOnClickListener(v -> clicks.add(name));
		// Offsets -0.5 and -1 centre the marker horizontally and put its bottom edge on the point.
		view.addMarker(marker, x, y, -0.5f, -1f, type);
		return marker;
	}

	private void tap(TileView map, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at one spot make a tap; idling the looper for a second lets the
		// click handling run before the asserts.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private int inkIn(Bitmap screen, int color, int left, int top, int right, int bottom) {
		int ink = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				// Only exact matches count, so anti-aliased edges are left out.
				ink += screen.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return ink;
	}

	@Test
	public void minimumScaleFillsTheViewHeightAndKioskZoomsTo100() throws Exception {
		assertEquals(BACKGROUND, pixel(0.02f, 0.02f));
		// 400 view pixels over 800 source pixels gives 0.5.
		assertEquals(0.5f, view.getMinScale(), 0.001f);
		layout(view, 300, 600);
		// At 300 x 600 the height sets the scale, 600 / 800 = 0.75, not the width's 0.375.
		assertEquals(0.75f, view.getMinScale(), 0.001f);
		assertNotEquals(100f, view.getMaxScale(), 0.001f);

		// The kiosk flag is read when a map is created, so a new map is needed; finally resets the
		// shared singleton for the other tests.
		ClientConfig.getInstance().setKiosk(true);
		try {
			assertEquals(100f, newMap(400, 400).getMaxScale(), 0.001f);
		} finally {
			ClientConfig.getInstance().setKiosk(false);
		}
	}

	@Test
	public void drawsOpaqueWaysInTheirColourAndTransparentOnesFainter() throws Exception {
		addWays(way(1, "'wayType':'SLOPE','level':'GREEN','name':'Green'", 0.1f, 0.5f),
				way(2, "'wayType':'LIFT','liftType':'CHAIRLIFT','name':'Lift'", 0.3f, 0.5f));
		// Only way 1 is opaque, so the lift at y 0.3 is blended: neither background nor full lift
		// colour.
		view.setOpaqueWay(1L);
		assertEquals(GREEN, pixel(0.5f, 0.1f));
		int faintLift = pixel(0.5f, 0.3f);
		assertNotEquals(BACKGROUND, faintLift);
		assertNotEquals(LIFT, faintLift);

		view.setOpaqueWays(new HashSet<>(Arrays.asList(1L, 2L)));
		assertEquals(LIFT, pixel(0.5f, 0.3f));

		// With the first flag off, the lift vanishes even though it is opaque, while the slope, no
		// longer opaque, is still drawn but faint.
		view.setDrawWays(false, true);
		view.setOpaqueWay(2L);
		assertEquals(BACKGROUND, pixel(0.5f, 0.3f));
		assertNotEquals(GREEN, pixel(0.5f, 0.1f));
		assertNotEquals(BACKGROUND, pixel(0.5f, 0.1f));
	}

	@Test
	public void addWaysDropsIncompleteWaysAndDrawsHarderSlopesOverEasierOnes() throws Exception {
		// Both slopes lie on y 0.1 and black is added first, yet black wins, so harder levels are
		// drawn on top. Ways 3 to 7 each miss a level, name, lift type or path and must draw
		// nothing.
		addWays(way(1, "'wayType':'SLOPE','level':'BLACK','name':'Black'", 0.1f, 0.5f),
				way(2, "'wayType':'SLOPE','level':'GREEN','name':'Green'", 0.1f, 0.5f),
				way(3, "'wayType':'SLOPE','name':'No level'", 0.3f, 0.5f),
				way(4, "'wayType':'SLOPE','level':'RED'", 0.4f, 0.5f),
				way(5, "'wayType':'LIFT','name':'No lift type'", 0.6f, 0.5f),
				way(6, "'wayType':'LIFT','liftType':'GONDOLA'", 0.7f, 0.5f),
				"{'uuid':7,'wayType':'SLOPE','level':'RED','name':'No path'}");
		view.setOpaqueWays(new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L, 5L, 6L, 7L)));
		assertEquals(Color.BLACK, pixel(0.5f, 0.1f));
		for (float y : new float[] {0.3f, 0.4f, 0.6f, 0.7f}) {
			assertEquals(BACKGROUND, pixel(0.5f, y));
		}

		List<String> slopes = new ArrayList<>();
		// Each character makes one slope, where '-' leaves out the level, '0' gives GREEN and any
		// other character BLUE. The uuids restart at 0, repeating earlier ones, and the call only
		// has to finish without throwing.
		for (char level : "111-1-1----11--1--1-11--0--0-10-".toCharArray()) {
			slopes.add(way(slopes.size(), "'wayType':'SLOPE','name':'S'" + (level == '-' ? "" : ",'level':'" + (level == '0' ? "GREEN" : "BLUE") + "'"), 0.2f, 0.5f));
		}
		addWays(slopes.toArray(new String[0]));
	}

	@Test
	public void drawsWayLabelsSizedByTheWayNameSize() throws Exception {
		addWays(way(1, "'wayType':'SLOPE','level':'GREEN','name':'WWWW'", 0.1f, 0.5f));
		view.setOpaqueWay(1L);
		// The band x 100 to 400, y 150 to 210 holds the label anchored at screen (120, 200), clear
		// of the line at y 40; labels are off by default.
		assertEquals(0, inkIn(draw(view), GREEN, 100, 150, 400, 210));
		view.setDrawWayLabel(true);
		int small = inkIn(draw(view), GREEN, 100, 150, 400, 210);
		view.setDrawingConfig(2, 10);
		// Doubling the second setting doubles the text size, which roughly quadruples the glyph
		// area, hence more than twice the ink.
		int large = inkIn(draw(view), GREEN, 100, 150, 400, 210);
		assertTrue(small > 0);
		assertTrue(large > 2 * small);
	}

	@Test
	public void drawsPathsWithTheirPaintUntilClearedAndDebugPoints() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.BLUE);
		view.addPath(Arrays.asList(new PointF(0.1f, 0.5f), new PointF(0.9f, 0.5f)), paint);
		assertEquals(Color.BLUE, pixel(0.5f, 0.5f));
		// clearWays also removes paths added with addPath.
		view.clearWays();
		assertEquals(BACKGROUND, pixel(0.5f, 0.5f));

		// Debug points are given in source pixels: (400, 400) at scale 0.5 is screen (200, 200),
		// inside the 40-pixel box checked.
		view.addDebugPoint(new PointF(400, 400));
		assertTrue(inkIn(draw(view), Color.RED, 180, 180, 220, 220) > 0);
	}

	@Test
	public void drawsMarkersWherePlacedUntilRemoved() {
		View marker = addMarker("A", 0.5f, 0.75f, TileView.MarkerType.OTHER);
		Bitmap screen = draw(view);
		// The point (0.5, 0.75) is screen (200, 300), so the marker covers x 190 to 210 and y 280
		// to 300; (200, 302) lies just below it.
		assertEquals(Color.MAGENTA, screen.getPixel(191, 281));
		assertEquals(Color.MAGENTA, screen.getPixel(209, 299));
		assertEquals(BACKGROUND, screen.getPixel(200, 302));
		view.removeMarker(marker);
		assertEquals(BACKGROUND, pixel(0.5f, 0.74f));
	}

	@Test
	public void tapClicksTheTopmostVisibleMarkerElseTheBackground() throws Exception {
		View a = addMarker("A", 0.5f, 0.5f, TileView.MarkerType.OTHER);
		addMarker("B", 0.51f, 0.5f, TileView.MarkerType.OTHER);
		draw(view);
		// A covers x 190 to 210 and B x 194 to 214, both over y 180 to 200. At (199, 190) both are
		// hit and B, added later, wins; at x 192 only the now-invisible A is under the tap, so the
		// background gets the click.
		tap(view, 199, 190);
		tap(view, 50, 50);
		a.setVisibility(View.INVISIBLE);
		tap(view, 192, 190);
		assertEquals(Arrays.asList("B", "background", "background"), clicks);

		TileView loading = new TileView(RuntimeEnvironment.getApplication());
		loading.setBackgroundClickListener(v -> clicks.add("not ready"));
		// A map that was never laid out or loaded still passes a tap to its background listener.
		tap(loading, 10, 10);
		assertEquals("not ready", clicks.get(3));
	}

	@Test
	public void putOnTopAndSortMarkersSetWhichMarkerIsOnTop() {
		View a = addMarker("A", 0.5f, 0.5f, TileView.MarkerType.LIFT);
		View b = addMarker("B", 0.5f, 0.5f, TileView.MarkerType.SLOPE);
		draw(view);
		view.putOnTop(a);
		tap(view, 200, 190);
		view.putOnTop(b);
		tap(view, 200, 190);
		// After sorting, the LIFT marker A is above the SLOPE marker B, whatever putOnTop set
		// before.
		view.sortMarkers();
		tap(view, 200, 190);
		view.removeAllMarkers();
		tap(view, 200, 190);
		assertEquals(Arrays.asList("A", "B", "A", "background"), clicks);
	}

	@Test
	public void cameraCentersWithClampedScaleAndSlides() throws Exception {
		// The box is 0.625 terrain wide, or 500 source pixels, so the scale is 400 / 500 = 0.8 and
		// the centre x is (0.1 + 0.725) / 2 * 800 = 330 in source pixels.
		view.center(new RectF(0.1f, 0.1f, 0.725f, 0.725f), 0);
		draw(view);
		assertEquals(0.8f, view.getScale(), 0.001f);
		assertEquals(330f, view.getCenter().x, 0.5f);
		view.center(new RectF(0.5f, 0.5f, 0.5f, 0.5f), 0);
		draw(view);
		assertEquals(view.getMaxScale(), view.getScale(), 0.001f);
		// A 1600-pixel box would need 0.25, which is clamped to the minimum 0.5.
		view.center(new RectF(0, 0, 2, 2), 0);
		draw(view);
		assertEquals(0.5f, view.getScale(), 0.001f);

		addMarker("A", 0.2f, 0.2f, TileView.MarkerType.OTHER);
		view.addPath(Arrays.asList(new PointF(0.825f, 0.825f)), new Paint());
		// The marker at 0.2 and the path point at 0.825 span 0.625 again, giving 0.8 with the
		// centre y at 0.5125 * 800 = 410.
		view.zoomOnMarkerAndPath(0);
		draw(view);
		assertEquals(0.8f, view.getScale(), 0.001f);
		assertEquals(410f, view.getCenter().y, 0.5f);

		view.slideToAndCenter(0.4f, 0.4f);
		// The slide is animated, so frames are drawn for about 400 ms until the centre reaches 0.4
		// * 800 = 320.
		for (int i = 0; i < 40; i++) {
			draw(view);
			Thread.sleep(10);
		}
		assertEquals(320f, view.getCenter().y, 0.5f);

		view.setScaleFromCenter(1.5f);
		// setScaleFromCenter sets the view's own scaleX, not the map zoom.
		assertEquals(1.5f, view.getScaleX(), 0.001f);
		// getBounds takes the min and max of each axis and returns null for an empty list.
		assertEquals(new RectF(0.1f, 0.2f, 0.3f, 0.4f), TileView.getBounds(Arrays.asList(new PointF(0.3f, 0.2f), new PointF(0.1f, 0.4f))));
		assertNull(TileView.getBounds(new ArrayList<>()));
	}
}
