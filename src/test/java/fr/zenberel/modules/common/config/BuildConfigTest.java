/*
 * Checks that each module's generated BuildConfig carries the expected ClientConfig enum value. A
 * renamed constant or a changed build setting fails here rather than in the running app.
 */
package fr.zenberel.modules.common.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BuildConfigTest {

    @Test
    public void modulesBuildConfigsKeepTheirClientValues() {
        assertEquals(ClientConfig.CustomerType.MOUNTAIN, fr.zenberel.skiplus.modules.core.BuildConfig.CUSTOMER_TYPE);
        assertEquals(ClientConfig.ResortArea.EU, fr.zenberel.modules.runwaymap.BuildConfig.SKIPLUS_RESORT_AREA);
        assertEquals(ClientConfig.TemperatureUnit.CELSIUS, fr.zenberel.modules.video.BuildConfig.DEFAULT_TEMPERATURE_UNIT);
        assertEquals(ClientConfig.DistanceUnit.METRIC, fr.zenberel.skiplus.modules.tracking.BuildConfig.DEFAULT_DISTANCE_UNIT);
    }
}
