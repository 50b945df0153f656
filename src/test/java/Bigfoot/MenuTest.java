package Bigfoot;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest extends PhoneTest {
    @Test
    public void upDownAndSelectSkipHiddenItems() throws Exception {
        startToMenu(STOCK_DEVICE);
        // No saved game: Continue is hidden, in both directions and when wrapping around.
        press(DOWN);
        assertEquals("Settings", selected());
        press(DOWN, DOWN, DOWN);
        assertEquals("New game", selected());
        press(UP);
        assertEquals("Quit", selected());
        press(UP, UP, UP);
        assertEquals("New game", selected());
        // A phone that can't vibrate hides Vibrate; Sound is always hidden.
        press(DOWN, SELECT);
        assertEquals("Russian", selected());
        press(DOWN);
        assertEquals("Return", selected());
        press(SELECT, SELECT);
        assertEquals("Championship", selected());
        press(UP);
        assertEquals("Return", selected());
        press(SELECT);
        assertEquals("New game", selected());
        assertEquals(2, get("uiMode"));
    }
}
