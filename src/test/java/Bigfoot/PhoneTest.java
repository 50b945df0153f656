package Bigfoot;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts Bigfoot.Mototrax in MicroEmulator's headless mode inside the test's JVM, presses keys as the phone
// does and reads what the game leaves: the "Settings" record store, the screen and the game's own fields.
public abstract class PhoneTest {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final String STOCK_DEVICE = "org.microemu.device.j2se.J2SEDevice";
    static final String VIBRATING_DEVICE = "VibratingDevice";

    static MIDlet midlet;
    static RaceCanvas canvas;

    @BeforeClass
    public static void newPhone() {
        delete(new File(System.getProperty("user.home"), ".microemulator"));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        for (int k = 0; files != null && k < files.length; k++) {
            delete(files[k]);
        }
        file.delete();
    }

    static void start(String device) throws Exception {
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "--device", device, "Bigfoot.Mototrax"});
        waitFor(60000, () -> (midlet = MIDletBridge.getCurrentMIDlet()) instanceof Mototrax
                && Display.getDisplay(midlet).getCurrent() instanceof RaceCanvas);
        canvas = (RaceCanvas) Display.getDisplay(midlet).getCurrent();
    }

    // Starts the game and waits through the splash screens for the main menu.
    static void startToMenu(String device) throws Exception {
        start(device);
        waitFor(10000, () -> get("uiMode") == 2);
    }

    // Quit → Yes from the main menu, as a player closes the game.
    static void quit() throws Exception {
        while (get("menuCursor") != 4) {
            press(UP);
        }
        press(SELECT, SELECT);
        waitFor(5000, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Mototrax));
    }

    // The game thread waits for a key only once it has drawn the screen: a key pressed before that wakes nothing,
    // so each press comes a moment after the screen changed, as a player's would.
    static void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            Thread.sleep(150);
            canvas.keyPressed(key);
            canvas.keyReleased(key);
            Thread.sleep(300);
        }
    }

    static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Object field(String name) {
        try {
            Field field = RaceCanvas.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(canvas);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static int get(String name) {
        Object value = field(name);
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
    }

    static int get(String name, int index) {
        Object values = field(name);
        return values instanceof boolean[] ? (((boolean[]) values)[index] ? 1 : 0) : ((int[]) values)[index];
    }

    static String selected() {
        return ((String[]) field("menuItems"))[get("menuCursor")];
    }

    static byte[] record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("Settings", false);
        try {
            return store.getRecord(id);
        } finally {
            store.closeRecordStore();
        }
    }

    // The index-th number of a record, four bytes each, lowest byte first.
    static int recordInt(int id, int index) throws Exception {
        byte[] bytes = record(id);
        return (bytes[index * 4] & 0xff) | (bytes[index * 4 + 1] & 0xff) << 8
                | (bytes[index * 4 + 2] & 0xff) << 16 | bytes[index * 4 + 3] << 24;
    }

    static void setRecord(int id, int... values) throws Exception {
        byte[] bytes = new byte[values.length * 4];
        for (int k = 0; k < bytes.length; k++) {
            bytes[k] = (byte) (values[k / 4] >> (k % 4) * 8);
        }
        RecordStore store = RecordStore.openRecordStore("Settings", false);
        store.setRecord(id, bytes, 0, bytes.length);
        store.closeRecordStore();
    }

    // What paint shows of the game's 176×208 screen.
    static Image screen() {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image screen, int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x + (canvas.getWidth() - 176) / 2, y + (canvas.getHeight() - 208) / 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    // True where the screen is white wherever the text, drawn alone in white, is.
    static boolean shows(String text, Font font, int x, int y, int anchor) {
        Image shown = screen();
        int width = shown.getWidth();
        int height = shown.getHeight();
        Image alone = Image.createImage(width, height);
        Graphics graphics = alone.getGraphics();
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(0xffffff);
        graphics.setFont(font);
        graphics.drawString(text, x + (width - 176) / 2, y + (height - 208) / 2, anchor);
        int[] was = new int[width * height];
        int[] ink = new int[width * height];
        shown.getRGB(was, 0, width, 0, 0, width, height);
        alone.getRGB(ink, 0, width, 0, 0, width, height);
        for (int k = 0; k < ink.length; k++) {
            if ((ink[k] & 0xffffff) == 0xffffff && (was[k] & 0xffffff) != 0xffffff) {
                return false;
            }
        }
        return true;
    }

    // From the main menu, on New game: a Time trial on the current track, past its countdown.
    static void startTimeTrial() throws InterruptedException {
        press(SELECT, DOWN, DOWN, SELECT, SELECT);
        startRace();
    }

    // On a race's start screen: starts the countdown and waits until the race runs.
    static void startRace() throws InterruptedException {
        waitFor(10000, () -> get("uiMode") == 6);
        press(SELECT);
        waitFor(10000, () -> get("uiMode") == 5);
    }

    static int gameThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement element : stack) {
                if (element.getClassName().equals(RaceCanvas.class.getName()) && element.getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    // True where the screen shows the text centred, at y, in the game's font of that name.
    static boolean showsCentred(String text, String fontName, int y) {
        Font font = (Font) field(fontName);
        return shows(text, font, (176 - font.stringWidth(text)) / 2, y, 20);
    }

    // Starts the countdown of a race waiting on its start screen, then rides at top speed until the race ends.
    static void race() throws InterruptedException {
        startRace();
        while (get("currentState") == 13) {
            if (get("throttle") == 0 && get("speed") < 11 && get("uiMode") == 5) {
                canvas.keyPressed(RIGHT);
            }
            Thread.sleep(100);
        }
        canvas.keyReleased(RIGHT);
    }
}
