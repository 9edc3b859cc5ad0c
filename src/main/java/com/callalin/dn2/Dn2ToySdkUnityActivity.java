/*
 * Hosts the Unity player and connects the XigncodeClient singleton to the activity lifecycle: it
 * is initialized in onCreate, paused and resumed with the activity, and cleaned up in onDestroy.
 * Detection reports land in the public m_ fields. Permission and activity results go to the
 * account SDK. The hack check depends on call order: CheckDeviceAppList and SaveHackNameList must
 * fill their lists before CompareList matches them. CheckSOFiles reports native library names back
 * to the Unity "Scene" object.
 */
package com.callalin.dn2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wellbia.xigncode.XigncodeClient;
import com.wellbia.xigncode.XigncodeClientSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.nexon.npaccount.NPAccountForUnity;

public class Dn2ToySdkUnityActivity extends UnityPlayerActivity implements
        XigncodeClientSystem.Callback

{
	/**
	 * Set by OnHackDetected and never cleared here, so once true it stays true for the life of the
	 * activity.
	 */
	public boolean m_hackDetected = false;
	public int m_code = 0;
	public String m_info = "";

	List<String> packNameList = new ArrayList<String>();
	List<String> SaveSplitString = new ArrayList<String>();
	List<String> SaveSoFiles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A nonzero result is routed through the same detection path with info "InitFail", so an
		// init failure also shows up in m_hackDetected.
		int code = XigncodeClient.getInstance().initialize(this, "YOUR_XIGNCODE_LICENSE_KEY",
				"", this);
		if (code != 0) {
			OnHackDetected(code, "InitFail");
		}
		Log.i("EyeActivityLog", "xigncode onCreate");
	}

	// Back button is intentionally ignored.
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, so the client is released only once the Unity player has
		// been torn down.
		XigncodeClient.getInstance().cleanup();
		Log.i("EyeActivityLog", "xigncode onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		XigncodeClient.getInstance().onPause();
		Log.i("EyeActivityLog", "xigncode onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		XigncodeClient.getInstance().onResume();
		Log.i("EyeActivityLog", "xigncode onResume");
	}
	
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// super is not called, so the account SDK receives every permission result.
		NPAccountForUnity.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		NPAccountForUnity.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	}
	
	public void onVibrate(int vibTime)	{
		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// vibTime is in milliseconds and widens from int to long.
		vibe.vibrate(vibTime);
	}

	@Override
	public void OnHackDetected(int code, String info) {
		// %08X prints the code as eight uppercase hex digits: 1 gives "00000001", and -1 gives
		// "FFFFFFFF".
		Log.e("EyeActivityLog", String.format("code: %08X info: %s",
				code, info));
		m_hackDetected = true;
		m_code = code;
		m_info = info;
	}

	@Override
	public void OnLog(String msg) {

	}

	@Override
	public int SendPacket(byte[] buffer) {
		return 0;
	}

	public String GetCookie(String seed) {
		Log.i("EyeActivityLog", "seed: " + seed);
		// The value is produced by the client from the seed; the seed is logged first.
		return XigncodeClient.getInstance().getCookie2(seed);
	}

	public void SetUserInfoOnXigncode(String userinfo) {
		XigncodeClient.getInstance().setUserInfo(userinfo);
		Log.i("EyeActivityLog", "SetUserInfoOnXigncode userinfo: " + userinfo);
	}

	public void CheckDeviceAppList() {
		List<PackageInfo> packs = getPackageManager()
				.getInstalledPackages(0);
		// Cleared first so a repeat call replaces the list instead of appending to it.
		packNameList.clear();
		for (PackageInfo pack : packs) {
			packNameList.add(pack.packageName);
		}
	}

	// Splits the '@'-separated list of hack package name fragments.
	public void SaveHackNameList(String fullstringList) {
		SaveSplitString.clear();
		// Empty fragments ("", "@a", "a@@b") are skipped, as every package name contains one.
		// A null argument throws.
		String txtArr[] = fullstringList.split("@");
		for (int i = 0; i < txtArr.length; i++) {
			if (!txtArr[i].isEmpty()) {
				SaveSplitString.add(txtArr[i]);
			}
		}
	}

	public String CompareList() {

		for (String packName : packNameList) {
			for (String hackName : SaveSplitString) {
				// This is a substring test, so fragment "abc" matches "com.abc.tool". Only the
				// first match is reported, in installed-package order. If either list is empty,
				// the method returns "noHack".
				if (packName.contains(hackName)) {
					Log.e("compareListRESULT", packName);
					UnityPlayer.UnitySendMessage("Scene", "SendHackName", packName);
					return "detectedHack";
				}
			}
		}

		return "noHack";
	}

	public void CheckSOFiles(String libPath) {

		SaveSoFiles.clear();

		File file = new File(libPath);
		// listFiles returns null when the path is not a readable directory; nothing is then
		// collected, but OnFinishCheck is still sent.
		File[] files = file.listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					Log.e("isDirectory", files[i].getName());

				} else if (files[i].getName().endsWith("so")) {
					Log.e("so_files", files[i].getName());
					SaveSoFiles.add(files[i].getName());

				} else {
					Log.e("normal_files", files[i].getName());
				}
			}

		}

		// One message goes out per file, then a closing OnFinishCheck so the Unity side knows the
		// list is complete.
		for (String soFile : SaveSoFiles) {
			UnityPlayer.UnitySendMessage("Scene", "ResSoFiles", soFile);
		}
		UnityPlayer.UnitySendMessage("Scene", "OnFinishCheck", "str");

	}

}
