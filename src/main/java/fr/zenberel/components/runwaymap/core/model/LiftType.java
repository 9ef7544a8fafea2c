/*
 * The kinds of lift a LIFT way can be, read from its liftType field.
 */
package fr.zenberel.components.runwaymap.core.model;

public enum LiftType {
	DRAG_LIFT, CHAIRLIFT, GONDOLA
}
