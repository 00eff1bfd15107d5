// Stand-in for a Play-services measurement internal (obfuscated): event proto.
package com.google.android.gms.internal.measurement;

public class D0_2 {
    public static C0_2 p() {
        return new C0_2();
    }

    public static void A(long time, D0_2 event) {}

    public byte[] b() {
        return new byte[0];
    }
}
