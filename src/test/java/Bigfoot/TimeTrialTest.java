package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class TimeTrialTest extends PhoneTest {
    static boolean showsTitle(String text) {
        Font font = (Font) field("titleFont");
        return shows(text, font, (176 - font.stringWidth(text)) / 2, 0, 20);
    }

    @Test
    public void savesAndShowsTheBestTimeAndGoesOnOnlyAfterANewBest() throws Exception {
        startToMenu(STOCK_DEVICE);
        press(SELECT, DOWN, DOWN);
        assertEquals("Time trial", selected());
        press(SELECT);
        assertTrue(showsTitle("Track: 1"));
        assertEquals(-1, get("displayTime"));
        press(SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 1);
        int best = recordInt(6, 0);
        assertTrue(best > 0);
        assertEquals(1, recordInt(4, 0));
        assertTrue(showsTitle("Track: 2"));

        // A best time of one second on track 2 can't be beaten: the player rides track 2 again.
        setRecord(6, best, 1, -1, -1, -1);
        press(SELECT, LEFT_SOFT);
        quit();
        startToMenu(STOCK_DEVICE);
        press(DOWN);
        assertEquals("Continue", selected());
        press(SELECT);
        assertTrue(showsTitle("Track: 2"));
        Font font = (Font) field("titleFont");
        assertTrue(shows("00:01", font, (176 - font.stringWidth("00:01")) / 2, 104, 20));
        press(SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 1);
        assertTrue(showsTitle("Track: 2"));
        assertFalse(showsTitle("Track: 3"));
        assertEquals(1, recordInt(6, 1));
        assertEquals(1, recordInt(4, 0));
    }
}
