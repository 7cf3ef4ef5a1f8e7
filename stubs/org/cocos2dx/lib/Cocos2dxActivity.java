package org.cocos2dx.lib;

import android.app.Activity;

/** Cocos2d-x 引擎界面的替身 */
public class Cocos2dxActivity extends Activity {
}
