/*
 * One slope or lift as read from the map JSON, exposed read-only. wayType tells whether level or
 * liftType applies, subPath holds the stretches that are each drawn as a separate line, and
 * labelPosition places the name.
 */
package fr.zenberel.components.runwaymap.core.model;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A slope or a lift of the runway map: its sub-paths and where its name is written.
 */
public class WayRepresentation {
	private long uuid;
	private String name;
	private WayType wayType;
	private SlopeLevel level;
	private LiftType liftType;
	private ArrayList<SlopePath> subPath;
	private PointF labelPosition;
	/**
	 * Boxed so it can be absent; drawTerrainText treats a null orientation as 0 degrees and writes
	 * the name level.
	 */
	private Float labelOrientation;

	public long getUuid() {
		return uuid;
	}

	public String getName() {
		return name;
	}

	public WayType getWayType() {
		return wayType;
	}

	public SlopeLevel getLevel() {
		return level;
	}

	public LiftType getLiftType() {
		return liftType;
	}

	public ArrayList<SlopePath> getSubPath() {
		return subPath;
	}

	public PointF getLabelPosition() {
		return labelPosition;
	}

	public Float getLabelOrientation() {
		return labelOrientation;
	}
}
