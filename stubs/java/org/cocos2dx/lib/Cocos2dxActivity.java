/*
 * Stand-in for the cocos2d-x engine's Java side (not rebuilt): the Activity base that GameActivity
 * extends. It only acts as the helper's listener.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
}
