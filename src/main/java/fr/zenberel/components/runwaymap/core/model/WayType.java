/*
 * Whether a way is a slope, coloured by its level, or a lift.
 */
package fr.zenberel.components.runwaymap.core.model;

public enum WayType {
	SLOPE, LIFT
}
