/*
 * Draws one stretch of a lift. Every lift uses LIFT_COLOR, which LiftLabelPainter also reads, so a
 * lift's line and name share one colour.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.content.Context;

import fr.zenberel.components.runwaymap.core.model.LiftType;
import fr.zenberel.components.runwaymap.core.model.SlopePath;

/**
 * Draws a stretch of a lift in the lift colour.
 */
public class LiftPainter extends WayPainter {
	/**
	 * The alpha here is full; WayPainter.draw replaces it on each draw.
	 */
	static final int LIFT_COLOR = 0xFFF08C00;

	public LiftPainter(Context context, long aLiftId, SlopePath aPath, LiftType aLiftType, String aName) {
		super(aLiftId, aPath, LIFT_COLOR);
	}

	public long getLiftId() {
		return getWayId();
	}
}
