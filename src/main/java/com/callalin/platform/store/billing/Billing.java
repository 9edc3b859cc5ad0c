/*
 * Turns the result Intent of a purchase screen into log lines. A missing Intent or non-OK result
 * is logged as a cancel; otherwise the RESPONSE_CODE extra chooses between a success line with the
 * purchase data at debug level and a failure warning.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.content.Intent;

public final class Billing {
    private static final String TAG = Billing.class.getName();

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * Takes the result of the purchase screen. No data, or a resultCode other than RESULT_OK, is a
     * cancelled purchase.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || resultCode != Activity.RESULT_OK) {
            Logger.w(TAG, "purchase canceled, requestCode:" + requestCode + " resultCode:" + resultCode);
            return;
        }
        // A missing RESPONSE_CODE extra defaults to 0, so an OK result without that extra counts
        // as a success.
        int responseCode = data.getIntExtra(RESPONSE_CODE, 0);
        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        if (responseCode == 0) {
            Logger.d(TAG, "purchase succeeded, responseCode:0 data:" + purchaseData);
        } else {
            Logger.w(TAG, "purchase failed, responseCode:" + responseCode);
        }
    }
}
