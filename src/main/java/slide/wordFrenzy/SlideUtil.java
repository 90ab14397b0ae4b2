/*
 * Static helpers that a native game layer and Android glue share: InitApp stores the context and
 * display metrics once and passes device facts to native code, and nearly every other method then
 * relies on that stored context. The rest covers unit conversion, files, store and web links, one
 * shared preferences file, stack-trace logging, media URI lookup and one alarm-driven
 * notification. InitApp must run before DPtoPX, GetDeviceSizeInches, the preference calls that
 * omit a context, the link openers and the notification methods.
 */
package slide.wordFrenzy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SlideUtil
{
    /**
     * Set once by InitApp and used for preferences, links and alarms; InitApp casts it to
     * Activity, so it must be one.
     */
    public static Context  m_context;
    /**
     * SocketManager reads this to queue work on the GL thread, and drops incoming messages while
     * it is null.
     */
    public static Cocos2dxGLSurfaceView mGLView;

    public static int DPtoPX(int dp_)
    {
        // Multiplies dp by the display density, then rounds; e.g. 10 dp at density 2.0 gives 20
        // px. Needs the metrics that InitApp stores.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp_, Globals.DisplayMetrics));
    }

    public static void Sleep(int count_)
    {
        try
        {
            // An interrupt ends the wait early; it is caught here and not rethrown.
            Thread.sleep(count_);
        }
        catch(InterruptedException e)
        {
        }
    }

    public static void InitApp(Context context_)
    {
        // Guard flag, set only at the end, so a throw partway through leaves it false and the next
        // call runs the whole setup again.
        if (!Globals.IsInitializedApp)
        {
            m_context = context_;
            // Metrics are stored before GetDeviceSizeInches and jniInit run, because both read
            // them.
            Globals.DisplayMetrics = context_.getResources().getDisplayMetrics();
            Globals.PkgName = context_.getApplicationContext().getPackageName();

            EnsureDirectory(Globals.MainFolder);
            // Fills the version name before jniInit receives it; on failure it keeps whatever
            // value it held.
            GetVersionName(context_);

            jniInit(Build.VERSION.SDK_INT, Globals.VersionName, Globals.DisplayMetrics.density, GetDeviceSizeInches(), Globals.MainFolder);

            // The cast throws ClassCastException unless the context passed in is an Activity.
            InAppBillingManager.Init((Activity)m_context);

            Globals.IsInitializedApp = true;
        }
    }

    public static void GetVersionName(Context context_)
    {
        try
        {
            Globals.VersionName = context_.getPackageManager().getPackageInfo(context_.getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {

        }
    }

    public static void EnsureDirectory(String path_)
    {
        // mkdir makes only the last path part, so the parent folder must already exist; its result
        // is ignored.
        File f = new File(path_);
        if (!f.isDirectory()) {
            f.mkdir();
        }
    }

    public static void EnsureNoMedia(String path_)
    {
        String filePath = path_+ "/.nomedia";
        // An existing .nomedia file is left as it is; only a missing one is created empty.
        if(!new File(filePath).exists())
        {
            WriteFile(filePath, "");
        }
    }

    public static void WriteFile(String filePath_, String text_)
    {
        try
        {
            // FileWriter without append replaces any existing content of the file.
            FileWriter fileWriter = new FileWriter(filePath_);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(text_);
            bufferedWriter.close();
        }
        catch (Exception e)
        {
            Log.d("dd", "cp1 error "+e);
        }
    }

    public static float GetDeviceSizeInches()
    {
        // Pixels divided by dots per inch on each axis; e.g. 1080 px at 480 dpi is 2.25 in, and
        // 1920 px at 480 dpi is 4.0 in.
        float widthInches = Globals.DisplayMetrics.widthPixels / Globals.DisplayMetrics.xdpi;
        float heightInches = Globals.DisplayMetrics.heightPixels / Globals.DisplayMetrics.ydpi;
        // Pythagoras gives the diagonal: sqrt(2.25² + 4.0²) = sqrt(21.0625), about 4.59 in.
        return (float) Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
    }

    public static void GoToGooglePlayLink(String packageName_)
    {
        // An empty argument opens the store page of this app's own package.
        String pkName = packageName_.equals("") ? Globals.PkgName : packageName_;
        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                .parse("market://details?id=" + pkName));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        m_context.startActivity(goToMarket);
    }

    public static void OpenURL(String url_)
    {
        // A plain substring test, so any URL that contains this profile path takes the app branch,
        // whatever its scheme or host.
        if(url_.contains("instagram.com/examplegame"))
        {
            Uri instagramIntentUrl = Uri.parse("http://instagram.com/_u/examplegame");
            Intent insta = new Intent(Intent.ACTION_VIEW, instagramIntentUrl);
            insta.setPackage("com.instagram.android");


            // Tries the app package first; when nothing can handle that intent, it falls back to a
            // plain web URL.
            if (isIntentAvailable(m_context, insta))
            {
                m_context.startActivity(insta);
            }
            else
            {
                m_context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/examplegame")));
            }
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            m_context.startActivity(intent);
        }
    }



    private static boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity resolves against.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static void GoToWebView()
    {
    }

    public native static void jniInit(int sdkVersion_, String versionName_, float deviceDensity_, float deviceSizeInches_, String mainFolder_);

    //************************************************************************ Pref

    public static String GetPrefString(String name_, String default_)
    {
        // Every getter and setter uses this same file name and mode, so they all read and write
        // one store; reading a key stored with another type throws ClassCastException.
        SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
        return prefs.getString(name_, default_);
    }

    public static long GetPrefLong(String name_, long default_)
    {
        SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
        return prefs.getLong(name_, default_);
    }

    public static float GetPrefFloat(String name_, float default_)
    {
        SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
        return prefs.getFloat(name_, default_);
    }

    public static int GetPrefInt(String name_, int default_)
    {
        SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
        return prefs.getInt(name_, default_);
    }

    public static boolean GetPrefBool(String name_, boolean default_)
    {
        SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
        return prefs.getBoolean(name_, default_);
    }

    public static void SetPrefString(String name_, String value_)
    {
        SetPrefString(m_context, name_, value_);
    }
    /**
     * Takes its context as an argument, so unlike the other setters it does not rely on m_context
     * having been set by InitApp.
     */
    public static void SetPrefString(Context context_, String name_, String value_)
    {
        try
        {
            SharedPreferences prefs = context_.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(name_, value_);
            // commit writes synchronously; its boolean result is ignored, and any exception is
            // swallowed, so a failed write goes unreported.
            editor.commit();
        }
        catch (Exception e)
        {

        }
    }

    public static void SetPrefLong(String name_, long value_)
    {
        try
        {
            SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(name_, value_);
            editor.commit();
        }
        catch (Exception e)
        {

        }
    }

    public static void SetPrefFloat(String name_, float value_)
    {
        try
        {
            SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(name_, value_);
            editor.commit();
        }
        catch (Exception e)
        {

        }
    }

    public static void SetPrefInt(String name_, int value_)
    {
        try
        {
            SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(name_, value_);
            editor.commit();
        }
        catch (Exception e)
        {

        }
    }

    public static void SetPrefBool(String name_, boolean value_)
    {
        try
        {
            SharedPreferences prefs = m_context.getSharedPreferences("WordFrenzy", Activity.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(name_, value_);
            editor.commit();
        }
        catch (Exception e)
        {

        }
    }

    //************************************************************************ Extra

    public static String TextRemoveChars(String text_, int noCharsEnd_)
    {
        // Drops the last n characters: ("hello", 2) gives "hel"; a text no longer than n comes
        // back whole, so ("hi", 2) gives "hi".
        return (text_.length()>noCharsEnd_) ? text_.substring(0, text_.length()-noCharsEnd_) : text_;
    }



    public static void LogException(String tag_, String extraInfo_, Throwable e_)
    {
        if (e_!=null)
        {
            // The message and the filtered stack go out as one log entry, split by a newline.
            Log.d(tag_, extraInfo_+"\n"+Stack2String(e_));
        }
        else
        {
            Log.d(tag_, extraInfo_+"\nException occurred");
        }
    }

    public static String Stack2String(Throwable e)
    {
        String str = "";

        try
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String stackF = sw.toString();
            int i = 0;
            // keep the first line and the app's own frames
            for (String x : stackF.split("\n"))
            {
                if ((i == 0) || (x.contains("at slide.")))
                {
                    str += x + "\n";
                }
                i++;
            }
        }
        catch(Exception e1)
        {
            // Any failure while formatting replaces the partial text with this fixed string.
            str = "bad stack2string";
        }

        return str;
    }

    public static String GetPath(String path_)
    {
        // Plain concatenation, so path_ needs a leading "/"; e.g. "/foo" gives the storage root
        // followed by "/foo".
        return Environment.getExternalStorageDirectory()+path_;
    }

    public static String GetPathFromUri(Context context_, Uri uri_)
    {
        try
        {
            String filePath;

            String uriString = uri_.toString();
            // File URIs already hold the path; any other URI is looked up through the content
            // resolver's DATA column.
            if (uriString.startsWith("file:"))
            {
                filePath = uri_.getPath();
            }
            else
            {
                filePath = null;

                String[] filePathColumn = {MediaStore.MediaColumns.DATA};

                Cursor c = context_.getContentResolver().query(uri_, filePathColumn, null, null, null);

                if (c != null)
                {
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumn[0]);

                    // Reads only when a row exists and the column was found (getColumnIndex
                    // returns -1 when it is missing); otherwise null is returned.
                    if (c.getCount() >= 1 && columnIndex >= 0 && c.getColumnCount() >= columnIndex+1)
                    {
                        filePath = c.getString(columnIndex);
                    }

                    c.close();
                }
            }

            return filePath;
        }
        catch(Exception e)
        {
            // Any failure during the lookup yields null, the same result as a missing path.
            return null;
        }
    }

    public static void ScheduleNotification(int seconds_)
    {
        try
        {
            Log.d("dd", "cp1 schedule "+seconds_);
            AlarmManager alarmManager = (AlarmManager)m_context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(m_context,MyAlarm.class);
            // Request code 0 and an intent for the same class with no extras match the existing
            // PendingIntent, so a new call replaces the alarm already set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(m_context, 0,intent, 0);
            // One alarm at now plus seconds_, which wakes the device; the 1000L keeps the product
            // in long, since e.g. 3,000,000 s times 1000 passes the int maximum.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (seconds_*1000L), pendingIntent);
        }
        catch(Exception e)
        {
            Log.d("dd", "cp1 schedule exception " + e);
        }
    }

    public static void CancelNotification()
    {
        try
        {
            NotificationManager nm=(NotificationManager)m_context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes only the notification posted with id 0.
            nm.cancel(0);
        }
        catch(Exception e)
        {
            Log.d("dd", "cp1 "+e);
        }
    }

    public static void CancelPendingNotification()
    {
        try
        {
            // The same intent and request code as ScheduleNotification give back its PendingIntent.
            AlarmManager alarmManager = (AlarmManager)m_context.getSystemService(Context.ALARM_SERVICE);
            // Clears only the alarm still waiting; a notification already shown stays until
            // CancelNotification removes it.
            alarmManager.cancel(PendingIntent.getBroadcast(m_context, 0, new Intent(m_context, MyAlarm.class), 0));
        }
        catch(Exception e)
        {
            Log.d("dd", "cp1 cancel pending exception " + e);
        }
    }

    private static final int    BUFFER      = 1024;
}
