package slide.wordFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class GameActivityTest extends AppTestSupport {
    @Test
    public void launchHandsTheDeviceToNativeCodeAndStartsTheServices() {
        launch();

        assertTrue(new File(Globals.MainFolder).isDirectory());
        assertTrue(awaitLog("game", "jniInit(").endsWith(", " + Globals.MainFolder + ")"));
        assertTrue(ReflectionHelpers.getField(SlideUtil.mGLView, "mRenderer") instanceof Cocos2dxRenderer);
        awaitLog("iab", "*** IABSTART ***");
        awaitLog("Chartboost", "cached Default");
        awaitLog("analytics", "tracker UA-00000000-1");
    }

    @Test
    public void lifecycleReachesNativeCodeOnTheGlThread() throws Exception {
        launch();
        CountDownLatch gl = holdGlThread();
        controller.pause();
        controller.windowFocusChanged(true);
        assertFalse(logs("game").contains("CPlusOnPause()"));
        gl.countDown();
        glIdle();
        List<String> game = logs("game");
        assertTrue(game.indexOf("CPlusOnPause()") < game.lastIndexOf("CPlusOnResume()"));
        assertTrue(logs("Chartboost").contains("onPause"));

        controller.stop().destroy();
        assertTrue(logs("Chartboost").containsAll(List.of("onStop", "onDestroy")));
        awaitLog("iab", "*** IABSTOP ***");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backClosesAnInterstitialAndTheBackKeyIsSwallowed() {
        launch();
        GameActivity.ShowInterstitial();
        List<String> ads = logs("Chartboost");
        assertTrue(ads.indexOf("showing Default") < ads.lastIndexOf("cached Default"));

        activity.onBackPressed();
        assertTrue(logs("Chartboost").contains("closed Default"));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inputBoxSendsTheTextOnlyOnOk() throws Exception {
        launch();
        GameActivity.ShowInputBox("Your name", "", "Ann");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("Ann", field.getText().toString());
        assertEquals(3, field.getSelectionEnd() - field.getSelectionStart());
        assertNull(dialog.findViewById(android.R.id.message));
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity);
        field.setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        glIdle();
        assertTrue(logs("game").contains("DialogOK(Bob)"));

        GameActivity.ShowInputBox("Room", "Pick a room", "1");
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("Pick a room", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        glIdle();
        assertEquals(1, logs("game").stream().filter(m -> m.startsWith("DialogOK")).count());
    }

    @Test
    public void analyticsSendsScreenViewsAndGameplayEvents() {
        launch();
        GameActivity.AnalyticsRecordView("Shop");
        GameActivity.AnalyticsRecordEvent("Win");

        assertTrue(awaitLog("analytics", "&t=screenview").contains("&cd=Shop"));
        String event = awaitLog("analytics", "&t=event");
        assertTrue(event.contains("&ea=Win") && event.contains("&ec=gameplay"));
    }

    @Test
    public void photoResultTakesTheCallbackRouteOnce() throws Exception {
        launch();
        glIdle();
        ShadowLog.clear();
        String path = new File(Globals.MainFolder, "photo.jpg").getPath();
        shadowOf(activity).callOnActivityResult(Globals.REQUEST_ALBUM, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(path))));

        controller.windowFocusChanged(true);
        glIdle();
        assertEquals(List.of("GrabbedPhotoCallback(" + path + ")"), logs("game"));
        controller.windowFocusChanged(true);
        glIdle();
        assertEquals("CPlusOnResume()", logs("game").get(1));
    }
}
