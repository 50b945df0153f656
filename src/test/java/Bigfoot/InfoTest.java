/*
 * Opens Help and then About from the Info menu and compares screen pixels with the loaded
 * textLines, checking that the text screen shows lines in order from the scroll offset, that DOWN
 * moves them up by one and that scrolling up stops at the first line.
 */
package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class InfoTest extends PhoneTest {
    // True where the screen shows the text line at the given row of the text screen.
    static boolean showsLine(String line, int row) {
        Font font = (Font) field("bodyFont");
        int height = font.getHeight();
        // Rows sit below a gap of 208 mod the font height, so row r is drawn at that gap plus r ×
        // height; with a 15-pixel font, 208 / 15 × 15 is 195, the gap is 13 and row 2 is at y 43.
        // Anchor 20 is TOP|LEFT.
        return shows(line, font, 0, 208 - 208 / height * height + row * height, 20);
    }

    @Test
    public void helpAndAboutScroll() throws Exception {
        startToMenu(STOCK_DEVICE);
        press(DOWN, DOWN);
        assertEquals("Info", selected());
        press(SELECT);
        assertEquals("Help", selected());
        press(SELECT);
        String[] lines = (String[]) field("textLines");
        assertTrue(showsLine(lines[0], 0));
        assertTrue(showsLine(lines[1], 1));
        press(DOWN);
        assertTrue(showsLine(lines[1], 0));
        assertTrue(showsLine(lines[2], 1));
        // Two UPs from offset 1 show that scrolling stops at zero.
        press(UP, UP);
        assertEquals(0, get("scrollOffset"));
        assertTrue(showsLine(lines[0], 0));
        // SELECT leaves the text and goes back to the Info menu, still on Help.
        press(SELECT);
        assertEquals("Help", selected());
        press(DOWN, SELECT);
        lines = (String[]) field("textLines");
        assertEquals("Mototrax", lines[0]);
        assertTrue(showsLine("Mototrax", 0));
        assertTrue(showsLine("Version 1.0", 2));
    }
}
