/*
 * One process-wide instance binds the in-app billing service of the com.android.vending package
 * and reports the outcome through IABInitCallback. initializeIAB fails fast with DEVELOPER_ERROR
 * for an empty client id, or with BILLING_UNAVAILABLE when no service answers the bind intent, and
 * in both cases binds nothing. On success it keeps the context and connection it bound with, so
 * dispose can unbind the same pair later. Both methods synchronize on the instance, so an
 * initialize and a dispose never interleave.
 */
package com.callalin.platform.store.billing.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Sets up in-app billing with Google Play's billing service, the vendor of market type "gps".
 */
public class BillingVendorManager {
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String VENDING_PACKAGE = "com.android.vending";
    static final int BILLING_UNAVAILABLE = 3;
    static final int DEVELOPER_ERROR = 5;

    private static final BillingVendorManager instance = new BillingVendorManager();

    private Context context;
    private ServiceConnection connection;

    public static BillingVendorManager getInstance() {
        return instance;
    }

    public interface IABInitCallback {
        void onSuccess();

        void onFailedToRequest(int errorCode, String errorMessage);
    }

    /**
     * Binds the billing service through the application context and calls onSuccess once it
     * connects.
     */
    public synchronized void initializeIAB(Context context, String clientId, final IABInitCallback callback) {
        if (clientId == null || clientId.isEmpty()) {
            callback.onFailedToRequest(DEVELOPER_ERROR, "The client id is not set.");
            return;
        }
        Intent intent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        // bindService can accept an intent that no service answers, so ask the package manager.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            callback.onFailedToRequest(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
            return;
        }
        // The application context is kept, not the caller's, so the later unbindService call in
        // dispose uses the same context that made the binding.
        this.context = context.getApplicationContext();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // onSuccess runs only once the connection arrives through a main-thread callback,
                // not when bindService returns. A disconnect is ignored.
                callback.onSuccess();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public synchronized void dispose() {
        // connection is null before any successful initialize and after a dispose, so a repeated
        // dispose does nothing.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
