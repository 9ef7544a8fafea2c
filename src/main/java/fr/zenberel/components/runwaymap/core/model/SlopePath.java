/*
 * One drawn stretch of a way: its terrain points, joined in list order by a single line.
 */
package fr.zenberel.components.runwaymap.core.model;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A stretch of a way, as terrain points.
 */
public class SlopePath {
	private ArrayList<PointF> points;

	public ArrayList<PointF> getPoints() {
		return points;
	}
}
