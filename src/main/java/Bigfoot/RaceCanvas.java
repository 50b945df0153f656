package Bigfoot;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// Main game canvas and game loop: menus, race simulation, controls and drawing.
public final class RaceCanvas extends Canvas implements Runnable {
    private static final int[] FONT_SIZES = {Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL};
    private static final int[] CONTACT_OFFSETS = {7, 11};
    private static final int[] REACH_OFFSETS = {4, 4, 3, 5, 8, 4, 4};
    private static final int[][] BAR_GEOMETRY = {{1, 7, 26, 45, 7}, {1, 6, 20, 41, 6}, {0, 5, 22, 38, 4}};
    private static final int[] SHADOW_OFFSETS = {0, 1, 3, 5, 5, 6, 6, 6};

    // Track data: x position and obstacle type (negative values are mud patches, others are bars)
    private static final int[][][] TRACKS = {
        {{256, 0}, {544, 0}, {944, -11}, {1200, -10}, {1456, 4}, {1912, 4}, {2368, 4},
                {2824, -1}, {3080, -10}, {3336, -11}, {3592, 0}, {3664, 1}, {3912, 4}},
        {{256, 1}, {592, 1}, {928, 1}, {1264, -7}, {1520, 4}, {1690, -6}, {1860, 4}, {2030, -6}, {2286, 1},
                {2542, 4}, {2616, -18}, {2872, 4}, {3100, -7}, {3356, -6}, {3612, 1}},
        {{256, 2}, {556, 2}, {856, 2}, {1112, 1}, {1130, -1}, {1180, -6}, {1230, -7}, {1486, 2}, {1956, -18},
                {2212, 1}, {2468, 0}, {2654, 0}, {2840, 0}, {3026, 0}, {3282, -7}, {3538, 2}},
        {{256, 1}, {442, 1}, {628, 1}, {884, 4}, {944, -11}, {1100, -6}, {1356, 1}, {1390, -1}, {1646, 1},
                {1902, 4}, {2158, 1}, {2214, -11}, {2330, -10}, {2596, 1}, {2852, 1}, {3108, 4}},
        {{256, -15}, {512, -6}, {768, -7}, {1024, 0}, {1132, 0}, {1240, 0}, {1496, 2}, {1838, -6}, {2094, 0},
                {2202, 0}, {2566, 2}, {2626, -11}, {2882, 2}, {3218, 2}, {3554, 2}}
    };

    // Frame durations in milliseconds for 18 states (0 waits until a key is handled)
    private static final long[] FRAME_DELAYS = {2000L, 2000L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 100L, 0L, 100L, 100L, 1L};

    // Labels per language: 0 English, 1 Russian
    private static final String[] SETTINGS_LABEL = {"Settings", "\u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043a\u0438"};
    private static final String[] CONTINUE_LABEL = {"Continue", "\u041f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c"};
    private static final String[] VIBRATE_OFF_LABEL = {"Vibrate Off", "\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f \u0412\u044b\u043a\u043b"};
    private static final String[] VIBRATE_ON_LABEL = {"Vibrate On", "\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f \u0412\u043a\u043b"};
    private static final String[] SOUND_OFF_LABEL = {"Sound Off", "\u0417\u0432\u0443\u043a \u0412\u044b\u043a\u043b"};
    private static final String[] SOUND_ON_LABEL = {"Sound On", "\u0417\u0432\u0443\u043a \u0412\u043a\u043b"};
    private static final String[] NEW_PLAYER_LABEL = {"New player", "\u041d\u043e\u0432\u044b\u0439 \u0438\u0433\u0440\u043e\u043a"};
    private static final String[] EXIT_LABEL = {"Exit", "\u0412\u044b\u0445\u043e\u0434"};
    private static final String[] PLAYER_PREFIX = {"Player ", "\u0418\u0433\u0440\u043e\u043a "};
    private static final String[] BEST_TIME_LABEL = {"Best time:", "\u041b\u0443\u0447\u0448\u0435\u0435 \u0432\u0440\u0435\u043c\u044f"};
    private static final String[] PRESS_ANY_KEY = {"Press any key.", "\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043b\u044e\u0431\u0443\u044e \u043a\u043b\u0430\u0432\u0438\u0448\u0443"};
    private static final String[] CONFIRM_QUESTION = {"Are you sure?", "\u0412\u044b \u0443\u0432\u0435\u0440\u0435\u043d\u044b?"};
    private static final String[] YES_LABEL = {"Yes", "\u0414\u0430"};
    private static final String[] NO_LABEL = {"No", "\u041d\u0435\u0442"};
    private static final String[] TRACK_PREFIX = {"Track: ", "\u0422\u0440\u0435\u043a: "};
    private static final String[] WINNER_LABEL = {"Winner!", "\u041f\u043e\u0431\u0435\u0434\u0438\u0442\u0435\u043b\u044c!"};
    private static final String[] MENU_LABEL = {"Menu", "\u041c\u0435\u043d\u044e"};
    private static final String[] PAUSE_LABEL = {"Pause", "\u041f\u0430\u0443\u0437\u0430"};
    private static final String[] TEXT_SUFFIXES = {"-E.txt", "-R.txt"};

    // Menus in two languages: lines of nested menus
    private static final String[][][] MENUS = {
        {{"New game", CONTINUE_LABEL[0], SETTINGS_LABEL[0], "Info", "Quit"},
                {"Championship", "Multi players", "Time trial", "Return"},
                {VIBRATE_OFF_LABEL[0], SOUND_OFF_LABEL[0], "Russian", "Return"},
                {"Help", "About", "Return"},
                new String[6]},
        {{"\u041d\u043e\u0432\u0430\u044f \u0438\u0433\u0440\u0430", CONTINUE_LABEL[1], SETTINGS_LABEL[1],
                "\u0418\u043d\u0444\u043e", "\u0412\u044b\u0445\u043e\u0434"},
                {"\u0427\u0435\u043c\u043f\u0438\u043e\u043d\u0430\u0442", "\u041d\u0435\u0441\u043a\u043e\u043b\u044c\u043a\u043e \u0438\u0433\u0440\u043e\u043a\u043e\u0432", "\u0418\u0433\u0440\u0430 \u043d\u0430 \u0432\u0440\u0435\u043c\u044f",
                        "\u0412\u043e\u0437\u0432\u0440\u0430\u0442"},
                {VIBRATE_OFF_LABEL[1], SOUND_OFF_LABEL[1], "\u0410\u043d\u0433\u043b\u0438\u0439\u0441\u043a\u0438\u0439",
                        "\u0412\u043e\u0437\u0432\u0440\u0430\u0442"},
                {"\u041f\u043e\u043c\u043e\u0449\u044c", "\u041e...", "\u0412\u043e\u0437\u0432\u0440\u0430\u0442"},
                new String[6]}
    };

    private static final int TRACK_COUNT = TRACKS.length;
    private static final int LANGUAGE_COUNT = MENUS.length;

    private Object lock;
    private MIDlet midlet;
    private Graphics graphics;
    private Image offscreen;
    private Font bodyFont, menuFont, hudFont, titleFont;
    private int fontHeight, lineHeight;
    private boolean hudVisible, paused, countingDown;
    private byte vibrateMode, soundMode;
    private Random random;

    private int currentState; // 0..17
    private int nextState;
    private int uiMode; // key handling: 1 track title, 2 menu, 3 bike choice, 4 exit question, 5 race, 6 pause, 7 text, 8 winner
    private int language, menuSize, menuCursor, menuOffset, trackIndex, gameMode, playerCount, phase;
    private String[] menuItems, helpText, aboutText, textLines;
    private int scrollOffset, returnState, displayTime, winnerIndex;

    private Image menuBackground, lineImage, countImage;
    private Image[] bikeImages = new Image[4];
    private Image[][] motoImages = new Image[4][7];
    private Image mudImage;
    private Image[] dirtImages = new Image[2];
    private Image[] barImages = new Image[3];
    private Image[] adImages = new Image[2];
    private int[] obstacleWidths = new int[3];
    private int[] adWidths = new int[2];
    private int mudWidth, verticalStep;
    private Image[][] riderSprites = new Image[4][5]; // crash animation frames
    private Image scrollBackground;

    // Values are loaded from the save record during startup
    private int[] bestTimes = new int[TRACK_COUNT];
    private int[] totalTimes = new int[4];
    private byte[] playerSlots = new byte[4];

    // Race state, one array entry per rider
    private int cameraX, speed, countdownStep, frameCount, throttle, inputTimer;
    private int trackWidth, cameraLimit;
    private int riderCount, finishCount, humanIndex, countdownTicks, adIndex;
    private int[] lapTimes = new int[4];
    private byte[] bikeIds = new byte[4];
    private boolean[] airborne = new boolean[4];
    private int[] crashStage = new int[4];
    private int[] crashTimer = new int[4];
    private int[] baseY = new int[4];
    private int[] frame = new int[4];
    private int[] riderX = new int[4];
    private int[] riderY = new int[4];
    private int[] speedDelta = new int[4];
    private int[] jumpStartX = new int[4];
    private int[] jumpStartY = new int[4];
    private int[] jumpLength = new int[4];
    private int[] jumpHeight = new int[4];
    private int[] wheelFrame = new int[4];
    private int[] animCounter = new int[4];
    private int[][] frameWidths = new int[4][7]; // moto frame widths per rider
    private int[][] segments; // data of the current track
    private int segmentCount, backgroundX, adX, finishX, finishLineX, pendingPlayer;
    private int mudBandHeight, groundY, mudOffsetX, sectionX;

