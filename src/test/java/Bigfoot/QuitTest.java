/*
 * Checks the Quit question from the main menu. The right soft key answers No: it returns to the
 * menu on Quit with the same MIDlet and one game thread. SELECT and then the left soft key answer
 * Yes, which ends the MIDlet and its run loop.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest extends PhoneTest {
    @Test
    public void noGoesBackToTheMenuAndYesEndsTheMidlet() throws Exception {
        startToMenu(STOCK_DEVICE);
        press(UP);
        assertEquals("Quit", selected());
        press(SELECT);
        assertEquals(4, get("uiMode"));
        press(RIGHT_SOFT);
        assertEquals(2, get("uiMode"));
        assertEquals("Quit", selected());
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        assertEquals(1, gameThreads());
        press(SELECT, LEFT_SOFT);
        waitFor(5000, () -> MIDletBridge.getCurrentMIDlet() != midlet && gameThreads() == 0);
    }
}
