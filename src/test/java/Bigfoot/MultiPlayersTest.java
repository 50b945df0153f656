/*
 * Drives a two-player game from the main menu: a second player is added, then each player rides
 * the first track in turn. Record 8 holds the bikes given to the players and record 7 their times;
 * the menu hides a player who has already ridden.
 */
package Bigfoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MultiPlayersTest extends PhoneTest {
    @Test
    public void twoPlayersRideTheTrackInTurnThenGoOnToTheNextTrack() throws Exception {
        startToMenu(STOCK_DEVICE);
        press(SELECT, DOWN);
        assertEquals("Multi players", selected());
        press(SELECT, SELECT);
        assertEquals("Player 1", selected());
        press(SELECT);
        // One player alone can't start a track.
        assertEquals(4, get("currentState"));
        assertEquals("Player 1", selected());
        press(DOWN);
        assertEquals("New player", selected());
        press(SELECT);
        // New player makes the new player the current one, counted from 0.
        assertEquals(1, get("humanIndex"));
        press(SELECT);
        // One byte per bike: bike 0 is player 0, bike 1 is player 1, and -1 marks the two unused
        // bikes.
        assertArrayEquals(new byte[] {0, 1, -1, -1}, record(8));
        press(DOWN);
        assertEquals("Player 2", selected());
        press(UP, SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 2);
        assertEquals("Player 2", selected());
        // Player 1's item is nulled once they have ridden, so only Player 2 can be chosen next.
        assertNull(((String[]) field("menuItems"))[0]);
        int firstTime = recordInt(7, 0);
        assertTrue(firstTime > 0);
        press(SELECT);
        race();
        waitFor(10000, () -> get("uiMode") == 2);
        // Once both have ridden, record 4 moves to track index 1 and Player 1's time is left as it
        // was.
        assertEquals(1, recordInt(4, 0));
        assertEquals(firstTime, recordInt(7, 0));
        assertTrue(recordInt(7, 1) > 0);
        assertEquals("Player 1", selected());
        press(DOWN);
        assertEquals("Player 2", selected());
    }
}
