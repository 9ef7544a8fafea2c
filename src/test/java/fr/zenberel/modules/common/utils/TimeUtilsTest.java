/*
 * Pins the duration formats on edge values: 59,999 ms holds no whole minute and gives "00:00",
 * 90,000,000 ms gives "25:00" because hours never wrap, and 60,007 ms drops its minute to give
 * "00.007".
 */
package fr.zenberel.modules.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void formatsHoursMinutesAndSecondsMillis() {
        assertEquals("01:02", TimeUtils.formatTimeHourMinutes(3_723_456));
        assertEquals("03.456", TimeUtils.formatTimeSecondesMillis(3_723_456));
        assertEquals("00:00", TimeUtils.formatTimeHourMinutes(59_999));
        assertEquals("59.999", TimeUtils.formatTimeSecondesMillis(59_999));
        assertEquals("25:00", TimeUtils.formatTimeHourMinutes(90_000_000));
        assertEquals("00.007", TimeUtils.formatTimeSecondesMillis(60_007));
    }
}
