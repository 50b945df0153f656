package Bigfoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChampionshipTest extends PhoneTest {
    @Test
    public void racesTheComputerRiderSavesTheScoresAndGoesOnToTheNextTrack() throws Exception {
        startToMenu(STOCK_DEVICE);
        press(SELECT);
        assertEquals("Championship", selected());
        press(SELECT, RIGHT, SELECT);
        race();
        // The player's bike is the second one, the computer rider's the third.
        assertArrayEquals(new byte[] {-1, 0, 1, -1}, record(8));
        waitFor(10000, () -> get("uiMode") == 1);
        assertEquals(1, recordInt(4, 0));
        // The scores are the riders' positions when the player finished; the player rides at x 16.
        assertEquals(16, recordInt(7, 0));
        assertEquals(get("totalTimes", 1), recordInt(7, 1));
        assertTrue(showsCentred("Track: 2", "titleFont", 0));
    }
}
