/*
 * Drives Send score through the emulator and checks the text of the Alert that answers each
 * attempt, and the form fields that reached a local ScoreServer on port 8765.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** Send score: the phone number asked once, the post to the descriptor's url, the server's answer shown. */
public class ScoreTest {
    private final GameCanvas2 canvas = Phone.start();

    /**
     * Opens main-menu item 5, types the number only when one is given, since null means no TextBox
     * is expected, and returns the Alert's text after dismissing it.
     */
    private String send(String phone) {
        Phone.press("SOFT2");
        for (int i = 0; i < 5; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SOFT1");
        if (phone != null) {
            TextBox box = (TextBox) Phone.current();
            box.setString(phone);
            Phone.press("SOFT2");
        }
        Phone.waitFor("the server's answer", () -> Phone.current() instanceof Alert);
        String text = ((Alert) Phone.current()).getString();
        Phone.press("SOFT2");
        Phone.waitFor("the canvas", () -> Phone.current() == canvas);
        Phone.press("SOFT2");
        return text;
    }

    @Test
    public void theScoreReachesTheServerOrTheFailureIsShown() throws Exception {
        GameController.matchesWon = 2;
        GameController.secondMatchesWon = 3;
        GameController.thirdMatchesWon = 4;
        canvas.playerName = "Ann Lee";
        // No server listens yet, so the post fails and the failure text is shown; the empty number
        // is not kept, as the next send asks again.
        assertEquals("Oops Please Try Again !", send(""));

        ScoreServer server = new ScoreServer(8765);
        try {
            assertEquals("an empty number is asked again, and is missing", "Parameter missing.", send(""));
            assertTrue(server.entries.isEmpty());
            assertEquals("High score sent sucessufully.", send("5550123"));
            Map<String, String> entry = server.entries.get(0);
            assertEquals("Ann Lee", entry.get("nickName"));
            assertEquals("5550123", entry.get("phone"));
            // 2 + 3 + 4 matches won on the three levels gives 9.
            assertEquals("the matches won on all levels", "9", entry.get("score"));
            assertEquals("the saved number is not asked again", "High score sent sucessufully.", send(null));
            assertEquals(2, server.entries.size());
        } finally {
            server.stop();
        }
    }
}
