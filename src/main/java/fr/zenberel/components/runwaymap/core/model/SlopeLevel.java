/*
 * The difficulty of a slope; each ordinal indexes SlopePainter.LEVEL_COLORS, so the order matters.
 */
package fr.zenberel.components.runwaymap.core.model;

/**
 * Slope levels from the easiest to the hardest.
 */
public enum SlopeLevel {
	GREEN, BLUE, RED, BLACK
}
