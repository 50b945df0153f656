/*
 * Checks two rules of the game: how the Settings record store starts and stores numbers, and how
 * loadTextLines wraps and justifies text for the 176-pixel screen. The first test reads the eight
 * fresh records, toggles the language record through Settings, writes a best time and restarts to
 * see it shown. The second calls loadTextLines by reflection and rebuilds each paragraph of the
 * Help resource from its lines.
 */
package Bigfoot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class RulesTest extends PhoneTest {
    @Test
    public void aNewRecordStoreReadsMinusOneAndSavedNumbersAreLowestByteFirst() throws Exception {
        startToMenu(STOCK_DEVICE);
        // Byte lengths of records 1 to 8; every byte starts as -1, so each four-byte number reads
        // -1.
        int[] lengths = {4, 4, 4, 4, 4, 20, 16, 4};
        for (int id = 1; id <= 8; id++) {
            byte[] bytes = record(id);
            assertEquals(lengths[id - 1], bytes.length);
            for (byte value : bytes) {
                assertEquals(-1, value);
            }
        }
        // -1 is no language (English), no track to continue and no best time.
        assertEquals("New game", selected());
        assertNull(((String[]) field("menuItems"))[1]);

        // On the stock device Vibrate is hidden, so the first Settings item toggles the language:
        // 1 is stored as bytes 1, 0, 0, 0, lowest byte first, and a second SELECT stores 0.
        press(DOWN, SELECT, SELECT);
        assertArrayEquals(new byte[] {1, 0, 0, 0}, record(5));
        press(SELECT);
        assertArrayEquals(new byte[] {0, 0, 0, 0}, record(5));
        // Five best times, one per track: 300 for the first track, -1 (no time) for the others.
        setRecord(6, 300, -1, -1, -1, -1);
        press(DOWN, SELECT);
        quit();
        startToMenu(STOCK_DEVICE);
        press(SELECT, DOWN, DOWN, SELECT);
        // Best times are in seconds and shown as minutes:seconds, so 300 shows as 05:00.
        assertEquals(300, get("displayTime"));
        assertTrue(showsCentred("05:00", "titleFont", 104));
    }

    @Test
    public void textLinesAreWrappedToTheScreenAndSpreadToItsEdges() throws Exception {
        startToMenu(STOCK_DEVICE);
        Font font = (Font) field("bodyFont");
        Method load = RaceCanvas.class.getDeclaredMethod("loadTextLines", String.class);
        load.setAccessible(true);
        String[] lines = (String[]) load.invoke(canvas, "Help");
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        InputStream stream = RaceCanvas.class.getResourceAsStream("/Bigfoot/Help-E.txt");
        for (int read; (read = stream.read()) != -1; ) {
            text.write(read);
        }
        int line = 0;
        for (String paragraph : text.toString("US-ASCII").split("\n")) {
            StringBuilder joined = new StringBuilder();
            // Lines are taken until the joined text reaches the paragraph's length; spaces added
            // by justification are squeezed back to one, so the joined lines must equal the
            // paragraph exactly.
            while (joined.length() < paragraph.length()) {
                String shown = lines[line++];
                int width = font.stringWidth(shown);
                assertTrue(shown, width <= 176);
                joined.append(joined.length() == 0 ? "" : " ").append(shown.replaceAll(" +", " "));
                // Every line but a paragraph's last has its spaces spread to touch both edges of the screen.
                assertTrue(shown, joined.length() >= paragraph.length() || width > 176 - font.charWidth(' '));
            }
            assertEquals(paragraph, joined.toString());
        }
        assertEquals(lines.length, line);
        // More than six lines shows that the text really was wrapped.
        assertTrue(line > 6);
        // A text that is not there shows as one empty line.
        assertArrayEquals(new String[] {""}, (String[]) load.invoke(canvas, "Missing"));
        // One word before a word too long for the screen: a line with no space to spread, then the long word cut.
        FutureTask<Object> task = new FutureTask<>(() -> load.invoke(canvas, "OneWord"));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        lines = (String[]) task.get(5, TimeUnit.SECONDS);
        assertEquals("Jump", lines[0]);
        assertTrue(lines.length > 2);
        // Past "Jump", the remaining lines join back into the whole long word, so cutting it loses
        // no characters.
        assertEquals("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW", String.join("", lines).substring(4));
        quit();
    }
}
