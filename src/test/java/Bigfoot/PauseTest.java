/*
 * Pauses and resumes a Time trial with the right soft key, goes to the menu with the left soft key
 * and comes back through Continue. It then checks that a race started after one left while paused
 * starts unpaused, sits in its countdown, and pauses only on the first press after the Pause label
 * appears.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class PauseTest extends PhoneTest {
    static boolean showsRightSoftKey(String label) {
        // The label is drawn at the screen's bottom-right corner: x 176, y 208, anchor 40
        // (BOTTOM|RIGHT).
        return shows(label, (Font) field("hudFont"), 176, 208, 40);
    }

    @Test
    public void pauseContinueAndMenuDuringARace() throws Exception {
        startToMenu(STOCK_DEVICE);
        startTimeTrial();
        waitFor(2000, () -> showsRightSoftKey("Pause"));
        press(RIGHT_SOFT);
        assertTrue(showsRightSoftKey("Continue"));
        // While paused the frame counter must not move over half a second.
        int frames = get("frameCount");
        Thread.sleep(500);
        assertEquals(frames, get("frameCount"));
        press(RIGHT_SOFT);
        waitFor(2000, () -> get("frameCount") > frames + 2 && showsRightSoftKey("Pause"));

        press(LEFT_SOFT);
        assertEquals("New game", selected());
        press(DOWN);
        // A race left for the menu makes Continue appear as the second item.
        assertEquals("Continue", selected());
        int before = get("frameCount");
        press(SELECT);
        waitFor(2000, () -> get("uiMode") == 5 && get("frameCount") > before);

        // Paused, then Menu, then a new race: it waits for its countdown and pauses on the first press.
        press(RIGHT_SOFT, LEFT_SOFT);
        startTimeTrial();
        assertEquals(0, get("paused"));
        assertEquals(4, get("countdownStep"));
        waitFor(2000, () -> showsRightSoftKey("Pause"));
        press(RIGHT_SOFT);
        assertEquals(1, get("paused"));
    }
}
