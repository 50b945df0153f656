package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContinueTest extends PhoneTest {
    @Test
    public void continuesASavedGameAfterARestartAndEndsOnTheWinnerScreen() throws Exception {
        startToMenu(STOCK_DEVICE);
        // A Championship saved before its last track: the player on bike 2, the computer rider on bike 3.
        setRecord(3, 0);
        setRecord(4, 4);
        setRecord(7, 1000, 0, 0, 0);
        setRecord(8, 0xff0100ff);
        quit();
        startToMenu(STOCK_DEVICE);
        press(DOWN);
        assertEquals("Continue", selected());
        press(SELECT);
        assertEquals(4, get("trackIndex"));
        race();
        waitFor(10000, () -> get("uiMode") == 8);
        assertEquals(-1, recordInt(4, 0));
        assertEquals(0, get("winnerIndex"));
        assertTrue(showsCentred("Winner!", "titleFont", 0));
        press(SELECT);
        assertEquals("New game", selected());
        assertNull(((String[]) field("menuItems"))[1]);
    }
}
