// Stand-in for Play Billing's parcel helper: reads an optional parcelable.
package com.google.android.gms.internal.play_billing;

import android.os.Parcel;
import android.os.Parcelable;

public final class V0_2 {
    public static int a;

    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
