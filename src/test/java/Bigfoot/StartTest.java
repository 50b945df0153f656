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
        Font font = (Font) field("menuFont");
        assertTrue(shows("New game", font, (176 - font.stringWidth("New game")) / 2, (207 / 4 - font.getHeight()) / 2, 20));
        assertFalse(shows("Continue", font, (176 - font.stringWidth("Continue")) / 2, 207 / 4 + (207 / 4 - font.getHeight()) / 2, 20));
    }
}
