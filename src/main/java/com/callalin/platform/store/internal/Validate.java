/*
 * Static precondition checks that throw instead of returning a result. A null argument gives
 * NullPointerException, a permission that is not granted gives IllegalStateException naming it,
 * and NexonStoreException is thrown while NexonStore reports it is not initialized.
 */
package com.callalin.platform.store.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.NexonStoreException;

public final class Validate {
    private static final String BILLING_PERMISSION = "com.android.vending.BILLING";

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasInternetPermissions(Context context) {
        hasPermission(context, Manifest.permission.INTERNET);
    }

    public static void hasBillingPermission(Context context) {
        hasPermission(context, BILLING_PERMISSION);
    }

    public static void isInitialized() {
        if (!NexonStore.isInitialized()) {
            throw new NexonStoreException("The SDK has not been initialized, make sure to call " +
                    "NexonStore.initialize() first.");
        }
    }

    private static void hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also passes when this app itself holds the permission. The
        // message gives the exact uses-permission line to add to the manifest.
        if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("No " + permission + " permission was found. Please add " +
                    "<uses-permission android:name=\"" + permission + "\" /> to AndroidManifest.xml.");
        }
    }
}
