/*
 * Calls MicroEmulator's pauseApp and then startApp during a running Time trial. It checks that the
 * same canvas stays on screen, that frames keep advancing, that the race mode holds and that one
 * game thread is running.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class ResumeTest extends PhoneTest {
    @Test
    public void aResumeKeepsTheGame() throws Exception {
        startToMenu(STOCK_DEVICE);
        startTimeTrial();
        Thread.sleep(1000);
        int frames = get("frameCount");
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        assertSame(canvas, Display.getDisplay(midlet).getCurrent());
        waitFor(2000, () -> get("frameCount") > frames + 5);
        assertEquals(5, get("uiMode"));
        assertEquals(1, gameThreads());
    }
}
