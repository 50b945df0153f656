/*
 * Rides a Time trial on the first track and checks that its best time goes into record 6 and that
 * record 4 moves on to the next track. With a one-second best written for track 2 and a restart,
 * riding track 2 again leaves that best and the track index unchanged, and the game stays on track
 * 2.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeTrialTest extends PhoneTest {
    @Test
    public void savesAndShowsTheBestTimeAndGoesOnOnlyAfterANewBest() throws Exception {
        startToMenu(STOCK_DEVICE);
        press(SELECT, DOWN, DOWN);
        assertEquals("Time trial", selected());
        press(SELECT);
        assertTrue(showsCentred("Track: 1", "titleFont", 0));
        // -1 means no best time is stored for track 1 yet.
        assertEquals(-1, get("displayTime"));
        press(SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 1);
        int best = recordInt(6, 0);
        assertTrue(best > 0);
        assertEquals(1, recordInt(4, 0));
        assertTrue(showsCentred("Track: 2", "titleFont", 0));

        // A best time of one second on track 2 can't be beaten: the player rides track 2 again.
        setRecord(6, best, 1, -1, -1, -1);
        press(SELECT, LEFT_SOFT);
        quit();
        startToMenu(STOCK_DEVICE);
        press(DOWN);
        assertEquals("Continue", selected());
        press(SELECT);
        assertTrue(showsCentred("Track: 2", "titleFont", 0));
        assertTrue(showsCentred("00:01", "titleFont", 104));
        press(SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 1);
        assertTrue(showsCentred("Track: 2", "titleFont", 0));
        assertFalse(showsCentred("Track: 3", "titleFont", 0));
        assertEquals(1, recordInt(6, 1));
        // Track index 1 is track 2, counting from 0.
        assertEquals(1, recordInt(4, 0));
    }
}
