// Stand-in for Play Billing's in-app billing service proxy (compile-only; no service is bound).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.os.Parcel;

import billing.client.BillingConfigCallback;

public class R0 implements T0 {
    public Parcel c() {
        return Parcel.obtain();
    }

    public Parcel D(Parcel data, int code) {
        return null;
    }

    public int a(int apiVersion, String packageName, String type, Bundle extras) {
        return 3;
    }

    public void b(String packageName, Bundle extras, BillingConfigCallback callback) {
    }
}
