/*
 * Robolectric tests of NexonStore. initialize reads the client id from the app's manifest
 * meta-data, checks permissions, binds the billing service and passes the callback a
 * NexonStore.Error, or null on success. Each test grants the INTERNET and billing permissions
 * first. Afterwards it disposes the store and clears the client id and debug flag, since
 * NexonStore's state is reached through static methods and would otherwise carry into the next
 * test.
 */
package com.callalin.platform.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.callalin.platform.store.billing.Billing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NexonStoreTest {
    private static final String BILLING = "com.android.vending.BILLING";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback call appends one entry, so size counts the callbacks and index n holds the nth
     * result.
     */
    private final List<NexonStore.Error> results = new ArrayList<>();

    @Before
    public void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, BILLING);
    }

    @After
    public void reset() {
        NexonStore.dispose();
        NexonStore.setClientId(null);
        NexonStore.setIsDebugEnabled(false);
    }

    private void putClientId(Bundle metaData) {
        // Replaces this package's whole meta-data Bundle, which is where initialize looks up the
        // client id key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    private void putClientId(String id) {
        Bundle metaData = new Bundle();
        metaData.putString("com.callalin.platform.store.NexonStoreClientId", id);
        putClientId(metaData);
    }

    private void addBillingService() {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "BillingService";
        // Both steps are needed. The resolve info lets the package-manager query find a service,
        // and the registered binder lets bindService actually connect.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND")
                        .setPackage("com.android.vending"), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "BillingService"), new Binder());
    }

    private void initialize() {
        NexonStore.initialize(app, results::add);
        // The connection callback is posted to the main looper, so without idle it would not have
        // run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeBindsBillingService() {
        putClientId("NXP_abc");
        addBillingService();
        initialize();

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(NexonStore.isInitialized());
        // An NXP_ prefix on the meta-data value is stripped, so NXP_abc yields the client id abc.
        assertEquals("abc", NexonStore.getClientId());
        assertTrue(NexonStore.getTicket().startsWith("ttc.ne1."));

        // A second initialize while already initialized reports success at once, without idling
        // the looper.
        NexonStore.initialize(app, results::add);
        assertEquals(2, results.size());
        assertNull(results.get(1));
    }

    @Test
    public void initializeWithoutBillingServiceFailsAndCanRetry() {
        putClientId("abc");
        initialize();
        // With no service answering the bind intent, the code is 3 and the store stays
        // uninitialized, so a later initialize can still succeed.
        assertEquals(3, results.get(0).code);
        assertFalse(NexonStore.isInitialized());

        addBillingService();
        initialize();
        assertNull(results.get(1));
        assertTrue(NexonStore.isInitialized());
    }

    @Test
    public void initializeErrorPaths() {
        addBillingService();
        assertThrows(NexonStoreException.class, NexonStore::getClientId);

        initialize();
        // A missing client id is reported as code 5 through the callback rather than thrown.
        assertEquals(5, results.get(0).code);
        assertFalse(NexonStore.isInitialized());

        Bundle metaData = new Bundle();
        // A non-string meta-data value makes initialize throw NexonStoreException instead of using
        // the callback.
        metaData.putInt("com.callalin.platform.store.NexonStoreClientId", 123);
        putClientId(metaData);
        assertThrows(NexonStoreException.class, this::initialize);
        assertFalse(NexonStore.isInitialized());

        putClientId("abc");
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        IllegalStateException e = assertThrows(IllegalStateException.class, this::initialize);
        assertTrue(e.getMessage().contains(Manifest.permission.INTERNET));
        assertFalse(NexonStore.isInitialized());
    }

    @Test
    public void disposeUnbindsBillingService() {
        putClientId("abc");
        addBillingService();
        initialize();

        NexonStore.dispose();
        // dispose unbinds the one connection that initialize made.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertFalse(NexonStore.isInitialized());
    }

    @Test
    public void handleActivityResultLogsResponseCode() {
        String tag = Billing.class.getName();
        Intent ok = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{}");
        Intent failed = new Intent().putExtra("RESPONSE_CODE", 7);

        NexonStore.setIsDebugEnabled(true);
        NexonStore.handleActivityResult(1, Activity.RESULT_OK, ok);
        NexonStore.handleActivityResult(1, Activity.RESULT_OK, failed);
        // With debug on, the success line is logged at DEBUG and the failure as a warning carrying
        // responseCode:7.
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag(tag).get(0).type);
        assertTrue(ShadowLog.getLogsForTag(tag).get(1).msg.contains("responseCode:7"));

        ShadowLog.clear();
        NexonStore.setIsDebugEnabled(false);
        NexonStore.handleActivityResult(1, Activity.RESULT_OK, ok);
        NexonStore.handleActivityResult(1, Activity.RESULT_CANCELED, null);
        // With debug off, the success line is dropped, leaving only the cancel warning for the
        // null Intent.
        assertEquals(1, ShadowLog.getLogsForTag(tag).size());
        assertEquals(Log.WARN, ShadowLog.getLogsForTag(tag).get(0).type);
    }
}
