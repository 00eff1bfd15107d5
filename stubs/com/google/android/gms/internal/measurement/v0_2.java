// Stand-in for a Play-services measurement internal (obfuscated): EES config.
package com.google.android.gms.internal.measurement;

public class v0_2 {
    public int l() {
        return 0;
    }
}
