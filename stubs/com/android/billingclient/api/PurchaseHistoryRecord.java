// Stand-in for Play Billing's PurchaseHistoryRecord: holds the record's JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseHistoryRecord {
    public final JSONObject c;

    public PurchaseHistoryRecord(String json, String signature) throws JSONException {
        this.c = new JSONObject(json);
    }
}
