/*
 * Holds the map's scale: at scale 800, terrain point 0.5 lands on source pixel 400.
 */
package fr.zenberel.components.runwaymap.core.model;

/**
 * A level of the runway map: its image shows the terrain at scale source pixels per terrain unit.
 */
public class MapLevel {
	private float scale;

	public float getScale() {
		return scale;
	}
}
