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
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			PointF onScreen = sourceToViewCoord(points.get(i).x * scale, points.get(i).y * scale);
			if (i == 0) {
				path.moveTo(onScreen.x, onScreen.y);
			} else {
				path.lineTo(onScreen.x, onScreen.y);
			}
		}
		canvas.drawPath(path, paint);
	}

	/**
	 * Writes the text at the given terrain point, turned by orientation degrees around it.
	 */
	public void drawTerrainText(Canvas canvas, String text, PointF position, Float orientation, float scale, Paint paint) {
		if (position == null) {
			return;
		}
		PointF onScreen = sourceToViewCoord(position.x * scale, position.y * scale);
		canvas.save();
		canvas.rotate(orientation == null ? 0 : orientation, onScreen.x, onScreen.y);
		canvas.drawText(text, onScreen.x, onScreen.y, paint);
		canvas.restore();
	}
}
