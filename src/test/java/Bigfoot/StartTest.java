/*
 * Starts the game without waiting and samples the pixel at (88, 104), the centre of the 176×208
 * screen, to see each splash screen in turn. It then checks that the main menu draws New game
 * first and no Continue, since no game is saved.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class StartTest extends PhoneTest {
    @Test
    public void showsBothSplashScreensThenTheMainMenu() throws Exception {
        start(STOCK_DEVICE);
        waitFor(3000, () -> pixel(screen(), 88, 104) == 0x203080);
        waitFor(3000, () -> pixel(screen(), 88, 104) == 0x206030);
        waitFor(3000, () -> get("uiMode") == 2);
        assertEquals("New game", selected());
        assertEquals(10132122, pixel(screen(), 88, 104));
        // Four items of 207 / 4 pixels each, with no Continue second.
        int top = (207 / 4 - ((Font) field("menuFont")).getHeight()) / 2;
        assertTrue(showsCentred("New game", "menuFont", top));
        // Continue's slot would be the second, one item height lower.
        assertFalse(showsCentred("Continue", "menuFont", 207 / 4 + top));
    }
}
