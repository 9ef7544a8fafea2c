/*
 * Base for the slope and lift label painters. It holds the way's id, label position, optional
 * orientation and name, with a Paint whose colour is set once. Each draw sets the alpha and text
 * size, then hands the text to TileViewPath.drawTerrainText.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import fr.zenberel.components.runwaymap.ui.TileViewPath;

/**
 * Writes a way's name in its colour at its label position and orientation.
 */
public class WayLabelPainter {
	private final long wayId;
	private final PointF position;
	private final Float orientation;
	private final String name;
	/**
	 * One paint per label, changed on each draw; only its colour is fixed.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	WayLabelPainter(long aWayId, PointF aPosition, Float anOrientation, String aName, int color) {
		wayId = aWayId;
		position = aPosition;
		orientation = anOrientation;
		name = aName;
		paint.setColor(color);
	}

	long getWayId() {
		return wayId;
	}

	public void draw(Canvas canvas, TileViewPath view, float scale, float textSize, boolean transparent) {
		// setAlpha keeps the RGB set in the constructor and replaces only the alpha, so a
		// transparent label fades like its line.
		paint.setAlpha(transparent ? WayPainter.TRANSPARENT_ALPHA : 0xFF);
		paint.setTextSize(textSize);
		view.drawTerrainText(canvas, name, position, orientation, scale, paint);
	}
}
