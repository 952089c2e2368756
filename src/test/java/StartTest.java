/*
 * Walks the title screen, main menu and exit question with the device keys and ends by quitting.
 * It checks that No on the exit question returns to the menu and Cancel to the title, and that the
 * menu cursor stops at item 0 and at Exit, item 6, rather than wrapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void titleMenuExitQuestionAndQuit() {
        GameCanvas2 canvas = Phone.start();
        assertEquals(GameCanvas2.TITLE, canvas.screen);
        Phone.press("SOFT2");
        assertSame(canvas.mainMenu, canvas.menu);
        for (int i = 0; i < 6; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SOFT1");
        assertEquals(GameCanvas2.EXIT, canvas.screen);
        Phone.press("SOFT2");
        assertSame("No goes back to the menu", canvas.mainMenu, canvas.menu);
        Phone.press("SOFT2");
        assertEquals("Cancel goes back to the title", GameCanvas2.TITLE, canvas.screen);

        Phone.press("SOFT2");
        Phone.press("UP");
        assertEquals("the cursor stops at the top", 0, CursorController.cursor);
        // Nine DOWNs from 0 still leave the cursor on 6.
        for (int i = 0; i < 9; i++) {
            Phone.press("DOWN");
        }
        assertEquals("the cursor stops at Exit", 6, CursorController.cursor);
        Phone.press("SOFT1");
        Main main = Main.instance;
        Phone.press("SOFT1");
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != main);
    }
}
