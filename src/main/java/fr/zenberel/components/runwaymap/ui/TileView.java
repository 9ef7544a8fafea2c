/*
 * Shows a zoomable map image with ski slopes, lifts, free paths, debug points and marker views
 * drawn on top of it, and routes single taps to those markers. addWays turns way data into
 * per-segment painters and label painters, and addPath and addMarker add further overlays, each
 * calling invalidate() to ask for a redraw. onDraw then paints in a fixed order: slopes, lifts,
 * paths, debug points, labels, then markers. Markers are laid out during drawing, and the tap
 * handler hit-tests against the bounds set then. The min-scale hooks keep the image filling the
 * view height once its source size is known.
 */
package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;

import fr.zenberel.components.runwaymap.core.model.MapLevel;
import fr.zenberel.components.runwaymap.core.model.SlopePath;
import fr.zenberel.components.runwaymap.core.model.WayRepresentation;
import fr.zenberel.components.runwaymap.core.model.WayType;
import fr.zenberel.components.runwaymap.ui.painter.LiftLabelPainter;
import fr.zenberel.components.runwaymap.ui.painter.LiftPainter;
import fr.zenberel.components.runwaymap.ui.painter.PathPainter;
import fr.zenberel.components.runwaymap.ui.painter.SlopeLabelPainter;
import fr.zenberel.components.runwaymap.ui.painter.SlopePainter;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <pre>
 * View supporting drawing (refreshing), map position and zooming + markers.
 * It supports most of the functionalities of a map: displaying an image, positioning the map, showing markers.
 * </pre>
 */
public class TileView extends TileViewPath {
	
	/**
	 * The declaration order matters: sortMarkers sorts by ordinal, so SLOPE markers are drawn
	 * first and OTHER markers end up on top.
	 */
	public enum MarkerType {
		SLOPE, LIFT, OTHER
	}
	
	/**
	 * Holds a marker view with its map position as fractions of the source width and height, plus
	 * offsets as fractions of the view's own size.
	 */
	class ViewHolder {
		public final float x;
		public final float y;
		public final float offsetX;
		public final float offsetY;
		public final View view;
		public final MarkerType type;
		
		private ViewHolder(View aView, float anX, float anY, float anOffsetX, float anOffsetY, MarkerType aType) {
			this.view = aView;
			this.x = anX;
			this.y = anY;
			this.offsetX = anOffsetX;
			this.offsetY = anOffsetY;
			this.type = aType;
		}
		
		@Override
		public boolean equals(Object obj) {
			// A holder also counts as equal to the bare marker View it wraps.
			return this == obj || obj == this.view;
		}
	}

	private View.OnClickListener backgroundClickListener;
	private final List<ViewHolder> markers = new ArrayList<>();

	private final List<SlopePainter> slopePainters = new ArrayList<>();
	private final List<LiftPainter> liftPainters = new ArrayList<>();
	private final List<PathPainter> pathPainters = new ArrayList<>();
	
	private final List<SlopeLabelPainter> slopeLabelPainters = new ArrayList<>();
	private final List<LiftLabelPainter> liftLabelPainters = new ArrayList<>();

	private Set<Long> opaqueWays = new HashSet<>();
	private float wayWidth;
	private float wayNameSize;
	private MapLevel level;
	private final Paint debugPointsPaint = new Paint();
	private final List<PointF> debugPoints = new ArrayList<>();

	// set to true to display text labels for ways
	private boolean drawWayLabel = false;
	// Set to true to draw opaque ways
	private boolean drawOpaqueWays = false;
	// Set to true to draw transparent ways
	private boolean drawTransparentWays = false;

	public TileView(Context context) {
		super(context);
		init();
	}

