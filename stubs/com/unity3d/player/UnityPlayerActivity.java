package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity, which hosts the engine on a device. Here it is a plain
 * Activity, so the project's activities start without the engine.
 */
public class UnityPlayerActivity extends Activity {
}