    private void setMenuItems(int menu, int item, String[] labels) {
        for (int lang = 0; lang < LANGUAGE_COUNT; lang++) {
            MENUS[lang][menu][item] = labels == null ? null : labels[lang];
        }
    }

    private final void readRecordInts(RecordStore store, int recordId, int[] values) throws RecordStoreException {
        // Numbers are stored as four bytes; missing records start with -1 in every byte
        int length = values.length;
        byte[] record;
        try {
            record = store.getRecord(recordId);
        } catch (RecordStoreException ex) {
            record = new byte[length * 4];
            for (int k = 0; k < record.length; k++) {
                record[k] = -1;
            }
            store.addRecord(record, 0, record.length);
        }
        for (int v = 0; v < length; v++) {
            int value = 0;
            for (int b = v * 4 + 3; b >= v * 4; b--) {
                value = (value << 8) | (record[b] & 0xff);
            }
            values[v] = value;
        }
    }

    private final int readRecordInt(RecordStore store, int recordId) throws RecordStoreException {
        int[] values = new int[1];
        this.readRecordInts(store, recordId, values);
        return values[0];
    }

    private final String[] loadTextLines(String name) {
        // Decode single-byte Cyrillic text and wrap lines to 176 pixels
        byte[] bytes = new byte[256];
        StringBuffer buffer = new StringBuffer();
        try {
            InputStream stream = this.getClass().getResourceAsStream("/Bigfoot/" + name + TEXT_SUFFIXES[this.language]);
            if (stream != null) {
                int read;
                while ((read = stream.read(bytes, 0, 256)) != -1) {
                    for (int k = 0; k < read; k++) {
                        char value;
                        if ((value = (char) (bytes[k] & 0xff)) >= ' ' || value == '\n') {
                            if (value > 191) {
                                value = (char) (value + 848); // Map single-byte Cyrillic letters to Unicode
                            }
                            buffer.append(value);
                        }
                    }
                }
                stream.close();
            }
        } catch (Exception ignored) {
            // Missing language text will be shown as an empty help screen
        }
        int length;
        String[] lines;
        if ((length = buffer.length()) == 0) {
            lines = new String[1];
            lines[0] = "";
        } else {
            char[] chars = new char[length];
            buffer.getChars(0, length, chars, 0);
            Vector vector = new Vector();
            int lineStart = 0;
            int breakPos = 0;
            while (lineStart < length) {
                int pos = lineStart;
                while (true) {
                    char value = '\u0000';
                    if (pos >= length || (value = chars[pos]) == ' ' || value == '\n') {
                        int overflow = this.bodyFont.charsWidth(chars, lineStart, pos - lineStart) - 176;
                        if (overflow > 0 || value != ' ') {
                            buffer.setLength(0);
                            if (overflow <= 0) {
                                breakPos = pos < lineStart ? lineStart : pos;
                            }
                            if (breakPos < lineStart) {
                                for (breakPos = pos; this.bodyFont.charsWidth(chars, lineStart, breakPos - lineStart) > 176; breakPos--) {
                                }
                                buffer.append(chars, lineStart, breakPos - lineStart);
                                breakPos--;
                            } else {
                                buffer.append(chars, lineStart, breakPos - lineStart);
                                if (overflow > 0 && buffer.toString().trim().indexOf(' ') > 0) {
                                    // Spread spaces to make the left and right edges touch the screen; one word has none to spread
                                    int spaceIdx = 0;
                                    boolean inSpaceRun = false;
                                    int spacesNeeded = (176 - this.bodyFont.charsWidth(chars, lineStart, breakPos - lineStart)) / this.bodyFont.charWidth(' ');
                                    while (spacesNeeded > 0) {
                                        if (buffer.charAt(spaceIdx) == ' ') {
                                            if (inSpaceRun) {
                                                buffer.insert(spaceIdx, ' ');
                                                inSpaceRun = false;
                                                spacesNeeded--;
                                                continue;
                                            }
                                        } else {
                                            inSpaceRun = true;
                                        }
                                        ++spaceIdx;
                                        if (spaceIdx >= buffer.length()) {
                                            inSpaceRun = false;
                                            spaceIdx = 0;
                                        }
                                    }
                                }
                            }
                            vector.addElement(buffer.toString());
                            lineStart = breakPos + 1;
                            break;
                        }
                        breakPos = pos; // The line still fits; remember the space position
                    }
                    pos++;
                }
            }
            lines = new String[vector.size()];
            vector.copyInto(lines);
        }
        return lines;
    }

    private final Image loadImage(String name) {
        try {
            return Image.createImage("/Bigfoot/" + name + ".png");
        } catch (IOException ex) {
            return null; // Missing images are returned as null
        }
    }

    private final void loadImageSet(String prefix, Image[] images, int[] widths, int[] heights) {
        int count = images.length;
        for (int k = 0; k < count; k++) {
            Image image;
            images[k] = image = this.loadImage(prefix + Integer.toString(k));
            if (widths != null) {
                widths[k] = image == null ? 0 : image.getWidth();
            }
            if (heights != null) {
                heights[k] = image == null ? 0 : image.getHeight();
            }
        }
    }

    private final void resetPlayerMenu() {
        // Players that have not entered yet use the "New player" menu entry
        for (int p = 0; p < 4; p++) {
            this.setMenuItems(4, p, null);
        }
        this.setMenuItems(4, 4, NEW_PLAYER_LABEL);
    }

    public RaceCanvas(MIDlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.offscreen = Image.createImage(176, 208);
        this.graphics = this.offscreen.getGraphics();
        this.bodyFont = this.graphics.getFont();
        this.fontHeight = this.bodyFont.getHeight();
        this.vibrateMode = 1;
        try {
            RecordStore store = RecordStore.openRecordStore("Settings", true);
            this.soundMode = (byte) this.readRecordInt(store, 1);
            this.vibrateMode = (byte) this.readRecordInt(store, 2);
            this.gameMode = this.readRecordInt(store, 3);
            this.trackIndex = this.readRecordInt(store, 4);
            if ((this.language = this.readRecordInt(store, 5)) < 0) {
                this.language = 0; // A new record reads as -1; fall back to English.
            }
            this.readRecordInts(store, 6, this.bestTimes);
            this.readRecordInts(store, 7, this.totalTimes);
            try {
                store.getRecord(8, this.playerSlots, 0);
            } catch (RecordStoreException readError) {
                for (int k = 0; k < this.playerSlots.length; k++) {
                    this.playerSlots[k] = -1; // No players saved yet.
                }
                store.addRecord(this.playerSlots, 0, this.playerSlots.length);
            }
            store.closeRecordStore();
        } catch (RecordStoreException loadError) {
            // Keep default settings when the record store cannot be used.
        }
        this.soundMode = 0; // Sound is always off.
        try {
            // vibrate returns false when the phone cannot vibrate.
            if (!Display.getDisplay(this.midlet).vibrate(0)) {
                this.vibrateMode = 0;
            }
        } catch (Exception ex) {
            this.vibrateMode = 0;
        }
        this.resetPlayerMenu();
        this.setMenuItems(4, 5, EXIT_LABEL);
        // Pick the first font, larger and bold ones first, with which every menu fits on the screen.
        int fontCount = FONT_SIZES.length * 2;
        int fontIndex = 0;
        int entry = MENUS[0].length * LANGUAGE_COUNT;
        while (fontIndex < fontCount) {
            this.menuFont = Font.getFont(Font.FACE_SYSTEM, fontIndex < FONT_SIZES.length ? Font.STYLE_BOLD : Font.STYLE_PLAIN, FONT_SIZES[fontIndex % FONT_SIZES.length]);
            int height = this.menuFont.getHeight();
            for (entry = 0; entry < MENUS[0].length * LANGUAGE_COUNT && height <= 208 / MENUS[entry % LANGUAGE_COUNT][entry / LANGUAGE_COUNT].length; entry++) {
                String line;
                int item = 0;
                while (item < MENUS[entry % LANGUAGE_COUNT][entry / LANGUAGE_COUNT].length
                        && ((line = MENUS[entry % LANGUAGE_COUNT][entry / LANGUAGE_COUNT][item]) == null || this.menuFont.stringWidth(line) < 176)) {
                    item++;
                }
                if (item < MENUS[entry % LANGUAGE_COUNT][entry / LANGUAGE_COUNT].length) {
                    break;
                }
            }
            if (entry >= MENUS[0].length * LANGUAGE_COUNT) {
                break;
            }
            ++fontIndex;
        }
        this.hudFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.lineHeight = this.hudFont.getHeight();
        this.titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.menuItems = MENUS[this.language][0];
        this.menuSize = this.menuItems.length;
        this.setMenuItems(0, 1, this.trackIndex > 0 ? CONTINUE_LABEL : null);
        this.menuCursor = 0;
        this.menuOffset = 0;
        this.adIndex = 0;
        this.paused = false;
        this.hudVisible = false;
        this.nextState = 0;
        this.uiMode = 0;
        this.returnState = -1;
        this.phase = 0;
        this.random = new Random();
        this.lock = new Object();
        new Thread(this).start();
    }

