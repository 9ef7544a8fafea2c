/*
 * Holds runway map settings read from JSON and exposes them only through getters; categories,
 * zoomArea and vailShazamUrl stay null unless the input supplies them.
 */
package fr.zenberel.modules.runwaymap.core.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class Runways {
    /**
     * The JSON key differs from the field name, so this annotation binds "carouselIcons" to
     * categories.
     */
    @JsonProperty(value = "carouselIcons")
    private ArrayList<Category> categories;
    private ZoomArea zoomArea;
    /**
     * Keeps 100 when the input omits this value, as wayNameZoomLevel does too.
     */
    private float zoomLevelSlope = 100;
    private float wayNameZoomLevel = 100;
    private String vailShazamUrl;

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ZoomArea getZoomArea() {
        return zoomArea;
    }

    public float getZoomLevelSlope() {
        return zoomLevelSlope;
    }

    public float getWayNameZoomLevel() {
        return wayNameZoomLevel;
    }

    public String getVailShazamUrl() {
        return vailShazamUrl;
    }

}
