// Stand-in for a Play-services measurement internal (obfuscated): event param proto.
package com.google.android.gms.internal.measurement;

public class G0_2 {
    public static F0_2 p() {
        return new F0_2();
    }
}
