/*
 * Draws one stretch of a slope in its level's colour, and keeps the level for callers to read.
 * LEVEL_COLORS is indexed by SlopeLevel.ordinal(), so its entries must follow the order GREEN,
 * BLUE, RED, BLACK; e.g. RED has ordinal 2 and gets the third entry.
 */
package fr.zenberel.components.runwaymap.ui.painter;

import android.content.Context;
import android.graphics.Color;

import fr.zenberel.components.runwaymap.core.model.SlopeLevel;
import fr.zenberel.components.runwaymap.core.model.SlopePath;

/**
 * Draws a stretch of a slope in its level's colour.
 */
public class SlopePainter extends WayPainter {
	/** The colour of each slope level, by ordinal. */
	static final int[] LEVEL_COLORS = {0xFF2E9E3E, 0xFF1E63D0, 0xFFD62828, Color.BLACK};

	private final SlopeLevel level;

	public SlopePainter(Context context, long aSlopeId, SlopePath aPath, SlopeLevel aLevel, String aName) {
		// A SlopeLevel without a matching entry would throw ArrayIndexOutOfBoundsException here.
		super(aSlopeId, aPath, LEVEL_COLORS[aLevel.ordinal()]);
		level = aLevel;
	}

	public long getSlopeId() {
		return getWayId();
	}

	public SlopeLevel getLevel() {
		return level;
	}
}
