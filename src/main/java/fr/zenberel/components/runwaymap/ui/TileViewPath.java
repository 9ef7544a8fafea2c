/*
 * A zoomable image view that draws lines and text given in terrain coordinates over the map. Each
 * terrain point is multiplied by the level's scale to get a source pixel, then sourceToViewCoord
 * turns that into a screen point for the current zoom and pan. The painters call both methods
 * during drawing, and every call reuses the same Path and PointF, so calls must stay on the
 * drawing thread and never overlap.
 */
package fr.zenberel.components.runwaymap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

/**
 * The map image the painters draw on. A terrain unit is scale source pixels (MapLevel.getScale()).
 */
public class TileViewPath extends SubsamplingScaleImageView {
	/** Reused on every draw, like TileView's points, to avoid allocating in onDraw. */
	private final Path viewPath = new Path();
	/**
	 * Holds each converted screen point; it is only valid until the next conversion.
	 */
	private final PointF viewPoint = new PointF();

	public TileViewPath(Context context) {
		super(context);
	}

	public TileViewPath(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Draws the line through the given terrain points on screen.
	 */
	public void drawTerrainPath(Canvas canvas, List<PointF> points, float scale, Paint paint) {
		// rewind drops the previous way's segments but keeps the path's storage for reuse.
		viewPath.rewind();
		for (int i = 0; i < points.size(); i++) {
			// E.g. terrain (0.5, 0.5) at scale 800 is source (400, 400), which at zoom 0.5 with no
			// pan is screen (200, 200).
			sourceToViewCoord(points.get(i).x * scale, points.get(i).y * scale, viewPoint);
			// The first point starts the line and every later one extends it; an empty list draws
			// an empty path.
			if (i == 0) {
				viewPath.moveTo(viewPoint.x, viewPoint.y);
			} else {
				viewPath.lineTo(viewPoint.x, viewPoint.y);
			}
		}
		canvas.drawPath(viewPath, paint);
	}

	/**
	 * Writes the text at the given terrain point, turned by orientation degrees around it.
	 */
	public void drawTerrainText(Canvas canvas, String text, PointF position, Float orientation, float scale, Paint paint) {
		// A way without a label position draws no name.
		if (position == null) {
			return;
		}
		sourceToViewCoord(position.x * scale, position.y * scale, viewPoint);
		canvas.save();
		// Rotating around the text's own anchor turns it in place.
		canvas.rotate(orientation == null ? 0 : orientation, viewPoint.x, viewPoint.y);
		canvas.drawText(text, viewPoint.x, viewPoint.y, paint);
		// restore undoes the rotation so later drawing on this canvas is not turned.
		canvas.restore();
	}
}
