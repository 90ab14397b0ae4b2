/*
 * Stand-in for the cocos2d-x engine's Java side (not rebuilt): the helper that the engine is
 * started with. It only logs the call.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
    }

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
        Log.d("cocos2dx", "Cocos2dxHelper.init " + activity.getPackageName());
    }
}
