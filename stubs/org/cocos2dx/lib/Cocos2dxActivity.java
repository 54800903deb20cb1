// Stand-in for the Cocos2d-x engine's activity: the engine and its renderer are not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {

    /** Without a renderer there is no GL thread, so the runnable runs at once. */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
