package abbi.io.abbisdk;

import android.content.Intent;

/**
 * Reads the response code of an in-app billing purchase result Intent and names it.
 */
class BillingResponse {

    /**
     * The "RESPONSE_CODE" extra (an Integer or a Long); a missing extra means success (0), a value
     * of another type an error (6).
     */
    static int getResponseCode(Intent intent) {
        Object code = intent.getExtras() != null ? intent.getExtras().get("RESPONSE_CODE") : null;
        if (code == null) {
            return 0;
        }
        return code instanceof Number ? ((Number) code).intValue() : 6;
    }

    static String getResponseText(int code) {
        switch (code) {
            case 0: return "OK";
            case 1: return "User Canceled";
            case 2: return "Service Unavailable";
            case 3: return "Billing Unavailable";
            case 4: return "Item Unavailable";
            case 5: return "Developer Error";
            case 6: return "Error";
            case 7: return "Item Already Owned";
            case 8: return "Item Not Owned";
            default: return "Unknown " + code;
        }
    }
}
