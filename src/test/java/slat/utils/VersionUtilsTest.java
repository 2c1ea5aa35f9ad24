/*
 * Checks that compareVersion compares dot-separated parts as numbers, counts missing trailing
 * parts as zero, and reads a non-numeric part by its leading digits.
 */
package slat.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionUtilsTest {

    @Test
    public void comparesPartsAsNumbers() {
        // As numbers, 10 is above 9, while comparing as text would put "2.10" below "2.9".
        assertTrue(VersionUtils.compareVersion("2.10", "2.9") > 0);
        assertTrue(VersionUtils.compareVersion("1.4.2", "1.5") < 0);
        // The missing third part counts as 0.
        assertEquals(0, VersionUtils.compareVersion("1.2", "1.2.0"));
        assertTrue(VersionUtils.compareVersion("1.2.1", "1.2") > 0);
    }

    @Test
    public void nonNumericPartsCountByLeadingDigits() {
        // "1-beta" reads as 1, so these two compare equal.
        assertEquals(0, VersionUtils.compareVersion("3.1-beta", "3.1"));
        // The market may answer "Varies with device": never newer than an installed version.
        assertTrue(VersionUtils.compareVersion("Varies with device", "1.0") < 0);
    }
}