    private final String twoDigit(int value) {
        return new StringBuffer().append(value < 10 ? "0" : "").append(Integer.toString(value)).toString();
    }

    private final void drawCentered(String text, int y, int anchor) {
        this.graphics.drawString(text, (176 - this.graphics.getFont().stringWidth(text)) / 2, y, anchor | Graphics.LEFT);
    }

    private final String formatTime(int seconds) {
        return new StringBuffer().append(this.twoDigit(seconds / 60)).append(":").append(this.twoDigit(seconds % 60)).toString();
    }

    private final void saveRecord(int recordId, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore("Settings", false);
            try {
                store.setRecord(recordId, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException writeError) {
            // Ignore save errors because the current session can continue.
        }
    }

    private final void saveRecordInts(int recordId, int[] values) {
        int length;
        byte[] data = new byte[(length = values.length) * 4];
        for (int v = 0; v < length; v++) {
            int value = values[v];
            int pos = v * 4 + 4;

            for (int b = 0; b < 4; b++) {
                data[--pos] = (byte) (value >> (3 - b) * 8);
            }
        }
        this.saveRecord(recordId, data);

    }

    private final void saveRecordInt(int recordId, int value) {
        this.saveRecordInts(recordId, new int[] {value});

    }

    private final void releaseMenuAssets() {
        // Free menu images before allocating race textures
        this.menuBackground = null;
        this.aboutText = null;
        this.helpText = null;

        for (int i = 0; i < 4; i++) {
            this.bikeImages[i] = null;
        }
        System.gc();

    }

    private final void loadRaceImages() {
        Image[] images = new Image[3];
        this.releaseMenuAssets();
        this.scrollBackground = this.loadImage("Back3");
        this.lineImage = this.loadImage("Line");
        this.countImage = this.loadImage("Count0");
        this.mudImage = this.loadImage("Mud");
        this.mudWidth = this.mudImage.getWidth();
        this.verticalStep = this.mudImage.getHeight();

        for (int i = 0; i < this.riderCount; i++) {
            String suffix;
            this.loadImageSet("Moto" + (suffix = Integer.toString(this.bikeIds[i])), this.motoImages[i], this.frameWidths[i], null);
            this.loadImageSet("Roll" + suffix, images, null, null);
            // Crash animation: two Moto frames followed by the three Roll frames
            this.riderSprites[i][0] = this.motoImages[i][5];
            this.riderSprites[i][1] = this.motoImages[i][6];
            System.arraycopy(images, 0, this.riderSprites[i], 2, 3);
        }

        this.loadImageSet("Dirt", this.dirtImages, null, null);
        this.loadImageSet("Reclam", this.adImages, this.adWidths, null);

    }

    private final void releaseBarImages() {
        for (int i = 0; i < 3; i++) {
            this.barImages[i] = null;
        }
        System.gc();

    }

    private final void releaseRaceImages() {
        this.mudImage = this.lineImage = this.countImage = this.scrollBackground = null;

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 7; j++) {
                this.motoImages[i][j] = null;
            }
            for (int j = 0; j < 5; j++) {
                this.riderSprites[i][j] = null;
            }
        }
        for (int i = 0; i < 2; i++) {
            this.dirtImages[i] = null;
        }
        for (int i = 0; i < 2; i++) {
            this.adImages[i] = null;
        }
        System.gc();

    }

    private final void loadMenuAssets() {
        this.releaseRaceImages();
        this.helpText = this.loadTextLines("Help");
        this.aboutText = this.loadTextLines("About");
        this.menuBackground = this.loadImage("Back2");
        this.loadImageSet("Bike", this.bikeImages, null, null);
        for (int i = 0; i < 4; i++) {
            if (this.bikeImages[i] == null) {
                // Backup bike image
                this.bikeImages[i] = this.loadImage("Moto" + Integer.toString(i) + "0");
            }
        }
        this.hudVisible = false;
    }

    private final void adjustSpeed(int newSpeed) {
        for (int i = 0; i < this.riderCount; i++) {
            this.speedDelta[i] = this.speedDelta[i] + (this.speed - newSpeed);
        }
        this.speedDelta[this.humanIndex] = 0;
        this.speed = newSpeed;

    }

    private final String playerMenuLabel(int player) {
        for (int lang = 0; lang < LANGUAGE_COUNT; lang++) {
            MENUS[lang][4][player] = new StringBuffer().append(PLAYER_PREFIX[lang]).append(Integer.toString(player + 1)).toString();
        }
        return MENUS[this.language][4][player];
    }

    private final void drawMenuBackground() {
        if (this.menuBackground != null) {
            this.graphics.drawImage(this.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            this.graphics.setColor(10132122);
            this.graphics.fillRect(0, 0, 176, 208);
        }

    }

    private final void drawResultScreen(String text, int time) {
        // Draw the title and the best time, or hide the time when it is not positive
        this.drawMenuBackground();
        this.graphics.setColor(16777215);
        this.graphics.setFont(this.titleFont);
        this.drawCentered(text, 0, Graphics.TOP);
        if (time > 0) {
            this.drawCentered(BEST_TIME_LABEL[this.language], 104, Graphics.BOTTOM);
            this.drawCentered(this.formatTime(time), 104, Graphics.TOP);
        }
        this.graphics.setFont(this.hudFont);
        this.drawCentered(PRESS_ANY_KEY[this.language], 208, Graphics.BOTTOM);

    }

    private final void showPlayerMenu() {
        this.menuItems = MENUS[this.language][4];
        this.menuSize = this.menuItems.length;
        this.menuCursor = 0;
        this.menuOffset = 16;
    }

    // Random integer scaled to the range 0..exclusiveMax
    private final int randomBelow(int exclusiveMax) {
        return (int) ((long) (this.random.nextInt() & Integer.MAX_VALUE) * exclusiveMax / Integer.MAX_VALUE);
    }

    private final int checkRearHit(int i, int other) {
        // -1 when rider i does not touch the back of other; 3 when other has no crash frames; else other starts crashing and 0 is returned
        int diff;
        if ((diff = this.riderX[i] + this.frameWidths[i][this.frame[i]] - this.riderX[other]) >= 0 && diff < 8) {
            if (this.riderSprites[other][2] == null) {
                return 3;
            }
            this.crashStage[other] = this.frame[other] == 6 ? 2 : this.frame[other] == 5 ? 1 : 0;
            return 0;
        }
        return -1;
    }

    private final int findPushedLane(int i) {
        // Lane y the player is pushed to when overlapping the neighbouring rider, or -1
        int diff;
        int reach;
        int target;
        if (this.riderY[this.humanIndex + i] == this.baseY[this.humanIndex + i]) {
            if ((diff = this.riderX[this.humanIndex + i] - this.riderX[this.humanIndex]) >= 0 && diff < this.frameWidths[this.humanIndex][this.frame[this.humanIndex]] - 8
                    || ((reach = diff + (this.frameWidths[this.humanIndex + i][this.frame[this.humanIndex + i]] + 8)) > 0
                    && reach <= this.frameWidths[this.humanIndex][this.frame[this.humanIndex]])) {
                if (((target = this.riderY[this.humanIndex + i] - i * 12) - this.riderY[this.humanIndex]) * i < 0) {
                    return target;
                }
            }
        }
        return -1;
    }

    public final void run() {
        // Main loop: draws menus or races with an update rate close to FRAME_DELAYS
        Image adImage;
        byte[] barColumns = new byte[4];
        int[] columnEnds = new int[4];
        int[] columnStarts = new int[4];
        int[][] columnXs = new int[4][6];
        int[][] columnYs = new int[4][6];
        long raceTime = 0L;
        boolean running = true;
        do {
            long frameStart = System.currentTimeMillis();
            long frameDelay = FRAME_DELAYS[this.currentState = this.nextState];
            switch (this.currentState) {
                case 0:
                    this.graphics.drawImage(this.loadImage("Back0"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    this.nextState = 1;
                    break;
                case 1:
                    this.graphics.drawImage(this.loadImage("Back1"), 0, 0, Graphics.TOP | Graphics.LEFT);
                    this.nextState = 3;
                    break;
                case 2:
                    this.showPlayerMenu();
                    // fall through: load menu images
                case 3:
                    this.loadMenuAssets();
                    // fall through: draw menu
                case 4: {
                    while (this.menuItems[this.menuCursor] == null) {
                        if (++this.menuCursor >= this.menuSize) {
                            this.menuCursor = 0;
                        }
                    }
                    this.drawMenuBackground();
                    this.graphics.setFont(this.menuFont);
                    int visibleSize = 0;

                    for (int k = 0; k < this.menuSize; k++) {
                        if (this.menuItems[k] != null) {
                            visibleSize++;
                        }
                    }

                    int itemIndex = 0;
                    int itemHeight = 207 / visibleSize;
                    for (int itemY = 0; itemIndex < this.menuSize; itemIndex++) {
                        String label;
                        if ((label = this.menuItems[itemIndex]) != null) {
                            this.graphics.setColor(0);
                            this.graphics.drawString(label,
                                    ((176 - this.graphics.getFont().stringWidth(label)) / 2) - 1,
                                    (itemY + (itemHeight - this.menuFont.getHeight()) / 2) - 1, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawString(label,
                                    ((176 - this.graphics.getFont().stringWidth(label)) / 2) + 1,
                                    (itemY + (itemHeight - this.menuFont.getHeight()) / 2) - 1, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawString(label,
                                    ((176 - this.graphics.getFont().stringWidth(label)) / 2) - 1,
                                    (itemY + (itemHeight - this.menuFont.getHeight()) / 2) + 1, Graphics.TOP | Graphics.LEFT);
                            this.graphics.drawString(label,
                                    ((176 - this.graphics.getFont().stringWidth(label)) / 2) + 1,
                                    (itemY + (itemHeight - this.menuFont.getHeight()) / 2) + 1, Graphics.TOP | Graphics.LEFT);
                            this.graphics.setColor(16777215);
                            this.graphics.drawString(label,
                                    (176 - this.graphics.getFont().stringWidth(label)) / 2,
                                    itemY + (itemHeight - this.menuFont.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                            if (itemIndex == this.menuCursor) {
                                this.graphics.drawRoundRect(0, itemY, 175, itemHeight, 5, 5);
                                this.graphics.drawRoundRect(2, itemY + 2, 171, itemHeight - 4, 5, 5);
                            }
                            itemY += itemHeight;
                        }
                    }
                    this.nextState = 4;
                    this.uiMode = 2;
                    break;
                }
                case 5: {
                    this.drawMenuBackground();
                    this.graphics.drawImage(this.bikeImages[this.humanIndex], 88, 104, Graphics.VCENTER | Graphics.HCENTER);
                    this.graphics.setColor(16777215);
                    this.graphics.setFont(this.titleFont);
                    int playerIndex = this.humanIndex;
                    while (--playerIndex >= 0) {
                        if (this.playerSlots[playerIndex] < 0) {
                            int lineIdx = 0;
                            do {
                                this.graphics.drawLine(lineIdx, 104 - lineIdx, lineIdx, 104 + lineIdx);
                            } while (++lineIdx < 8);
                            break;
                        }
                    }
                    for (playerIndex = this.humanIndex; ++playerIndex < 4; ) {
                        if (this.playerSlots[playerIndex] < 0) {
                            int edgeX = 176;
                            int lineIdx = 0;
                            do {
                                this.graphics.drawLine(edgeX, 104 - lineIdx, edgeX, 104 + lineIdx);
                                --edgeX;
                            } while (++lineIdx < 8);
                            break;
                        }
                    }
                    if (this.pendingPlayer >= 0) {
                        this.drawCentered(this.playerMenuLabel(this.pendingPlayer), 207, Graphics.BOTTOM);
                    }
                    this.uiMode = 3;
                    break;
                }
                case 6:
                    this.drawMenuBackground();
                    this.graphics.setColor(16777215);
                    this.graphics.setFont(this.hudFont);
                    this.drawCentered(CONFIRM_QUESTION[this.language], (208 - this.lineHeight) / 2, Graphics.TOP);
                    this.graphics.drawString(YES_LABEL[this.language], 0, 208, Graphics.BOTTOM | Graphics.LEFT);
                    this.graphics.drawString(NO_LABEL[this.language], 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
                    this.uiMode = 4;
                    break;
                case 7:
                    this.loadMenuAssets();
                    // fall through
                case 8:
                    this.drawResultScreen(
                            new StringBuffer().append(TRACK_PREFIX[this.language]).append(Integer.toString(this.trackIndex + 1)).toString(),
                            this.displayTime = this.phase == 0 ? this.bestTimes[this.trackIndex] : -1);
                    this.nextState = 9;
                    this.uiMode = 1;
                    break;
                case 9:
                    this.loadRaceImages();
                    // Continue directly into setup for the selected trail
                case 10: {
                    this.segments = TRACKS[this.trackIndex];
                    this.segmentCount = this.segments.length;
                    this.releaseBarImages();
                    int segmentIndex = 0;

                    while (segmentIndex < this.segmentCount) {
                        int barType;
                        if ((barType = this.segments[segmentIndex][1] % 3) >= 0 && this.barImages[barType] == null) {
                            this.barImages[barType] = this.loadImage("Bar" + Integer.toString(barType));
                            this.obstacleWidths[barType] = this.barImages[barType].getWidth();
                        }
                        ++segmentIndex;
                    }

                    int verticalGap = 76 / (this.riderCount + 1);
                    int startY = 127 + verticalGap;
                    int riderIndex = 0;
                    while (true) {
                        if (riderIndex >= this.riderCount) {
                            this.finishX = this.obstacleWidths[this.segments[this.segmentCount - 1][1] % 3] * 3
                                    + 88 + this.segments[this.segmentCount - 1][0];
                            this.finishCount = 0;
                            this.backgroundX = 0;
                            this.adX = 176;
                            this.speed = 3;
                            this.countdownTicks = 10;
                            this.frameCount = 0;
                            this.throttle = 0;
                            this.countdownStep = 0;
                            this.paused = false;
                            this.phase = 0;
                            this.trackWidth = this.finishX - 16 - this.frameWidths[0][0];
                            this.cameraLimit = this.cameraX = this.trackWidth;
                            this.finishLineX = this.trackWidth * 4;
                            raceTime = 0L;

                            break;
                        }
                        this.airborne[riderIndex] = false;
                        this.riderX[riderIndex] = 16 + (riderIndex - this.riderCount + 1) * 3;
                        this.baseY[riderIndex] = this.riderY[riderIndex] = startY;
                        this.crashStage[riderIndex] = -1;
                        barColumns[riderIndex] = -1;
                        this.crashTimer[riderIndex] = 1;
                        this.speedDelta[riderIndex] = this.frame[riderIndex] = this.wheelFrame[riderIndex] = this.animCounter[riderIndex] = 0;
                        startY += verticalGap;
                        ++riderIndex;
                    }
                }
                case 11:
                    this.uiMode = 6;
                case 12:
                    this.countingDown = true;
                    // fall through: redraw the race screen
                case 13: {
                    this.hudVisible = true;
                    this.graphics.drawImage(this.scrollBackground, this.backgroundX, 0, Graphics.TOP | Graphics.LEFT);
                    this.graphics.drawImage(this.scrollBackground, this.backgroundX + 176, 0, Graphics.TOP | Graphics.LEFT);
                    this.graphics.setColor(16777215);
                    this.graphics.fillRect(1, 1, 37, this.lineHeight);
                    this.graphics.setColor(0);
                    if (!this.countingDown) {
                        this.graphics.setColor(16711680);
                        this.graphics.fillRect(1, 1, (this.speed - 3) * 4 + 4 + 1, this.lineHeight);
                        this.graphics.setColor(0);
                    }
                    this.graphics.drawRect(1, 1, 37, this.lineHeight);
                    this.graphics.setFont(this.hudFont);
                    this.graphics.drawString("Speed", (36 - this.hudFont.stringWidth("Speed")) / 2 + 1, 1, Graphics.TOP | Graphics.LEFT);
                    this.graphics.setColor(16776960);
                    int progressY = this.lineHeight + 3;
                    this.graphics.fillRect(1, progressY, TRACK_COUNT * 4 + 1, 12);
                    this.graphics.setColor(16711680);
                    if (this.trackIndex > 0) {
                        this.graphics.fillRect(1, progressY, this.trackIndex * 4 + 1, 12);
                    }
                    if (this.finishCount > 0) {
                        this.graphics.fillRect(this.trackIndex * 4 + 1, this.lineHeight + (2 - this.finishCount) * 4 + 7, 4, this.finishCount * 4);
                    }
                    this.graphics.setColor(0);
                    this.graphics.drawLine(1, this.lineHeight + 7, TRACK_COUNT * 4 + 2, this.lineHeight + 7);
                    this.graphics.drawLine(1, this.lineHeight + 11, TRACK_COUNT * 4 + 2, this.lineHeight + 11);

                    int dx = 5;
                    while (dx < TRACK_COUNT * 4 + 2) {
                        this.graphics.drawLine(dx, progressY, dx, this.lineHeight + 15);
                        dx += 4;
                    }
                    this.graphics.drawRect(1, progressY, TRACK_COUNT * 4 + 1, 12);
                    this.graphics.setColor(16777215);
                    int elapsedSec;
                    this.graphics.drawString(this.formatTime(elapsedSec = (int) (raceTime / 1000L)), 176, 0, Graphics.TOP | Graphics.RIGHT);
                    if (this.adX + this.adWidths[this.adIndex] < this.cameraX) {
                        this.adX = this.cameraX + 176;
                        this.adIndex = (this.adIndex + 1) % 2;
                    } else {
                        adImage = this.adImages[this.adIndex];
                        if (adImage != null) {
                            this.graphics.drawImage(adImage, this.adX - this.cameraX, 57, Graphics.VCENTER | Graphics.LEFT);
                        }
                    }

                    if (this.displayTime > 0) {
                        this.graphics.drawString(this.formatTime(this.displayTime), 176, this.lineHeight, Graphics.TOP | Graphics.RIGHT);
                    }

                    int finishDist;
                    int relFinishX = (finishDist = this.finishX - this.cameraX) - (this.riderCount - 1) * 3;
                    if (relFinishX > 176) {
                        // finish is still off-screen
                    } else if (relFinishX + this.lineImage.getWidth() < 0) {
                        this.finishLineX -= this.cameraX;
                        this.adX -= this.cameraX;
                        this.cameraX -= this.cameraLimit;
                        this.finishLineX += this.cameraX;
                        this.adX += this.cameraX;
                        this.cameraLimit = Integer.MAX_VALUE;
                    } else {
                        this.graphics.drawImage(this.lineImage, relFinishX, 193, Graphics.BOTTOM | Graphics.LEFT);
                        int relCountX;
                        if ((relCountX = this.finishLineX - this.cameraX) < 176) {
                            this.graphics.drawImage(this.countImage, relCountX + 88, 104, Graphics.VCENTER | Graphics.HCENTER);
                        }

                        if (this.phase != 0) {
                            int finished = 0;

                            for (int p = 0; p < 2; p++) {
                                if (this.riderX[p] <= 176) {
                                    finished++;
                                }
                                this.frame[p] = 0;
                                this.riderY[p] = this.baseY[p];
                            }
                            if (finished == 0) {
                                this.nextState = this.phase;
                            }
                        } else if (this.cameraX < this.cameraLimit
                                && this.riderX[this.humanIndex] + this.frameWidths[this.humanIndex][this.frame[this.humanIndex]] > finishDist) {
                            if (++this.finishCount <= 2) {
                                this.cameraLimit = this.cameraX;
                            } else {
                                switch (this.gameMode) {
                                    case 0:
                                        // Championship: add the riders' positions to their scores
                                        for (int k = 0; k < 2; k++) {
                                            this.totalTimes[k] = this.totalTimes[k] + this.riderX[k];
                                            this.frame[k] = 0;
                                            this.riderY[k] = this.baseY[k];
                                        }
                                        this.phase = 7;
                                        this.throttle = 0;
                                        int previousSpeed = this.speed;
                                        this.adjustSpeed(0);
                                        this.speedDelta[this.humanIndex] = previousSpeed;
                                        if (++this.trackIndex >= TRACK_COUNT) {
                                            int best = Integer.MIN_VALUE;

                                            for (int p = 0; p < 2; p++) {
                                                if (this.totalTimes[p] > best) {
                                                    best = this.totalTimes[this.winnerIndex = p];
                                                }
                                            }
                                            this.phase = 15;
                                        }
                                        break;
                                    case 1:
                                        // Multi players: add this player's time; after the last player go to the next track
                                        byte player = this.playerSlots[this.bikeIds[this.humanIndex]];
                                        this.totalTimes[player] = this.totalTimes[player] + (this.lapTimes[this.humanIndex] = (int) (raceTime / frameDelay));
                                        if (this.displayTime < 0 || this.displayTime > elapsedSec) {
                                            this.displayTime = elapsedSec;
                                        }
                                        this.nextState = 2;
                                        if (this.riderCount >= this.playerCount) {
                                            if (++this.trackIndex < TRACK_COUNT) {
                                                for (int p = 0; p < this.playerCount; p++) {
                                                    this.playerMenuLabel(p);
                                                }
                                                this.riderCount = 0;
                                                break;
                                            }
                                            int best = Integer.MAX_VALUE;

                                            for (int p = 0; p < this.playerCount; p++) {
                                                if (this.totalTimes[this.playerSlots[this.bikeIds[p]]] < best) {
                                                    best = this.totalTimes[this.playerSlots[this.bikeIds[this.winnerIndex = p]]];
                                                }
                                            }
                                            this.nextState = 15;
                                        }
                                        break;
                                    case 2:
                                        // Time trial: store a new best time and go to the next track
                                        this.nextState = 7;
                                        if (this.displayTime < 0 || this.displayTime >= elapsedSec) {
                                            this.bestTimes[this.trackIndex] = elapsedSec;
                                            this.saveRecordInts(6, this.bestTimes);
                                            if (++this.trackIndex >= TRACK_COUNT) {
                                                this.winnerIndex = 0;
                                                this.nextState = 15;
                                            }
                                        }
                                        break;
                                }
                                this.saveRecordInt(4, this.trackIndex);
                                this.saveRecordInts(7, this.totalTimes);
                            }
                        }
                    }

                    for (int rider = 0; rider < this.riderCount; rider++) {
                        columnEnds[rider] = columnStarts[rider] = 0;
                        columnXs[rider][1] = (columnXs[rider][0] = this.riderX[rider]) + this.frameWidths[rider][this.frame[rider]];
                        columnYs[rider][1] = columnYs[rider][0] = this.baseY[rider];
                    }

                    this.mudBandHeight = this.mudOffsetX = this.groundY = this.sectionX = 0;

                    for (int columnIndex = 0; columnIndex < this.segmentCount; columnIndex++) {
                        int[] segment;
                        if ((segment = this.segments[columnIndex])[0] < this.cameraX + 176) {
                            int type;
                            if ((type = segment[1]) < 0) {
                                // Mud patch of several tiles at the top, bottom or both edges of the road
                                int tiles;
                                int tileSpan;
                                if (segment[0] + (tileSpan = this.mudWidth * (tiles = -(type >> 2))) >= this.cameraX) {
                                    this.mudOffsetX = tileSpan;
                                    int drawX = (this.sectionX = segment[0]) - this.cameraX;
                                    switch (type & 3) {
                                        case 1:
                                            this.groundY = 117;
                                            this.mudBandHeight = this.verticalStep;
                                            break;
                                        case 2:
                                            this.groundY = 193 - (this.mudBandHeight = this.verticalStep);
                                            break;
                                        case 3:
                                            this.groundY = 117;
                                            this.mudBandHeight = 76;
                                            break;
                                        default:
                                            break;
                                    }
                                    do {
                                        if ((type & 1) != 0) {
                                            this.graphics.drawImage(this.mudImage, drawX, 117, Graphics.TOP | Graphics.LEFT);
                                        }
                                        if ((type & 2) != 0) {
                                            this.graphics.drawImage(this.mudImage, drawX, 193, Graphics.BOTTOM | Graphics.LEFT);
                                        }
                                        drawX += this.mudWidth;
                                    } while (--tiles > 0);
                                }
                            } else {
                                int barKind;
                                if (segment[0] + this.obstacleWidths[barKind = type % 3] >= this.cameraX) {
                                    int barH;
                                    int[] geom;
                                    int geomTop;
                                    int barTop;
                                    if ((barTop = 127 + 76 / (this.riderCount + 1)
                                            - ((barH = this.barImages[barKind].getHeight()) - (geomTop = (geom = BAR_GEOMETRY[barKind])[1])) / 2) < 117) {
                                        barTop = 117;
                                    }
                                    int drawY;
                                    int maxDrawY;
                                    this.graphics.drawImage(this.barImages[barKind], segment[0] - this.cameraX,
                                            (drawY = barTop - geomTop) > (maxDrawY = 193 - barH) ? maxDrawY : drawY, Graphics.TOP | Graphics.LEFT);
                                    for (int rider = 0; rider < this.riderCount; rider++) {
                                        int newEnd = columnEnds[rider];
                                        int newStart = columnStarts[rider];
                                        int[] spanXs = columnXs[rider];
                                        int[] spanYs = columnYs[rider];
                                        int baseYr = this.baseY[rider];
                                        int riderLeft;
                                        int frameNo;
                                        int riderRight = (riderLeft = this.riderX[rider]) + this.frameWidths[rider][frameNo = this.frame[rider]];
                                        int segX = segment[0] - this.cameraX;
                                        int segRight;
                                        if (riderRight < (segRight = segX + this.obstacleWidths[barKind]) && riderRight > segX
                                                || riderLeft > segX && riderLeft < segRight
                                                || riderLeft < segRight && riderRight > segX) {
                                            // Build the ramp profile under the rider for the shadow and the landing height
                                            if (!this.airborne[rider] && frameNo != 4) {
                                                frameNo = this.frame[rider] = 3;
                                            }
                                            spanXs[0] = riderLeft;
                                            int rightX = riderLeft + this.frameWidths[rider][frameNo];
                                            spanXs[1] = segX;
                                            spanXs[2] = rightX;
                                            int dropAtRight;
                                            spanYs[2] = baseYr - (dropAtRight = (rightX - segX) * geom[1] / geom[2]);
                                            newEnd = 1;
                                            barColumns[rider] = (byte) columnIndex;
                                            if (dropAtRight > geom[1]) {
                                                spanXs[2] = segX + geom[2];
                                                spanYs[2] = baseYr - geom[1];
                                                spanXs[3] = rightX;
                                                spanYs[3] = baseYr - geom[1];
                                                newEnd = 2;
                                                if (rightX > segX + geom[3]) {
                                                    spanXs[3] = segX + geom[3];
                                                    spanXs[4] = rightX;
                                                    spanYs[4] = baseYr - (this.obstacleWidths[barKind] == geom[3] ? 0
                                                            : geom[1] - (rightX - segX - geom[3]) * geom[4] / (this.obstacleWidths[barKind] - geom[3]));
                                                    if (spanYs[4] > baseYr) {
                                                        spanYs[4] = baseYr;
                                                    }
                                                    newEnd = 3;
                                                    if (rightX > segX + this.obstacleWidths[barKind]) {
                                                        spanXs[4] = segX + this.obstacleWidths[barKind];
                                                        spanXs[5] = rightX;
                                                        spanYs[5] = baseYr;
                                                        newEnd = 4;
                                                    }
                                                }
                                            }
                                            if (riderLeft > segX) {
                                                if (riderLeft < segX + geom[2]) {
                                                    spanXs[1] = riderLeft;
                                                    spanYs[1] = baseYr - (riderLeft - segX) * geom[1] / geom[2];
                                                    newStart = 1;
                                                } else if (riderLeft < segX + geom[3]) {
                                                    spanXs[2] = riderLeft;
                                                    spanYs[2] = baseYr - geom[1];
                                                    newStart = 2;
                                                } else if (riderLeft < segX + this.obstacleWidths[barKind]) {
                                                    spanXs[3] = riderLeft;
                                                    spanYs[3] = baseYr - (this.obstacleWidths[barKind] == geom[3] ? 0
                                                            : geom[1] - (riderLeft - segX - geom[3]) * geom[4] / (this.obstacleWidths[barKind] - geom[3]));
                                                    if (spanYs[3] > baseYr) {
                                                        spanYs[3] = baseYr;
                                                    }
                                                    newStart = 3;
                                                } else {
                                                    spanXs[4] = riderLeft;
                                                    spanYs[4] = baseYr;
                                                    newStart = 4;
                                                }
                                            }
                                            if (!this.airborne[rider] && (frameNo == 3 || frameNo == 4)) {
                                                int dxRight;
                                                int segW;
                                                int landY;
                                                if ((dxRight = rightX - segX) > 0 && (landY = ((segW = spanXs[newEnd + 1] - spanXs[newEnd]) == 0 ? dxRight
                                                        : ((spanYs[newEnd + 1] - spanYs[newEnd]) * dxRight + segW * spanYs[newEnd]) / segW)
                                                        + CONTACT_OFFSETS[frameNo - 3]) < this.riderY[rider]) {
                                                    this.riderY[rider] = landY;
                                                    this.frame[rider] = 4;
                                                } else {
                                                    int dxLeft;
                                                    int segW2;
                                                    int landY2;
                                                    if ((dxLeft = riderLeft + REACH_OFFSETS[frameNo] - segX) > 0 && (landY2 = (segW2 = spanXs[newEnd + 1] - spanXs[newEnd]) == 0 ? dxLeft
                                                            : ((spanYs[newEnd + 1] - spanYs[newEnd]) * dxLeft + segW2 * spanYs[newEnd]) / segW2) < this.riderY[rider]) {
                                                        this.riderY[rider] = landY2;
                                                    }
                                                }
                                            }
                                        }
                                        if (riderLeft >= segRight && barColumns[rider] == columnIndex) {
                                            barColumns[rider] = -1;
                                        }
                                        columnEnds[rider] = newEnd;
                                        columnStarts[rider] = newStart;
                                    }
                                }
                            }
                        }
                    }

                    if (this.countingDown) {
                        if (frameDelay != 0L && this.countdownStep < 4) {
                            this.graphics.drawImage(this.countImage, 88, 0, Graphics.TOP | Graphics.HCENTER);
                            if (--this.countdownTicks < 0) {
                                this.countImage = this.loadImage("Count" + Integer.toString(++this.countdownStep));
                                this.countdownTicks = (int) ((1000L - System.currentTimeMillis() + frameStart) / frameDelay);
                                if (!(this.countingDown = this.countdownStep < 4)) {
                                    for (int k = 0; k < this.riderCount; k++) {
                                        this.riderX[k] = 16;
                                    }
                                }
                            }
                        }
                        for (int k = 0; k < this.riderCount; k++) {
                            this.graphics.drawImage(this.motoImages[k][0], this.riderX[k], this.riderY[k], Graphics.BOTTOM | Graphics.LEFT);
                        }
                        break;
                    }

                    for (int rider = 0; rider < this.riderCount; rider++) {
                        if (this.crashStage[rider] < 0) {
                            this.graphics.setColor(107, 71, 46);
                            int last = columnEnds[rider];
                            int first = columnStarts[rider];
                            int[] xs = columnXs[rider];
                            int[] ys = columnYs[rider];
                            int seg = first;

                            while (seg <= last) {
                                int shadowY = 11;

                                while (true) {
                                    if (shadowY <= -2) {
                                        seg++;
                                        break;
                                    }
                                    this.graphics.drawLine(xs[seg]
                                            - (seg == first ? SHADOW_OFFSETS[shadowY >= 6 ? 11 - shadowY : shadowY + 2] : 0),
                                            ys[seg] - shadowY,
                                            xs[seg + 1]
                                            + (seg == first ? SHADOW_OFFSETS[shadowY >= 6 ? 11 - shadowY : shadowY + 2] : 0) - 6,
                                            ys[seg + 1] - shadowY);
                                    --shadowY;
                                }
                            }

                            this.graphics.drawImage(this.motoImages[rider][this.frame[rider]], this.riderX[rider], this.riderY[rider], Graphics.BOTTOM | Graphics.LEFT);
                            if (this.riderY[rider] == this.baseY[rider]) {
                                this.graphics.drawImage(this.dirtImages[this.wheelFrame[rider]], this.riderX[rider], this.riderY[rider], Graphics.BOTTOM | Graphics.RIGHT);
                                int spd;
                                if ((spd = this.speed + this.speedDelta[rider]) < 0) {
                                    spd = -spd;
                                }
                                if ((this.animCounter[rider] = (this.animCounter[rider] + 1) % (8 / (spd / 10 + 1))) == 0) {
                                    this.wheelFrame[rider] = (this.wheelFrame[rider] + 1) % 2;
                                }
                                // Riding through mud drops the speed to the minimum
                                int hitY;
                                int riderXOffset;
                                if ((hitY = this.riderY[rider] - this.groundY) >= 0 && hitY <= this.mudBandHeight
                                        && (riderXOffset = this.riderX[rider] + this.frameWidths[rider][this.frame[rider]] - this.sectionX + this.cameraX) > 0
                                        && riderXOffset < this.mudOffsetX) {
                                    if (rider == this.humanIndex) {
                                        this.throttle = 0;
                                        this.adjustSpeed(3);
                                    } else {
                                        this.speedDelta[rider] = 3 - this.speed;
                                    }
                                }
                            }

                            if (this.airborne[rider]) {
                                int deltaX;
                                int deltaY;
                                if ((deltaY = (deltaX = this.cameraX - this.jumpStartX[rider]) * this.jumpHeight[rider] / this.jumpLength[rider]) < 0) {
                                    deltaY = -deltaY;
                                }
                                if ((this.riderY[rider] = this.jumpStartY[rider] + deltaY) >= this.baseY[rider]) {
                                    this.riderY[rider] = this.baseY[rider];
                                    this.airborne[rider] = false;
                                    this.frame[rider] = 0;
                                    int spanTime;
                                    if (this.gameMode == 1 && rider != this.humanIndex && (spanTime = (int) (this.lapTimes[rider] * frameDelay - raceTime)) != 0) {
                                        this.speedDelta[rider] = (int) ((this.trackWidth * (2 - this.finishCount + 1) - this.cameraX - this.riderX[rider] + 16) * frameDelay / spanTime) - this.speed;
                                    }
                                } else {
                                    this.frame[rider] = deltaX < 0 ? 4 : deltaX == 0 ? 0 : 6;
                                }
                            } else {
                                int deltaX;
                                int absDeltaY;
                                if (rider != this.humanIndex
                                        && this.riderY[rider] == this.baseY[rider]
                                        && this.riderY[this.humanIndex] == this.baseY[this.humanIndex]
                                        && (absDeltaY = (deltaX = this.riderY[rider] - this.riderY[this.humanIndex]) < 0 ? -deltaX : deltaX) < 12) {
                                    int riderHit;
                                    if ((riderHit = this.checkRearHit(rider, this.humanIndex)) == 0) {
                                        this.adjustSpeed(0);
                                    } else if (riderHit > 0) {
                                        this.speedDelta[rider] = riderHit - this.speed;
                                    }

                                    int humanHit;
                                    if ((humanHit = this.checkRearHit(this.humanIndex, rider)) == 0) {
                                        this.speedDelta[rider] = -this.speed;
                                    } else if (humanHit > 0) {
                                        this.adjustSpeed(humanHit);
                                    }
                                }

                                // Start a jump after leaving a bar
                                int barColumn;
                                if ((barColumn = barColumns[rider]) >= 0) {
                                    int barType;
                                    int spd = this.speed + this.speedDelta[rider];
                                    this.jumpStartX[rider] = this.jumpLength[rider] =
                                            (this.obstacleWidths[barType = this.segments[barColumn][1] % 3]
                                                    * (2 * spd + 2) / 8
                                                    + this.frameWidths[rider][0]) / 2;
                                    this.jumpStartX[rider] += this.cameraX;
                                    this.jumpStartY[rider] = ((70 + this.motoImages[rider][0].getHeight()) * (spd - 3)
                                            + (this.baseY[rider] - BAR_GEOMETRY[barType][1]) * (11 - spd)) / 8;
                                    this.jumpHeight[rider] = this.baseY[rider] - this.jumpStartY[rider];
                                    this.airborne[rider] = true;
                                    barColumns[rider] = -1;
                                }
                            }

                            this.riderX[rider] += this.speedDelta[rider];
                        } else {
                            int stage;
                            if ((stage = this.crashStage[rider]) < 5) {
                                this.graphics.drawImage(this.riderSprites[rider][stage],
                                        this.riderX[rider], this.riderY[rider],
                                        Graphics.LEFT | (stage == 4 ? Graphics.TOP : Graphics.BOTTOM));
                            }
                            if (--this.crashTimer[rider] <= 0) {
                                if (++this.crashStage[rider] == 4) {
                                    this.crashTimer[rider] = 30;
                                } else {
                                    this.crashTimer[rider] = 1;
                                    if (this.crashStage[rider] >= 5) {
                                        if (rider == this.humanIndex) {
                                            this.adjustSpeed(3);
                                        } else {
                                            this.speedDelta[rider] = 3 - this.speed;
                                        }

                                        this.riderY[rider] = this.baseY[rider];
                                        this.crashStage[rider] = -1;
                                        this.frame[rider] = 0;
                                    }
                                }
                            }

                            this.riderX[rider] += this.speedDelta[rider];
                        }
                    }

                    if (!this.airborne[this.humanIndex]) {
                        int humanY = this.baseY[this.humanIndex];

                        if (this.frame[this.humanIndex] == 1 && (humanY -= this.speed) < 127) {
                            humanY = 127;
                            this.frame[this.humanIndex] = 0;
                        }

                        if (this.frame[this.humanIndex] == 2
                                && (humanY += this.speed) > 190) {
                            humanY = 190;
                            this.frame[this.humanIndex] = 0;
                        }

                        if (humanY != this.baseY[this.humanIndex]) {
                            this.riderY[this.humanIndex] =
                                    this.baseY[this.humanIndex] = humanY;
                        }
                    }

                    if (this.riderY[this.humanIndex] == this.baseY[this.humanIndex]) {
                        if (this.throttle != 0 && --this.inputTimer < 0) {
                            this.inputTimer = 3;
                            int newSpeed;
                            if ((newSpeed = this.speed + this.throttle) >= 3
                                    && newSpeed <= 11) {
                                this.adjustSpeed(newSpeed);
                            } else {
                                this.throttle = 0;
                            }
                        }
                        int pushedY;
                        if (this.humanIndex > 0 && (pushedY = this.findPushedLane(-1)) > 0
                                || this.humanIndex < 1 && this.riderCount > 1 && (pushedY = this.findPushedLane(1)) > 0) {
                            this.riderY[this.humanIndex] =
                                    this.baseY[this.humanIndex] = pushedY;
                        }
                    }

                    this.backgroundX = (this.backgroundX - this.speed) % 176;
                    this.cameraX += this.speed;
                    this.frameCount++;
                    raceTime += frameDelay;
                    if (this.vibrateMode != 0
                            && (this.speed == 0 || this.vibrateMode < 0)
                            && !Display.getDisplay(this.midlet).vibrate(this.speed == 0 ? 0 : 200)) {
                        this.vibrateMode = 0;
                    }

                    if (this.gameMode == 0) {
                        // Randomly change the speed of one computer rider
                        int other;
                        while ((other = this.randomBelow(this.riderCount)) == this.humanIndex) {
                        }
                        if (this.crashStage[other] < 0) {
                            int delta;
                            if (this.riderX[other] + this.frameWidths[other][this.frame[other]] < 0) {
                                delta = 3;
                                this.riderX[other] = -1 - this.frameWidths[other][this.frame[other]];
                            } else if (this.riderX[other] > 176) {
                                delta = -1;
                                this.riderX[other] = 177;
                            } else if (this.speed + this.speedDelta[other] >= 11) {
                                delta = -1;
                            } else if (this.speed == 3 && this.speedDelta[other] < 0) {
                                delta = 1;
                            } else {
                                while ((delta = this.randomBelow(3) - 1) == 0) {
                                }
                            }
                            if (this.speed + (this.speedDelta[other] + delta) <= 0) {
                                delta = 1 - this.speed - this.speedDelta[other];
                            }
                            this.speedDelta[other] = this.speedDelta[other] + delta;
                        }
                    }

                    this.uiMode = 5;
                    break;
                }
                case 14: {
                    this.drawMenuBackground();
                    this.graphics.setColor(0);
                    int lineCount;
                    int blockH = (lineCount = 208 / this.fontHeight) * this.fontHeight;
                    int y;
                    this.graphics.fillRect(0, y = 208 - blockH, 176, blockH);
                    this.graphics.setColor(16777215);
                    this.graphics.setFont(this.bodyFont);
                    int end;
                    int length;
                    if ((end = lineCount + this.scrollOffset) > (length = this.textLines.length)) {
                        end = length;
                    }
                    for (int line = this.scrollOffset; line < end; line++) {
                        this.graphics.drawString(this.textLines[line], 0, y, Graphics.TOP | Graphics.LEFT);
                        y += this.fontHeight;
                    }
                    this.uiMode = 7;
                    break;
                }
                case 15:
                    this.loadMenuAssets();
                    this.saveRecordInt(4, -1); // Clear the saved track progress.
                    this.countImage = this.loadImage("Moto" + Integer.toString(this.bikeIds[this.winnerIndex]) + "0");
                    this.groundY = 208;
                    this.verticalStep = -3;
                    this.nextState = 16;
                    this.uiMode = 8;
                    // fall through: animate bike
                case 16:
                    this.drawResultScreen(WINNER_LABEL[this.language], -1);
                    this.graphics.drawImage(this.countImage, 88, this.groundY, Graphics.BOTTOM | Graphics.HCENTER);
                    if ((this.groundY += this.verticalStep) > 208) {
                        this.groundY = 208;
                        this.verticalStep = -this.verticalStep;
                    }
                    int minY;
                    if (this.groundY < (minY = this.titleFont.getHeight() + this.countImage.getHeight())) {
                        this.groundY = minY;
                        this.verticalStep = -this.verticalStep;
                    }
                    break;
                case 17:
                    this.uiMode = 0;
                    running = false;
                    break;
                default:
                    break;
            }
            this.graphics.setColor(16777215);
            this.graphics.setFont(this.hudFont);
            if (this.hudVisible) {
                this.graphics.drawString(MENU_LABEL[this.language], 0, 208, Graphics.BOTTOM | Graphics.LEFT);
                if (!this.countingDown || this.paused) {
                    this.graphics.drawString((this.paused ? CONTINUE_LABEL : PAUSE_LABEL)[this.language], 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
            this.repaint();
            if (frameDelay == 0L || (frameDelay += frameStart - System.currentTimeMillis()) > 0L) {
                synchronized (this.lock) {
                    try {
                        this.lock.wait(frameDelay);
                    } catch (InterruptedException ignored) {
                        // Continue after sleep is interrupted; the next state update can run.
                    }
                }
            }
        } while (running);
        this.midlet.notifyDestroyed();

    }

    private final void openMainMenu() {
        // Open the main menu with Continue; remember the state to return to unless paused.
        this.menuItems = MENUS[this.language][0];
        this.menuSize = this.menuItems.length;

        this.setMenuItems(0, 1, CONTINUE_LABEL);
        if (!this.paused) {
            this.returnState = this.currentState;
        }
        this.menuCursor = this.menuOffset = 0;
    }

    public final void keyPressed(int keyCode) {
        if (this.hudVisible && (keyCode == -6 || keyCode == Canvas.KEY_NUM1)) {
            this.openMainMenu();
            this.nextState = 3;
        } else if (this.hudVisible && (!this.countingDown || this.paused) && (keyCode == -7 || keyCode == Canvas.KEY_NUM3)) {
            if (this.paused = !this.paused) {
                this.returnState = this.currentState;
                this.nextState = 12;
            } else {
                this.nextState = this.returnState;
                this.countingDown = false;
            }
        } else {
            keySwitch:
            switch (this.uiMode) {
                case 1:
                    break;
                case 2:
                    int action;
                    switch (keyCode) {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if ((action = this.menuCursor + this.menuOffset) != 8 && this.menuOffset == 5) {
                                this.saveRecordInt(3, this.menuCursor);
                                this.trackIndex = 0;
                                this.saveRecordInt(4, 0);

                                for (int slot = 0; slot < 4; slot++) {
                                    this.playerSlots[slot] = -1;
                                    this.totalTimes[slot] = 0;
                                }

                                this.setMenuItems(0, 1, null);
                            }
                            switch (action) {
                                case 0:
                                    this.menuItems = MENUS[this.language][1];
                                    this.menuSize = this.menuItems.length;
                                    this.menuOffset = 5;
                                    break;
                                case 1:
                                    if (this.returnState >= 0) {
                                        if ((this.nextState = this.returnState) == 4) {
                                            this.showPlayerMenu();
                                        } else {
                                            this.loadRaceImages();
                                        }
                                        this.countingDown = this.paused = false;
                                    } else {
                                        switch (this.gameMode) {
                                            case 0:
                                                for (int slot = 0; slot < 4; slot++) {
                                                    byte owner;
                                                    if ((owner = this.playerSlots[slot]) >= 0) {
                                                        this.bikeIds[owner] = (byte) slot;
                                                    }
                                                }

                                                this.riderCount = 2;
                                                this.nextState = 9;
                                                this.displayTime = -1;
                                                this.humanIndex = 0;
                                                break;
                                            case 1:
                                                this.resetPlayerMenu();
                                                this.riderCount = 0;
                                                this.playerCount = 0;
                                                for (int slot = 0; slot < 4; slot++) {
                                                    if (this.playerSlots[slot] >= 0) {
                                                        this.playerMenuLabel(this.playerCount++);
                                                    }
                                                }

                                                this.showPlayerMenu();
                                                this.setMenuItems(4, 4, null);
                                                break;
                                            case 2:
                                                this.humanIndex = 0;
                                                this.bikeIds[0] = 1;
                                                this.riderCount = 1;
                                                this.nextState = 8;
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 2:
                                    this.menuItems = MENUS[this.language][2];
                                    this.menuSize = this.menuItems.length;
                                    this.setMenuItems(2, 0, this.vibrateMode == 0 ? null : this.vibrateMode < 0 ? VIBRATE_OFF_LABEL : VIBRATE_ON_LABEL);
                                    this.setMenuItems(2, 1, this.soundMode == 0 ? null : this.soundMode < 0 ? SOUND_OFF_LABEL : SOUND_ON_LABEL);
                                    this.menuOffset = 9;
                                    this.menuCursor = 0;
                                    break;
                                case 3:
                                    this.menuItems = MENUS[this.language][3];
                                    this.menuSize = this.menuItems.length;
                                    this.menuOffset = 13;
                                    this.menuCursor = 0;
                                    break;
                                case 4:
                                    this.nextState = 6;
                                    break;
                                case 5:
                                    this.humanIndex = 0;
                                    this.displayTime = -1;
                                    this.pendingPlayer = -1;
                                    this.gameMode = 0;
                                    this.nextState = 5;
                                    break;
                                case 6:
                                    this.resetPlayerMenu();
                                    this.gameMode = 1;
                                    this.nextState = 5;
                                    this.humanIndex = 0;
                                    this.riderCount = 0;
                                    this.playerCount = 0;
                                    this.pendingPlayer = 0;
                                    break;
                                case 7:
                                    this.humanIndex = 0;
                                    this.bikeIds[0] = 1;
                                    this.riderCount = 1;
                                    this.gameMode = 2;
                                    this.nextState = 8;
                                    break;
                                case 8:
                                case 12:
                                case 15:
                                    this.menuItems = MENUS[this.language][0];
                                    this.menuSize = this.menuItems.length;
                                    this.menuCursor = 0;
                                    this.menuOffset = 0;
                                    break;
                                case 9:
                                    this.setMenuItems(2, 0, (this.vibrateMode = (byte) (-this.vibrateMode)) < 0 ? VIBRATE_OFF_LABEL : VIBRATE_ON_LABEL);
                                    this.saveRecordInt(2, this.vibrateMode);
                                    break;
                                case 11:
                                    this.menuItems = MENUS[this.language = (this.language + 1) % LANGUAGE_COUNT][2];
                                    this.helpText = this.loadTextLines("Help");
                                    this.aboutText = this.loadTextLines("About");
                                    this.saveRecordInt(5, this.language);
                                    break;
                                case 13:
                                    this.textLines = this.helpText;
                                    this.nextState = 14;
                                    this.scrollOffset = 0;
                                    break;
                                case 14:
                                    this.textLines = this.aboutText;
                                    this.nextState = 14;
                                    this.scrollOffset = 0;
                                    break;
                                case 16:
                                case 17:
                                case 18:
                                case 19:
                                    if (this.playerCount < 2) {
                                        return;
                                    }
                                    if (this.riderCount == 0) {
                                        this.displayTime = -1;
                                    }
                                    int slot = 0;
                                    while (slot < 4) {
                                        if (this.playerSlots[slot] == this.menuCursor) {
                                            this.bikeIds[this.humanIndex = this.riderCount++] = (byte) slot;
                                            break;
                                        }
                                        slot++;
                                    }
                                    this.setMenuItems(4, this.menuCursor, null);
                                    this.setMenuItems(4, 4, null);
                                    this.nextState = 9;
                                    break;
                                case 20:
                                    this.humanIndex = 0;
                                    while (this.playerSlots[this.humanIndex] >= 0) {
                                        this.humanIndex++;
                                    }
                                    this.pendingPlayer = this.playerCount;
                                    this.nextState = 5;
                                    break;
                                case 21:
                                    this.openMainMenu();
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (++this.menuCursor >= this.menuSize) {
                                this.menuCursor = 0;
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (this.menuCursor == 0) {
                                this.menuCursor = this.menuSize;
                            }
                            while (this.menuCursor > 0 && this.menuItems[--this.menuCursor] == null) {
                            }
                            break;
                        default:
                            return;
                    }
                    break;
                case 3:
                    switch (keyCode) {
                        case -5:
                        case Canvas.KEY_NUM5:
                            if (this.gameMode == 0) {
                                int k = 0;

                                int slot = this.humanIndex;
                                while (k < 2) {
                                    this.playerSlots[this.bikeIds[k] = (byte) slot] = (byte) k;
                                    k++;
                                    slot = (slot + 1) % 4;
                                }
                                this.riderCount = 2;
                                this.nextState = 9;
                                this.humanIndex = 0;
                            } else {
                                this.showPlayerMenu();
                                this.playerSlots[this.humanIndex] = (byte) this.playerCount;
                                if (++this.playerCount >= 4) {
                                    this.setMenuItems(4, 4, null);
                                }
                                this.nextState = 4;
                            }
                            // Save the player slots.
                            this.saveRecord(8, this.playerSlots);
                            break;
                        case -4:
                        case Canvas.KEY_NUM6:
                            int candidate = this.humanIndex;
                            do {
                                if (++candidate >= 4) {
                                    break keySwitch;
                                }
                            } while (this.playerSlots[candidate] >= 0);

                            this.humanIndex = candidate;
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            candidate = this.humanIndex;
                            do {
                                if (--candidate < 0) {
                                    break keySwitch;
                                }
                            } while (this.playerSlots[candidate] >= 0);

                            this.humanIndex = candidate;
                            break;
                        default:
                            return;
                    }
                    break;
                case 4:
                    switch (keyCode) {
                        case -7:
                        case Canvas.KEY_NUM3:
                            this.nextState = 4;
                            break;
                        case -6:
                        case -5:
                        case Canvas.KEY_NUM1:
                        case Canvas.KEY_NUM5:
                            this.nextState = 17;
                            break;
                        default:
                            return;
                    }
                    break;
                case 5:
                    switch (keyCode) {
                        case -4:
                        case Canvas.KEY_NUM6:
                            if (this.riderY[this.humanIndex] == this.baseY[this.humanIndex] && this.speed < 11) {
                                this.inputTimer = 3;
                                this.throttle = 1;
                            }
                            break;
                        case -3:
                        case Canvas.KEY_NUM4:
                            if (this.riderY[this.humanIndex] == this.baseY[this.humanIndex] && this.speed > 3) {
                                this.inputTimer = 3;
                                this.throttle = -1;
                            }
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            if (this.frame[this.humanIndex] < 3 && this.riderY[this.humanIndex] == this.baseY[this.humanIndex] && (this.riderY[this.humanIndex] < 190)) {
                                this.frame[this.humanIndex] = 2;
                            }
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (this.frame[this.humanIndex] < 3 && this.riderY[this.humanIndex] == this.baseY[this.humanIndex] && (this.riderY[this.humanIndex] > 127)) {
                                this.frame[this.humanIndex] = 1;
                            }
                            break;
                        default:
                            return;
                    }
                    break;
                case 6:
                    if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
                        break;
                    }
                    this.nextState = 13;
                    break;
                case 7:
                    switch (keyCode) {
                        case -5:
                        case Canvas.KEY_NUM5:
                            this.nextState = 4;
                            break;
                        case -2:
                        case Canvas.KEY_NUM8:
                            this.scrollOffset++;
                            break;
                        case -1:
                        case Canvas.KEY_NUM2:
                            if (this.scrollOffset > 0) {
                                this.scrollOffset--;
                                break;
                            } else {
                                return;
                            }
                        default:
                            return;
                    }
                    break;
                case 8:
                    this.menuItems = MENUS[this.language][0];
                    this.menuSize = this.menuItems.length;
                    this.setMenuItems(0, 1, null);
                    this.menuCursor = 0;
                    this.menuOffset = 0;
                    this.nextState = 4;
                    break;
                default:
                    return;
            }
        }

        synchronized (this.lock) {
            this.lock.notify();
        }

    }

    public final void keyReleased(int keyCode) {

        if (this.uiMode == 5) {
            switch (keyCode) {
                case -4:
                case -3:
                case Canvas.KEY_NUM4:
                case Canvas.KEY_NUM6:
                    this.throttle = 0;
                    break;
                case -2:
                case -1:
                case Canvas.KEY_NUM2:
                case Canvas.KEY_NUM8:
                    this.frame[this.humanIndex] = 0;
                    break;
                default:
                    return;
            }
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }

    // Clear the screen and draw the 176x208 buffer in its centre
    public final void paint(Graphics graphics) {
        int width = this.getWidth();
        int height = this.getHeight();
        graphics.setColor(0);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(this.offscreen, (width - 176) / 2, (height - 208) / 2, Graphics.TOP | Graphics.LEFT);
    }

}
