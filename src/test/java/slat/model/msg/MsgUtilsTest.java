/*
 * Checks MsgUtils texts by code. Code 16's text mentions an update and differs from the text of
 * every other code from 0 to 29. Codes 15 and 13 name their causes, and an unknown code such as 99
 * gets "Error " followed by the number.
 */
package slat.model.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MsgUtilsTest {

    @Test
    public void appTooOldHasItsOwnText() {
        // DialogHelper offers the update button when a message equals the text of code 16.
        String tooOld = MsgUtils.getMessage(16);
        assertTrue(tooOld, tooOld.toLowerCase().contains("update"));
        // Only codes 0 to 29 are compared with code 16's text.
        for (int code = 0; code < 30; code++) {
            if (code != 16) {
                assertNotEquals(tooOld, MsgUtils.getMessage(code));
            }
        }
    }

    @Test
    public void knownAndUnknownCodes() {
        assertTrue(MsgUtils.getMessage(15).contains("CRC"));
        assertTrue(MsgUtils.getMessage(13).toLowerCase().contains("funds"));
        assertEquals("Error 99", MsgUtils.getMessage(99));
    }
}
