/*
 * Unity activity with no extra setup that only adds a vibrate method.
 */
package com.talnetia.dnlegend;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayerActivity;

public class AndroidPluginActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
	
	public void onVibrate(int vibTime)	{
		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for vibTime milliseconds through the system vibrator service.
		vibe.vibrate(vibTime);
	}
}
