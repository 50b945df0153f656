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

        // Multi players saved before the last track: Player 1 on bike 1 far ahead of Player 2 on bike 2, and
        // Player 2 rides first. Each player's time goes to their own total and the lowest total wins.
        setRecord(3, 1);
        setRecord(4, 4);
        setRecord(7, 0, 100000, 0, 0);
        setRecord(8, 0xffff0100);
        quit();
        startToMenu(STOCK_DEVICE);
        press(DOWN, SELECT, DOWN, SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 2);
        assertEquals(0, recordInt(7, 0));
        assertEquals(100000 + get("lapTimes", 0), recordInt(7, 1));
        press(SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 8);
        assertEquals(get("lapTimes", 1), recordInt(7, 0));
        assertEquals(0, ((byte[]) field("bikeIds"))[get("winnerIndex")]);
    }
}