	public TileView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	private void init() {
		setMinimumScaleType(SCALE_TYPE_CENTER_CROP);
		debugPointsPaint.setColor(Color.RED);
		debugPointsPaint.setStyle(Paint.Style.STROKE);

		// Single taps go to the topmost visible marker under the finger, or else to the background
		// listener; every tap is reported as consumed.
		final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				// Before the image is ready, markers have not been laid out by onDraw, so the tap
				// goes straight to the background listener.
				if (!isReady()) {
					// Image is not ready
					if (backgroundClickListener != null) {
						backgroundClickListener.onClick(TileView.this);
					}
					return true;
				}
				// Scans from the end of the list because later markers are drawn over earlier
				// ones, so the visually topmost hit wins. The bounds tested here are those set by
				// layout() in the last onDraw.
				for (int i = markers.size(); i > 0; i--) {
					ViewHolder viewHolder = markers.get(i - 1);
					View view = viewHolder.view;
					if (view.getVisibility() == View.VISIBLE && view.getLeft() <= event.getX()
							&& event.getX() <= view.getRight() && view.getTop() <= event.getY()
							&& event.getY() <= view.getBottom()) {
						view.callOnClick();
						return true;
					}
				}
				if (backgroundClickListener != null) {
					backgroundClickListener.onClick(TileView.this);
				}

				return true;
			}
		});

		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Both values are percentages of the source image width; onDraw scales them by the current
	 * zoom.
	 */
	public void setDrawingConfig(float aWayWidth, float aWayNameSize) {
		wayWidth = aWayWidth;
		wayNameSize = aWayNameSize;
		invalidate();
	}

	/**
	 * Set to true to display text labels for ways
	 */
	public void setDrawWayLabel(boolean anDrawWayLabel) {
		// No redraw is requested here, so the change shows on the next draw.
		drawWayLabel = anDrawWayLabel;
	}
	
	/**
	 * Set to check witch type of way to display.
	 */
	public void setDrawWays(boolean anDrawOpaqueWays, boolean anDrawTransparentWays) {
		// A way counts as opaque when its id is in opaqueWays; each flag enables one of the two
		// groups in onDraw and for labels.
		drawTransparentWays = anDrawTransparentWays;
		drawOpaqueWays = anDrawOpaqueWays;
	}

	/**
	 * Set the listener to execute when background is clicked, marker/way/path are not clicked
	 *
	 * @param aBackgroundClickListener the listener
	 */
	public void setBackgroundClickListener(View.OnClickListener aBackgroundClickListener) {
		backgroundClickListener = aBackgroundClickListener;
	}

	/**
	 * Remove the given marker from tileView to unregister the view for events management
	 *
	 * @param markerView the view to remove
	 */
	public void removeMarker(View markerView) {
		int i = 0;
		for (ViewHolder viewHolder : markers) {
			if (viewHolder.view == markerView) {
				// Removing while iterating is only valid because the loop breaks at once
				// afterwards.
				markers.remove(i);
				break;
			}
			i++;
		}
		invalidate();
	}

	/**
	 * Put the given marker on top of tileview
	 *
	 * @param markerView the marker to push on top
	 */
	public void putOnTop(View markerView) {
		int i = 0;
		for (ViewHolder viewHolder : markers) {
			if (viewHolder.view == markerView) {
				// The last marker is already on top, so it is left in place.
				if (i < markers.size() - 1) {
					markers.remove(i);
					markers.add(viewHolder);
				}
				break;
			}
			i++;
		}
	}

	/**
	 * Sort markers in tileview according to marker type (SLOPE, LIFT then OTHER)
	 */
	public void sortMarkers() {
		// The sort is stable, so markers of the same type keep their relative stacking order.
		Collections.sort(markers, (left, right) -> left.type.ordinal() - right.type.ordinal());
	}
	
	/**
	 * Sort slopes in tileview according to slope level
	 */
	public void sortSlopes() {
		// Slopes are drawn in list order, so levels with a higher ordinal are painted over lower
		// ones.
		Collections.sort(slopePainters, (left,right)->left.getLevel().ordinal()-right.getLevel().ordinal());
	}

	public void removeAllMarkers() {
		markers.clear();
		invalidate();
	}

	public void slideToAndCenter(float x, float y) {
		if (isImageLoaded()) {
			Logger.debug("slideToAndCenter:"+x +"/" +y);
			// x and y are fractions of the source size; for example, 0.5 and 0.5 on a 4000x3000
			// image animate to source point 2000,1500 over 200 ms. The animation cannot be
			// interrupted by touch. Nothing happens before the image is loaded.
			this.animateCenter(new PointF(x * getSWidth(), y * getSHeight())).
				withDuration(200).
				withEasing(EASE_OUT_QUAD).
				withInterruptible(false).
				start();
		}
	}
	
	public void addMarker(View markerView, float x, float y, float offsetX, float offsetY, MarkerType type) {
		markers.add(new ViewHolder(markerView, x, y, offsetX, offsetY, type));
		// Compute measure for marker
		ViewGroup.LayoutParams params = markerView.getLayoutParams();
		markerView.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.AT_MOST));
		// Gives the view a size at the origin; onDraw repositions it on every frame.
		markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
		invalidate();
	}

	public void clearWays() {
		// Only free paths are removed; slope and lift painters are rebuilt by addWays.
		pathPainters.clear();
		invalidate();
	}

	public void addDebugPoint(PointF point) {
		debugPoints.add(point);
		invalidate();
	}

	public void setOpaqueWays(Set<Long> aList) {
		// The given set is kept by reference, not copied.
		opaqueWays = aList;
		invalidate();
	}
	
	public void setOpaqueWay(Long id) {
		Set<Long> set = new HashSet<>();
		set.add(id);
		setOpaqueWays(set);
	}

	public void addWays(List<WayRepresentation> ways) {

		// Slope and lift painters are replaced as a whole on each call, but free paths added by
		// addPath are kept.
		slopePainters.clear();
		slopeLabelPainters.clear();
		liftPainters.clear();
		liftLabelPainters.clear();
		//Slopes first
		for (WayRepresentation wayRepresentation : ways.stream().filter(elem -> elem.getWayType() == WayType.SLOPE).sorted((left, right) -> {
			// Ways without a level sort first; levelled ones sort by ordinal. addWay skips
			// level-less slopes anyway, so only the levelled order reaches the painters.
			if (left.getLevel() != null && right.getLevel() != null)
				return left.getLevel().ordinal() - right.getLevel().ordinal();
			if (left.getLevel() != null)
				return 1;
			return right.getLevel() != null ? -1 : 0;
		}).collect(Collectors.toList())) {
			addWay(wayRepresentation);
		}
		//Lifts next
		for (WayRepresentation wayRepresentation : ways.stream().filter(elem -> elem.getWayType() == WayType.LIFT).collect(Collectors.toList())) {
			addWay(wayRepresentation);
		}
		
	}

	private void addWay(WayRepresentation wayRepresentation) {
		ArrayList<SlopePath> subPath = wayRepresentation.getSubPath();
		PointF position = wayRepresentation.getLabelPosition();
		Float orientation = wayRepresentation.getLabelOrientation();
		// A way without sub-paths produces no painter and no label.
		if (subPath != null) {
			if (wayRepresentation.getWayType() == WayType.SLOPE) {
				// One painter is created per sub-path, but only one label per way, placed at the
				// way's label position and orientation.
				if (wayRepresentation.getLevel() != null && wayRepresentation.getName() != null) {
					for (SlopePath path : subPath) {
						slopePainters.add(new SlopePainter(getContext(), wayRepresentation.getUuid(), //
								path, //
								wayRepresentation.getLevel(), //
								wayRepresentation.getName() //
						));
					}
					slopeLabelPainters.add(new SlopeLabelPainter(getContext(), wayRepresentation.getUuid(), //
							position, orientation, wayRepresentation.getName(), wayRepresentation.getLevel() //
					));
				}
			} else if (wayRepresentation.getWayType() == WayType.LIFT) {
				if (wayRepresentation.getLiftType() != null && wayRepresentation.getName() != null) {
					for (SlopePath path : subPath) {
						liftPainters.add(new LiftPainter(getContext(), wayRepresentation.getUuid(), //
								path, //
								wayRepresentation.getLiftType(), //
								wayRepresentation.getName() //
						));
					}
					liftLabelPainters.add(new LiftLabelPainter(getContext(), wayRepresentation.getUuid(), //
							position, orientation, wayRepresentation.getName(), wayRepresentation.getLiftType() //
					));
				}
			}
		}

	}

	public void addPath(List<PointF> path, Paint pathPaint) {
		pathPainters.add(new PathPainter(getContext(), path, pathPaint));
		invalidate();
	}

	public void setScaleFromCenter(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public void setImageUri(String uri, MapLevel aMapLevel) {
		level = aMapLevel;
		setImage(ImageSource.uri(uri));
	}

	public void setImageAsset(String uri, MapLevel aMapLevel) {
		level = aMapLevel;
		setImage(ImageSource.asset(uri));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isReady()) {
			// The stroke width is a percentage of the source width converted to screen pixels. For
			// example, with a source width of 4000, wayWidth 0.5 and scale 0.25: 4000*0.5/100*0.25
			// = 5 px.
			float width = getSWidth() * wayWidth / 100f * getScale();
			float nameSize = getSWidth() * wayNameSize / 100f * getScale();

			// Draw all ways, (hidden and opaque ways)
			for (SlopePainter painter : slopePainters) {
				// Opaque ways are drawn with the last argument false and the others with true,
				// each only when its group flag is set.
				boolean opaque = opaqueWays.contains(painter.getSlopeId());
				if (opaque && drawOpaqueWays) {
					painter.draw(canvas, this, level.getScale(), width, false);
				} else if (!opaque && drawTransparentWays) {
					painter.draw(canvas, this, level.getScale(), width, true);
				}
			}
			
			for ( LiftPainter painter : liftPainters) {
				boolean opaque = opaqueWays.contains(painter.getLiftId());
				if (opaque && drawOpaqueWays) {
					painter.draw(canvas, this, level.getScale(), width, false);
				} else if (!opaque && drawTransparentWays) {
					painter.draw(canvas, this, level.getScale(), width, true);
				}
			}
			
			for (PathPainter painter : pathPainters) {
				// Free paths are always drawn, whatever the opacity flags.
				painter.draw(canvas, this, level.getScale(), width, false);
			}
			
			debugPointsPaint.setStrokeWidth(width);
			for ( PointF point : debugPoints) {
				// The shared point field is reused as a scratch value, so this drawing loop
				// allocates nothing.
				sourceToViewCoord(point.x, point.y, this.point);
				canvas.drawCircle(this.point.x, this.point.y, width, debugPointsPaint);
			}
			if (drawWayLabel) {
				for (SlopeLabelPainter painter : slopeLabelPainters) {
					boolean opaque = opaqueWays.contains(painter.getSlopeId());
					// Labels follow the same opaque/transparent visibility rule as their ways and
					// use the name size instead of the stroke width.
					if (opaque && drawOpaqueWays || !opaque && drawTransparentWays){
						painter.draw(canvas, this, level.getScale(), nameSize, false);
					}
				}
				
				for ( LiftLabelPainter painter : liftLabelPainters) {
					boolean opaque = opaqueWays.contains(painter.getLiftId());
					if (opaque && drawOpaqueWays || !opaque && drawTransparentWays){
						painter.draw(canvas, this, level.getScale(), nameSize, false);
					}
				}
			}
			
			// Draw all markers
			for (int i = 0; i < markers.size(); i++) {
				ViewHolder viewHolder = markers.get(i);
				if (viewHolder.view.getVisibility() == View.VISIBLE) {
					sourceToViewCoord(viewHolder.x * getSWidth(), viewHolder.y * getSHeight(), point);
					// Offsets are fractions of the marker's own size. With offsetX -0.5 and a view
					// width of 40, the view is moved 20 px left and so centred on the point.
					int x = (int) (point.x + viewHolder.offsetX * viewHolder.view.getWidth());
					int y = (int) (point.y + viewHolder.offsetY * viewHolder.view.getHeight());
					// This sets the view's bounds to its on-screen position, which the tap handler
					// later hit-tests against.
					viewHolder.view.layout(x, y, x + viewHolder.view.getMeasuredWidth(), y + viewHolder.view.getMeasuredHeight());
					// The view draws at its own origin, so the canvas is shifted to the marker
					// position and then shifted back for the next marker.
					canvas.translate(x, y);
					viewHolder.view.draw(canvas);
					canvas.translate(-x, -y);
				}
			}
		}
	}

	/**
	 * Center a rectangle on screen, rectangle shall be in terrain percentage format
	 *
	 * @param rectangle  the rectangle to center
	 * @param marginPix the margin around the rectangle
	 */
	public void center(RectF rectangle, int marginPix) { // scale should reflect
		// terrain.scale
		if (rectangle != null) {
			// Picks the zoom at which the rectangle, scaled to source units by level.getScale(),
			// fits within the view minus the margin. For example, with a width of 1080, a margin
			// of 80, a rectangle width of 0.5 and a level scale of 4000: 1000/0.5/4000 = 0.5.
			float viewSize = getWidth() - marginPix;
			float rectangleSize = rectangle.width();
			float s1 = viewSize / rectangleSize / level.getScale();

			viewSize = getHeight() - marginPix;
			rectangleSize = rectangle.height();
			float s2 = viewSize / rectangleSize / level.getScale();

			// Taking the smaller scale makes both dimensions fit; the result is then clamped to
			// the allowed zoom range.
			float newscale = (s1 < s2) ? s1 : s2;
			if (newscale < getMinScale()) {
				newscale = getMinScale();
			} else if (newscale > getMaxScale()) {
				newscale = getMaxScale();
			}
			// A null rectangle, such as when there are no markers or paths, leaves the view
			// unchanged.
			setScaleAndCenter(newscale, new PointF(rectangle.centerX() * level.getScale(), rectangle.centerY() * level.getScale()));
		}
	}

	public void zoomOnMarkerAndPath(int margin) {
		RectF rectangle = getMarkerAndPathBounds();
		center(rectangle, margin);
	}

	/**
	 * It is considered that marker coordinates are expressed in terrain percentage
	 */
	private RectF getMarkerAndPathBounds() {
		// Builds the union of marker positions, points of opaque slopes and lifts, and points of
		// every free path. Returns null when none of these exist.
		RectF rectangle = null;
		for (ViewHolder viewHolder : markers) {
			if (rectangle == null) {
				rectangle = new RectF(viewHolder.x, viewHolder.y, viewHolder.x, viewHolder.y);
			} else {
				rectangle.union(viewHolder.x, viewHolder.y);
			}
		}
		for (SlopePainter painter : slopePainters) {
			if (opaqueWays.contains(painter.getSlopeId())) {
				if (painter.getPath().getPoints() != null) {
					for (PointF point : painter.getPath().getPoints()) {
						if (rectangle == null) {
							rectangle = new RectF(point.x, point.y, point.x, point.y);
						} else {
							rectangle.union(point.x, point.y);
						}
					}
				}
			}
		}
		for (LiftPainter painter : liftPainters) {
			if (opaqueWays.contains(painter.getLiftId())) {
				if (painter.getPath().getPoints() != null) {
					for (PointF point : painter.getPath().getPoints()) {
						if (rectangle == null) {
							rectangle = new RectF(point.x, point.y, point.x, point.y);
						} else {
							rectangle.union(point.x, point.y);
						}
					}
				}
			}
		}		
		
		for (PathPainter painter : pathPainters) {
			for (PointF point : painter.getPath()) {
				if (rectangle == null) {
					rectangle = new RectF(point.x, point.y, point.x, point.y);
				} else {
					rectangle.union(point.x, point.y);
				}
			}
		}
		return rectangle;
	}

	/*
	 * Return way / path bounds , top left and bottom right are in terrain scale
	 */
	public static RectF getBounds(List<PointF> path) {
		RectF rectangle = null;
		// Returns null for an empty list; a single point gives a zero-size rectangle.
		for (PointF point : path) {
			if (rectangle == null) {
				rectangle = new RectF(point.x, point.y, point.x, point.y);
			} else {
				rectangle.union(point.x, point.y);
			}
		}
		return rectangle;
	}

	@Override
	protected void onReady() {
		super.onReady();
		//getSHeight() is zero at loading time
		if (getSHeight() > 0) {
			// In kiosk mode the maximum zoom is raised to 100.
			if (ClientConfig.getInstance().isKiosk()) {
				setMaxScale(100);
			}

			// The minimum scale makes the image exactly fill the view height. For example, a 1920
			// px tall view and a 3840 px tall source give 0.5.
			setMinScale((float) getHeight() / getSHeight());
		}
	}

	@Override
	protected void onImageLoaded() {
		super.onImageLoaded();

		if (getSHeight() > 0) {
			// The minimum scale is recomputed here and in onSizeChanged because the view height or
			// the source size may only become known later.
			setMinScale((float) getHeight() / getSHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isReady()) {
			//getSHeight() is zero at loading time
			if (getSHeight() > 0) {
				setMinScale((float) getHeight() / getSHeight());
			}
		}
	}

	public TileViewPath getImage() {
		return this;
	}
	
	/**
	 * A scratch point reused by onDraw for source-to-view conversions.
	 */
	private PointF point = new PointF();
	private PointF topLeftPoint = new PointF();
	private PointF bottomRightPoint = new PointF();

}
