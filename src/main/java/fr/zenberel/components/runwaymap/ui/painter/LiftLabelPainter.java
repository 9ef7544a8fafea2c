/*
 * Writes a lift's name in the shared lift colour, so the label matches LiftPainter's lines.
 * getLiftId returns the uuid given to the constructor.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.content.Context;
import android.graphics.PointF;

import fr.zenberel.components.runwaymap.core.model.LiftType;

/**
 * Writes a lift's name in the lift colour.
 */
public class LiftLabelPainter extends WayLabelPainter {

	public LiftLabelPainter(Context context, long aLiftId, PointF aPosition, Float anOrientation, String aName, LiftType aLiftType) {
		super(aLiftId, aPosition, anOrientation, aName, LiftPainter.LIFT_COLOR);
	}

	public long getLiftId() {
		return getWayId();
	}
}
