// Stand-in for a Play-services measurement internal (obfuscated): event param proto builder.
package com.google.android.gms.internal.measurement;

public class F0_2 {
    public void h(String name) {}
}
