/*
 * Robolectric tests of Dn2ToySdkUnityActivity, each run on a fresh, fully set-up activity from the
 * field initializers. Results are read from the Android log through ShadowLog. Messages to Unity
 * appear under "Unity" as object.method(message), account-SDK callbacks under "NPAccount", and the
 * activity's own lines under "EyeActivityLog". Vibration is read from the shadow of the system
 * Vibrator.
 */
package com.callalin.dn2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Vibrator;

import com.talnetia.dnlegend.AndroidPluginActivity;
import com.wellbia.xigncode.XigncodeClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Dn2ToySdkUnityActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup() runs the activity through create, start and resume, so the launch-time state checked
     * by the first test is already in place.
     */
    private final ActivityController<Dn2ToySdkUnityActivity> controller =
            Robolectric.buildActivity(Dn2ToySdkUnityActivity.class).setup();
    private final Dn2ToySdkUnityActivity activity = controller.get();

    /**
     * Returns only the message text of each entry for the tag, in logged order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static ShadowVibrator vibrator(Activity activity) {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void launchReportsRefusedLicenceAndRunsLifecycle() {
        // XigncodeClient.initialize here always returns E_LICENSE, so launch must record a
        // detection with code E_LICENSE and info InitFail.
        assertTrue(activity.m_hackDetected);
        assertEquals("InitFail", activity.m_info);
        assertEquals(XigncodeClient.E_LICENSE, activity.m_code);

        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Pause, resume, pause gives one resume after launch before teardown. containsAll ignores
        // extra or repeated lines, such as the resume during setup.
        controller.pause().resume().pause().stop().destroy();
        assertTrue(logs("EyeActivityLog").containsAll(List.of("xigncode onCreate",
                "xigncode onPause", "xigncode onResume", "xigncode onDestroy")));
    }

    @Test
    public void onHackDetectedRecordsAndLogsHexCode() {
        activity.OnHackDetected(255, "x");
        assertEquals(255, activity.m_code);
        assertEquals("x", activity.m_info);
        // The code is logged as eight uppercase hex digits, so 255 becomes 000000FF.
        assertTrue(logs("EyeActivityLog").contains("code: 000000FF info: x"));
    }

    @Test
    public void cookieDependsOnSeedAndUserInfo() {
        activity.SetUserInfoOnXigncode("user1");
        String cookie = activity.GetCookie("seed1");
        // The cookie must equal the client's getCookie2 result for the same seed, and changing
        // either the seed or the user info must change it.
        assertEquals(XigncodeClient.getInstance().getCookie2("seed1"), cookie);
        assertNotEquals(cookie, activity.GetCookie("seed2"));
        activity.SetUserInfoOnXigncode("user2");
        assertNotEquals(cookie, activity.GetCookie("seed1"));
    }

    @Test
    public void compareListFindsInstalledHackApp() {
        PackageInfo pack = new PackageInfo();
        pack.packageName = "org.cheat.speedhack";
        shadowOf(activity.getPackageManager()).installPackage(pack);

        // Names are separated by '@'. speedhack is expected to match the installed
        // org.cheat.speedhack and nothere to match nothing, giving detectedHack and one Unity
        // message.
        activity.SaveHackNameList("nothere@speedhack");
        activity.CheckDeviceAppList();
        assertEquals("detectedHack", activity.CompareList());
        assertEquals(List.of("Scene.SendHackName(org.cheat.speedhack)"), logs("Unity"));

        activity.SaveHackNameList("nothere@other");
        assertEquals("noHack", activity.CompareList());
        // A leading or doubled separator yields empty names, and the test expects them to match no
        // package.
        activity.SaveHackNameList("@nothere@@other");
        assertEquals("noHack", activity.CompareList());
        assertEquals(1, logs("Unity").size());
    }

    @Test
    public void checkSOFilesSendsEachSoFileThenFinish() throws Exception {
        File dir = folder.newFolder("lib");
        new File(dir, "liba.so").createNewFile();
        new File(dir, "libb.so").createNewFile();
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "sub").mkdir();

        // Only the two .so files are reported, in no fixed order, which is why subList with
        // containsAll is used. notes.txt and the sub directory are skipped, and OnFinishCheck
        // always comes last.
        activity.CheckSOFiles(dir.getPath());
        List<String> sent = logs("Unity");
        assertEquals(3, sent.size());
        assertTrue(sent.subList(0, 2).containsAll(List.of("Scene.ResSoFiles(liba.so)",
                "Scene.ResSoFiles(libb.so)")));
        assertEquals("Scene.OnFinishCheck(str)", sent.get(2));

        ShadowLog.clear();
        // A directory that does not exist reports no files but still ends with OnFinishCheck.
        activity.CheckSOFiles(new File(dir, "missing").getPath());
        assertEquals(List.of("Scene.OnFinishCheck(str)"), logs("Unity"));
    }

    @Test
    public void onVibrateVibratesOnBothActivities() {
        activity.onVibrate(120);
        assertEquals(120, vibrator(activity).getMilliseconds());

        AndroidPluginActivity plugin = Robolectric.buildActivity(AndroidPluginActivity.class).setup().get();
        plugin.onVibrate(300);
        assertEquals(300, vibrator(plugin).getMilliseconds());
    }

    @Test
    public void permissionAndActivityResultsReachAccountSdk() {
        // Both calls must reach NPAccountForUnity with arguments unchanged: RESULT_OK is logged as
        // -1 and the null Intent as null.
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 42);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);

        assertEquals(List.of("onRequestPermissionsResult 7 [android.permission.CAMERA] [0]",
                "onActivityResult 42 -1 null"), logs("NPAccount"));
    }
}
