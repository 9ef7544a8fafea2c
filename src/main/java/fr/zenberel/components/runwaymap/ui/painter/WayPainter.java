/*
 * Base for the slope and lift painters. It owns a stroke Paint in the way's colour and the
 * SlopePath it draws. Each draw sets the alpha and stroke width first, so one painter serves both
 * opaque and faint drawing, then passes the path's points to TileViewPath.drawTerrainPath.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.graphics.Canvas;
import android.graphics.Paint;

import fr.zenberel.components.runwaymap.core.model.SlopePath;
import fr.zenberel.components.runwaymap.ui.TileViewPath;

/**
 * Draws a stretch of a way in its colour, fainter when transparent.
 */
public class WayPainter {
	/** The alpha of a transparent way. */
	static final int TRANSPARENT_ALPHA = 0x50;

	private final long wayId;
	private final SlopePath path;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	WayPainter(long aWayId, SlopePath aPath, int color) {
		wayId = aWayId;
		path = aPath;
		paint.setStyle(Paint.Style.STROKE);
		// Round caps end each stretch with a half-disc rather than a square cut.
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
	}

	long getWayId() {
		return wayId;
	}

	public SlopePath getPath() {
		return path;
	}

	public void draw(Canvas canvas, TileViewPath view, float scale, float width, boolean transparent) {
		// Transparent means 0x50 out of 0xFF, about 31% opacity over the map.
		paint.setAlpha(transparent ? TRANSPARENT_ALPHA : 0xFF);
		// The width is in screen pixels, since the points are converted to view coordinates before
		// the stroke is drawn.
		paint.setStrokeWidth(width);
		view.drawTerrainPath(canvas, path.getPoints(), scale, paint);
	}
}
