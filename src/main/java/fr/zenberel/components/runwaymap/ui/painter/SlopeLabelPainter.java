/*
 * Writes a slope's name in its level's colour, taken from SlopePainter.LEVEL_COLORS so that the
 * label matches the line. getSlopeId returns the way's uuid.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.content.Context;
import android.graphics.PointF;

import fr.zenberel.components.runwaymap.core.model.SlopeLevel;

/**
 * Writes a slope's name in its level's colour.
 */
public class SlopeLabelPainter extends WayLabelPainter {

	public SlopeLabelPainter(Context context, long aSlopeId, PointF aPosition, Float anOrientation, String aName, SlopeLevel aLevel) {
		// A null level throws here when ordinal is called.
		super(aSlopeId, aPosition, anOrientation, aName, SlopePainter.LEVEL_COLORS[aLevel.ordinal()]);
	}

	public long getSlopeId() {
		return getWayId();
	}
}
