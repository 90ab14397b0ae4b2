package slide.wordFrenzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.io.File;
import java.nio.file.Files;

public class SlideUtilTest extends AppTestSupport {
    @Test
    public void settingsAreKeptInTheAppsPreferences() {
        launch();
        SlideUtil.SetPrefString("name", "Ann");
        SlideUtil.SetPrefLong("coins", 5000000000L);
        SlideUtil.SetPrefFloat("volume", 0.5f);
        SlideUtil.SetPrefInt("level", 7);
        SlideUtil.SetPrefBool("sound", true);

        assertEquals("Ann", SlideUtil.GetPrefString("name", "?"));
        assertEquals(5000000000L, SlideUtil.GetPrefLong("coins", 0));
        assertEquals(0.5f, SlideUtil.GetPrefFloat("volume", 0), 0);
        assertEquals(7, SlideUtil.GetPrefInt("level", 0));
        assertTrue(SlideUtil.GetPrefBool("sound", false));
        assertEquals(7, activity.getSharedPreferences("WordFrenzy", 0).getInt("level", 0));

        assertEquals("?", SlideUtil.GetPrefString("unset", "?"));
        assertEquals(3L, SlideUtil.GetPrefLong("unset", 3));
        assertEquals(1.5f, SlideUtil.GetPrefFloat("unset", 1.5f), 0);
        assertEquals(4, SlideUtil.GetPrefInt("unset", 4));
        assertFalse(SlideUtil.GetPrefBool("unset", false));
    }

    @Test
    public void linksOpenViewIntents() {
        launch();
        SlideUtil.OpenURL("https://example.com/help");
        Intent plain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("https://example.com/help", plain.getDataString());

        SlideUtil.OpenURL("https://www.instagram.com/examplegame");
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://instagram.com/examplegame", profile.getDataString());
        assertNull(profile.getPackage());

        SlideUtil.GoToGooglePlayLink("");
        assertEquals("market://details?id=slide.wordFrenzy", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpersFollowTheirRules() throws Exception {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.density = 2f;
        metrics.widthPixels = 1080;
        metrics.heightPixels = 1920;
        metrics.xdpi = 480;
        metrics.ydpi = 480;
        Globals.DisplayMetrics = metrics;
        assertEquals(20, SlideUtil.DPtoPX(10));
        assertEquals(4.59f, SlideUtil.GetDeviceSizeInches(), 0.01f);

        assertEquals("abc", SlideUtil.TextRemoveChars("abcd", 1));
        assertEquals("abc", SlideUtil.TextRemoveChars("abc", 3));
        assertEquals("ab", SlideUtil.TextRemoveChars("ab", 3));

        String[] trace = SlideUtil.Stack2String(new IllegalStateException("boom")).split("\n");
        assertEquals("java.lang.IllegalStateException: boom", trace[0]);
        assertTrue(trace.length > 1);
        for (int i = 1; i < trace.length; i++) {
            assertTrue(trace[i], trace[i].contains("at slide."));
        }

        File folder = Files.createTempDirectory("helpers").toFile();
        File noMedia = new File(folder, ".nomedia");
        SlideUtil.EnsureNoMedia(folder.getPath());
        assertEquals("", new String(Files.readAllBytes(noMedia.toPath())));
        SlideUtil.WriteFile(noMedia.getPath(), "kept");
        SlideUtil.EnsureNoMedia(folder.getPath());
        assertEquals("kept", new String(Files.readAllBytes(noMedia.toPath())));
    }

    @Test
    public void pathFromUriReadsFilesAndTheDataColumn() {
        launch();
        Robolectric.buildContentProvider(Photos.class).create("photos");
        assertEquals("/pictures/a.jpg", SlideUtil.GetPathFromUri(activity, Uri.parse("file:///pictures/a.jpg")));
        assertEquals("/pictures/1.jpg", SlideUtil.GetPathFromUri(activity, Uri.parse("content://photos/1")));
        assertNull(SlideUtil.GetPathFromUri(activity, Uri.parse("content://photos/2")));
        assertNull(SlideUtil.GetPathFromUri(activity, Uri.parse("content://photos/titled")));
        assertTrue(Photos.last.isClosed());
    }

    /** A content provider holding one photo, number 1; "titled" answers a row without the DATA column. */
    public static class Photos extends ContentProvider {
        static MatrixCursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("1".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"/pictures/1.jpg"});
            } else if ("titled".equals(uri.getLastPathSegment())) {
                cursor = new MatrixCursor(new String[] {"title"});
                cursor.addRow(new Object[] {"a photo"});
            }
            return last = cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void freeCoinsAlarmPostsTheNotificationUntilCancelled() throws Exception {
        launch();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        long before = System.currentTimeMillis();
        SlideUtil.ScheduleNotification(90);
        long after = System.currentTimeMillis();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 90000 && alarm.triggerAtTime <= after + 90000);

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification note = shadowOf(notifications).getNotification(0);
        assertEquals("Your free coins are ready!", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See if you can win 1st place in the next room ...",
                note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(GameActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        controller.windowFocusChanged(true);
        glIdle();
        assertNull(shadowOf(notifications).getNotification(0));

        SlideUtil.ScheduleNotification(90);
        SlideUtil.CancelPendingNotification();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void aThirtyDayDelayLandsThirtyDaysAhead() {
        launch();
        long before = System.currentTimeMillis();
        SlideUtil.ScheduleNotification(30 * 24 * 3600);
        long trigger = shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().triggerAtTime;
        assertTrue(trigger >= before + 30L * 24 * 3600 * 1000);
    }
}
