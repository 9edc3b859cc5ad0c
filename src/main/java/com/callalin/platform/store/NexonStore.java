/*
 * Keeps billing-SDK state in static fields: application context, client id, ticket, server scheme
 * and domain, and executor. initialize checks the context and permissions and reads the client id
 * from manifest meta-data. It then marks the SDK initialized, issues a new ticket and starts
 * in-app billing setup asynchronously. The outcome comes back through InitializeCallback, and a
 * billing failure clears the flag so initialize can be retried. dispose shuts down the vendor
 * manager and clears the flag as well. getApplicationContext and getClientId run
 * Validate.isInitialized before returning.
 */
package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.BillingVendorManager;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Nexon Store Billing SDK entry point.
 *
 * Initialize the SDK using the
 * {@link #initialize(Context, InitializeCallback)} method. The client id is
 * read from the application meta-data if it has not been set.
 */
public class NexonStore {
    private static final String TAG = NexonStore.class.getName();

    private static final String CLIENT_ID_PROPERTY = "com.callalin.platform.store.NexonStoreClientId";
    private static final String STAMP_SCHEME = "https";
    private static final String STAMP_DOMAIN = "stamp.store.example";

    private static final String TICKET_PREFIX = "ttc.ne1.";

    public static final String USER_TYPE = "toy";
    public static final String MARKET_TYPE = "gps";

    /**
     * Marked volatile so a value set by the debug setters on one thread is visible to the others.
     */
    private static volatile String serverDomain = STAMP_DOMAIN;
    private static volatile String serverScheme = STAMP_SCHEME;

    private static volatile String clientId;
    private static volatile String ticket;

    private static Context applicationContext;
    private static Activity activityForDebug;

    /**
     * initialize and isInitialized touch it under the class lock; dispose and the billing failure
     * callback also clear it.
     */
    private static Boolean initialized = false;

    private static volatile Executor executor;
    private static final Object LOCK = new Object();

    public static synchronized void initialize(Context applicationContext, final InitializeCallback callback) {
        Logger.d(TAG, "NexonStore initialize called initialized:" + initialized);

        // Repeat calls return at once with a null error, even while an earlier billing setup is
        // still pending.
        if (initialized) {
            if(callback != null)
                callback.onInitialized(null);
            return;
        }
        Validate.notNull(applicationContext, "ApplicationContext");

        // Only the application context is kept, so an Activity passed in is not held by this
        // static field.
        NexonStore.applicationContext = applicationContext.getApplicationContext();

        Validate.hasInternetPermissions(applicationContext);
        Validate.hasBillingPermission(applicationContext);

        // Must run before the flag is set: an Integer client id throws NexonStoreException here
        // and leaves the SDK uninitialized.
        loadDefaultsFromMetadata(NexonStore.applicationContext);

        // Set before billing setup finishes, so isInitialized is already true during the
        // asynchronous setup.
        initialized = true;
        Logger.d(TAG, "nexon-store sdk version:" + getSdkVersion());

        // Each initialize that gets this far replaces the ticket with the prefix followed by a new
        // UUID.
        setTicket(TICKET_PREFIX + Utility.getUUID());
        // Receives the caller's context argument, not the stored application context. clientId is
        // still null if neither meta-data nor setClientId supplied one.
        BillingVendorManager.getInstance().initializeIAB(applicationContext, clientId, new BillingVendorManager.IABInitCallback()
        {
            @Override
            public void onSuccess()
            {
                if (callback!=null) callback.onInitialized(null);
            }

            @Override
            public void onFailedToRequest(int errorCode, String errorMessage)
            {
                initialized = false;
                // errorMessage fills both message and description of the Error.
                if (callback!=null) callback.onInitialized(new Error(errorCode, errorMessage, errorMessage));
            }
        });
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Billing.handleActivityResult(requestCode, resultCode, data);
    }

    public static void dispose() {
        BillingVendorManager.getInstance().dispose();
        // Clearing the flag lets a later initialize run the whole setup again.
        initialized = false;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Returns whether debugging is enabled or not.
     */
    public static boolean isDebugEnabled()
    {
        return Logger.isDebugEnabled();
    }

    /**
     * Enables debugging in NexonStore.
     *
     * @param enabled Whether or not to enable debugging
     */
    public static void setIsDebugEnabled(boolean enabled)
    {
        Logger.setDebugEnabled(enabled);
    }

    public static String getServerDomain() {
        return serverDomain;
    }

     /**
     * Sets the server domain. Intended for debugging only.
     *
     * @param serverDomain
     */
    public static void setServerDomain(String serverDomain) {
        Logger.w(TAG, "WARNING: Calling setServerDomain from non-DEBUG code.");
        NexonStore.serverDomain = serverDomain;
    }

    public static String getServerScheme() {
        return serverScheme;
    }

    /**
     * Sets the server scheme. Intended for debugging only.
     *
     * @param scheme
     */
    public static void setServerScheme(String scheme) {
        Logger.w(TAG, "WARNING: Calling setServerScheme from non-DEBUG code.");
        NexonStore.serverScheme = scheme;
    }

    public static Context getApplicationContext() {
        Validate.isInitialized();
        return applicationContext;
    }

    public static String getSdkVersion() {
        // format: major.minor.bugfix
        return "1.3.1";
    }

    public static String getClientId() {
        Validate.isInitialized();
        return clientId;
    }

    public static void setClientId(String clientId) {
        NexonStore.clientId = clientId;
    }

    public static String getTicket() {
        return ticket;
    }

    public static void setTicket(String ticket) {
        NexonStore.ticket = ticket;
    }

    /**
     * The AsyncTask pool is assigned lazily on first use; the lock keeps the null check and the
     * assignment together against a concurrent setExecutor.
     */
    public static Executor getExecutor() {
        synchronized (LOCK) {
            if (executor == null) {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }

        return executor;
    }

    public static void setExecutor(Executor executor)
    {
        // A null executor is rejected, so getExecutor never hands out null after a set.
        Validate.notNull(executor, "executor");
        synchronized (LOCK)
        {
            NexonStore.executor = executor;
        }
    }

    public static void setActivityForDebug(Activity activityForDebug)
    {
        NexonStore.activityForDebug = activityForDebug;
    }

    public static Activity getActivityForDebug()
    {
        return activityForDebug;
    }

    /**
     * Called from initialize. A missing package, missing meta-data or absent key leaves clientId
     * unchanged.
     */
    static void loadDefaultsFromMetadata(Context context) {
        if (context == null)
            return;

        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        if ((ai == null) || (ai.metaData == null)) {
            return;
        }

        // A client id set through setClientId before initialize takes precedence over the manifest
        // value.
        if (clientId == null)
        {
            Object tempId = ai.metaData.get(CLIENT_ID_PROPERTY);
            if (tempId instanceof String)
            {
                String clientIdString = (String)tempId;
                // The prefix test ignores case and drops four characters: "NXP_abc" and "nxp_abc"
                // both become "abc".
                if (clientIdString.toLowerCase(Locale.ROOT).startsWith("nxp_"))
                {
                    clientId = clientIdString.substring(4);
                }
                else
                    clientId = clientIdString;
            }
            else if (tempId instanceof Integer)
            {
                throw new NexonStoreException("Client Ids cannot be directly placed in the manifest." +
                        "They must be prefixed by 'NXP_' or be placed in the string resource file.");
            }
        }
    }

    public static interface InitializeCallback {
        /**
         * error is null on success and describes the failure otherwise.
         */
        void onInitialized(final Error error);
    }

    public static class Error {
        public final int code;
        public final String message;
        public final String description;

        public Error(int code, final String message, final String description) {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @Override
        public String toString()
        {
            // Code 3 with message and description "x" gives "{code:3, message:x, description:x}".
            return "{code:" + code +
                    ", message:" + message +
                    ", description:" + description +
                    "}";
        }
    }
}
