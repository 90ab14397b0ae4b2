/*
 * Stand-in for the cocos2d-x engine's Java side (not rebuilt): the game's GL view, a real
 * GLSurfaceView that the layout inflates. Setting the renderer starts its GL thread, where
 * queueEvent work runs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        setRenderer(renderer);
    }
}
