/*
 * Runs the game on VibratingDevice, whose vibrate calls print to standard output, and checks that
 * the Vibrate and language settings are stored in records 2 and 5 and outlast a restart. It also
 * checks that vibration during a race follows the setting. Output goes to printed from the start,
 * so vibrationsWhileRiding can count the calls.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SettingsTest extends PhoneTest {
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    // Vibrations of 200 ms that the stand-in device printed while the race ran for two seconds.
    static int vibrationsWhileRiding() throws InterruptedException {
        waitFor(10000, () -> get("uiMode") == 5);
        printed.reset();
        Thread.sleep(2000);
        // A limit of -1 keeps trailing empty pieces, so the piece count is one more than the
        // matches even when the text ends in one.
        return printed.toString().split("vibrate 200", -1).length - 1;
    }

    @Test
    public void vibrateAndLanguageAreSavedAndFollowed() throws Exception {
        // Set before the game starts, so that every print from the device lands in printed.
        System.setOut(new PrintStream(printed, true));
        startToMenu(VIBRATING_DEVICE);
        press(DOWN, SELECT);
        assertEquals("Vibrate Off", selected());
        press(SELECT);
        assertEquals("Vibrate On", selected());
        assertEquals(1, recordInt(2, 0));
        press(SELECT);
        assertEquals("Vibrate Off", selected());
        // Off is stored as -1, the same as an untouched record.
        assertEquals(-1, recordInt(2, 0));
        press(SELECT, DOWN);
        assertEquals("Russian", selected());
        press(SELECT);
        assertEquals("Английский", selected());
        // Choosing Russian stores 1 and reloads helpText in Russian.
        assertEquals(1, recordInt(5, 0));
        assertTrue(((String[]) field("helpText"))[0].startsWith("Мотокросс"));
        press(DOWN, SELECT);
        assertEquals("Новая игра", selected());

        quit();
        startToMenu(VIBRATING_DEVICE);
        assertEquals("Новая игра", selected());
        press(DOWN, SELECT);
        assertEquals("Вибрация Вкл", selected());
        press(UP, SELECT);
        startTimeTrial();
        // With the item reading Вибрация Вкл, two seconds of riding print no vibration.
        assertEquals(0, vibrationsWhileRiding());

        // Menu, Settings and SELECT on its first item toggle the item to Вибрация Выкл; UP wraps
        // to Return.
        press(LEFT_SOFT, DOWN, DOWN, SELECT, SELECT);
        assertEquals("Вибрация Выкл", selected());
        press(UP, SELECT, DOWN);
        assertEquals("Продолжить", selected());
        press(SELECT);
        assertTrue(vibrationsWhileRiding() > 10);
    }
}
