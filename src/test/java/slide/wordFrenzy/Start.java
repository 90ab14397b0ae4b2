package slide.wordFrenzy;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as the Android host: puts the billing stand-in in place of the
 * store, launches GameActivity (create, start, resume, window focus) and prints what the app and
 * the stand-ins log. Run by the README's start command; its name keeps it out of the test run.
 */
public class Start extends AppTestSupport {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        store("coins_3000", "$0.99", "coins_8000", "$1.99", "coins_20000", "$4.99", "coins_60000", "$9.99",
                "coins_140000", "$19.99", "hints_10", "$0.99", "hints_45", "$2.99", "hints_125", "$5.99",
                "hints_200", "$7.99", "extra_time", "$0.49");
        launch();
        controller.windowFocusChanged(true);
        // Waits for the game to log "IABInfo(", so the start ends only after that answer arrives.
        awaitLog("game", "IABInfo(");
        glIdle();
    }
}
