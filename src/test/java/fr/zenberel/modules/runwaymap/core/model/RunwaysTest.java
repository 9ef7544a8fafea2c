/*
 * Reads the runway map settings from single-quoted JSON with Jackson and checks that the given
 * values come through and the defaults apply.
 */
package fr.zenberel.modules.runwaymap.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

public class RunwaysTest {
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

    @Test
    public void readsTheSettingsFromJson() throws Exception {
        // Both carousel entries become categories, the empty one included, and the unknown icon
        // and top fields are ignored; the integer 3 reads as 3f, and the URL string is kept as
        // given.
        Runways runways = MAPPER.readValue("{'carouselIcons':[{'icon':'lift'},{}],'zoomArea':{'top':1},"
                + "'zoomLevelSlope':2.5,'wayNameZoomLevel':3,'vailShazamUrl':'https://shazam.example'}", Runways.class);
        assertEquals(2, runways.getCategories().size());
        assertNotNull(runways.getZoomArea());
        assertEquals(2.5f, runways.getZoomLevelSlope(), 0);
        assertEquals(3f, runways.getWayNameZoomLevel(), 0);
        assertEquals("https://shazam.example", runways.getVailShazamUrl());
    }

    @Test
    public void zoomLevelsAre100WhenAbsent() throws Exception {
        // With every key missing, both zoom levels default to 100 and categories stays null rather
        // than becoming empty.
        Runways runways = MAPPER.readValue("{}", Runways.class);
        assertEquals(100f, runways.getZoomLevelSlope(), 0);
        assertEquals(100f, runways.getWayNameZoomLevel(), 0);
        assertNull(runways.getCategories());
    }
}
