package Bigfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RaceTest extends PhoneTest {
    static volatile boolean watching = true, jumped, landed, mudStop;
    static volatile int minSpeed = 99, maxSpeed, minLane = 999, maxLane;

    // Watches the player's rider for as long as the race runs.
    static void watch() throws InterruptedException {
        int last = get("speed");
        while (watching) {
            int speed = get("speed");
            int lane = get("baseY", 0);
            minSpeed = Math.min(minSpeed, speed);
            maxSpeed = Math.max(maxSpeed, speed);
            minLane = Math.min(minLane, lane);
            maxLane = Math.max(maxLane, lane);
            boolean airborne = get("airborne", 0) == 1;
            jumped |= airborne && get("riderY", 0) < lane;
            landed |= jumped && !airborne;
            // Braking takes the speed down one step at a time; mud drops it to the lowest at once.
            mudStop |= last - speed > 1 && speed == 3;
            last = speed;
            Thread.sleep(5);
        }
    }

    static boolean crashed() {
        return get("crashStage", 0) >= 0 || get("crashStage", 1) >= 0;
    }

    // Holds a key until the condition holds, and some time more. Mud lets go of the throttle and a jump of the
    // lane change, so the key is pressed again.
    static void hold(int key, long millis, java.util.function.BooleanSupplier until, long more) throws InterruptedException {
        canvas.keyPressed(key);
        long end = System.currentTimeMillis() + millis;
        while (!until.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if ((key == RIGHT || key == LEFT) ? get("throttle") == 0 : get("frame", 0) == 0) {
                canvas.keyPressed(key);
            }
            Thread.sleep(20);
        }
        Thread.sleep(more);
        canvas.keyReleased(key);
    }

    @Test
    public void speedLanesJumpsMudAndCrashes() throws Exception {
        startToMenu(STOCK_DEVICE);
        // A Championship left as soon as it runs leaves its computer rider beside the player's bike, one lane below
        // the Time trial's; a Time trial has no other rider, and the player rides down through that lane.
        press(SELECT, SELECT, SELECT);
        startRace();
        press(LEFT_SOFT);
        startTimeTrial();
        Thread watcher = new Thread(() -> {
            try {
                watch();
            } catch (InterruptedException ignored) {
                // the test is over
            }
        });
        watcher.start();
        // Lanes within the road, at the lowest speed near the start.
        hold(DOWN, 5000, () -> get("baseY", 0) == 190, 500);
        hold(UP, 5000, () -> get("baseY", 0) == 127, 500);
        // Top speed in the top lane, over the first bar and into the mud at the top of the road.
        hold(RIGHT, 15000, () -> get("speed") == 11, 500);
        waitFor(30000, () -> mudStop);
        hold(RIGHT, 15000, () -> get("speed") >= 6, 500);
        hold(LEFT, 15000, () -> get("speed") == 3, 500);
        waitFor(30000, () -> landed);
        watching = false;
        watcher.join();
        assertEquals(3, minSpeed);
        assertEquals(11, maxSpeed);
        assertEquals(127, minLane);
        assertEquals(190, maxLane);

        // Championship: the computer rider never rides slower than the player's lowest speed, nor faster than the
        // top speed. At the lowest speed until it is ahead, then in its lane at the top speed until the player's bike
        // runs into it, or is pushed out of its lane and tries again.
        press(LEFT_SOFT, SELECT, SELECT, SELECT);
        startRace();
        long end = System.currentTimeMillis() + 120000;
        while (!crashed()) {
            assertTrue("no crash", System.currentTimeMillis() < end);
            hold(LEFT, 15000, () -> get("speed") == 3 || crashed(), 0);
            waitFor(30000, () -> get("riderX", 1) - get("riderX", 0) > 40 || crashed());
            hold(DOWN, 5000, () -> get("baseY", 0) >= 170 || crashed(), 0);
            hold(RIGHT, 30000, () -> Math.abs(get("baseY", 0) - get("baseY", 1)) >= 12 || crashed(), 0);
        }
        int crashed = get("crashStage", 0) >= 0 ? 0 : 1;
        // The rider that was run into stops, and rides on after its crash frames.
        assertEquals(0, get("speed") + get("speedDelta", crashed));
        waitFor(10000, () -> get("crashStage", crashed) < 0);
    }
}
