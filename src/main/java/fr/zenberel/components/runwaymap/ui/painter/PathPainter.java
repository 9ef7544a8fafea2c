/*
 * Draws a list of terrain points through TileViewPath with a Paint the caller supplies. Stroke
 * width, colour and alpha all come from that paint.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import fr.zenberel.components.runwaymap.ui.TileViewPath;

import java.util.List;

/**
 * Draws a path of terrain points with the paint it was given.
 */
public class PathPainter {
	private final List<PointF> path;
	private final Paint paint;

	public PathPainter(Context context, List<PointF> aPath, Paint aPaint) {
		// The list and paint are stored by reference, so changes the caller makes to either show
		// up on the next draw.
		path = aPath;
		paint = aPaint;
	}

	public List<PointF> getPath() {
		return path;
	}

	public void draw(Canvas canvas, TileViewPath view, float scale, float width, boolean transparent) {
		view.drawTerrainPath(canvas, path, scale, paint);
	}
}
