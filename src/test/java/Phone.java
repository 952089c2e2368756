import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's headless device on the 240x320 skin, running the MIDlet from Main. */
final class Phone {
    private Phone() {
    }

    /**
     * Starts the MIDlet once in this JVM, with a fresh record store, and brings it back to the title
     * screen for each later test: the game thread of a MIDlet never ends, so two would share the board.
     */
    static GameCanvas2 start() {
        // This is the first call in this JVM. The record store of an earlier run is removed so
        // that no options or statistics carry over.
        if (Main.instance == null) {
            delete(new File(System.getProperty("user.home"), ".microemulator/backgammon-test"));
            return launch();
        }
        GameCanvas2 canvas = (GameCanvas2) current();
        if (canvas.screen == GameCanvas2.BOARD) {
            // The game is paused only once the last move's animation has ended.
            waitFor("the last move's animation", () -> !GameController.paused);
        }
        canvas.controller.pauseGame();
        // Clearing this keeps a match left unfinished by one test from being offered in the next.
        canvas.winPending = false;
        canvas.resetGame();
        settle();
        return canvas;
    }

    /** Starts the MIDlet again on the record store that the last one left, as the phone would. */
    static GameCanvas2 launch() {
        // Cleared so the wait below sees the new MIDlet, not the one that ended.
        Main.instance = null;
        // The id names the folder that start() deletes, so every launch in one run shares one
        // record store.
        Headless.main(new String[] {"--rms", "file", "--id", "backgammon-test",
            "--device", "org/microemu/device/large/device.xml", "--usesystemclassloader",
            "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "Main"});
        waitFor("the canvas", () -> Main.instance != null && current() instanceof GameCanvas2);
        return (GameCanvas2) current();
    }

    static Displayable current() {
        return Main.instance == null ? null : Display.getDisplay(Main.instance).getCurrent();
    }

    /** Presses and releases a key of the device: SOFT1, SOFT2, LEFT, RIGHT, UP, DOWN, SELECT. */
    static void press(String name) {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object button : DeviceFactory.getDevice().getButtons()) {
            J2SEButton key = (J2SEButton) button;
            if (key.getName().equals(name)) {
                input.buttonPressed(key, '\0');
                input.buttonReleased(key, '\0');
                // Each press waits until it is handled, so the caller's asserts see its effect.
                settle();
                return;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Waits until the events queued so far have been handled. */
    static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after every event already queued, so the latch counts down once they
        // are done.
        Display.getDisplay(Main.instance).callSerially(done::countDown);
        // A MIDlet that has ended never runs the callback, so its end also stops the wait.
        waitFor("the event queue", () -> done.getCount() == 0 || MIDletBridge.getCurrentMIDlet() != Main.instance);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Each wait gives up after 30 s, polling every 20 ms, and fails with what the game shows.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what + describe(), System.currentTimeMillis() < end);
            pause(20);
        }
    }

    /** What the game shows, for a failure's message. */
    static String describe() {
        Displayable shown = current();
        if (!(shown instanceof GameCanvas2)) {
            return ": showing " + shown;
        }
        GameCanvas2 canvas = (GameCanvas2) shown;
        return ": screen " + canvas.screen + ", state " + canvas.controller.state + ", turn " + MoveGenerator.player
                + ", dice " + MoveGenerator.dice[0] + MoveGenerator.dice[1] + ", awaiting input "
                + GameController.awaitingInput + ", moving " + GameController.paused + ", board "
                + java.util.Arrays.toString(MoveGenerator.board);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
