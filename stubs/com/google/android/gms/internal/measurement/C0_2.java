// Stand-in for a Play-services measurement internal (obfuscated): event proto builder.
package com.google.android.gms.internal.measurement;

public class C0_2 {
    public boolean c;
    public Object b;

    public void a() {}

    public void i(F0_2 param) {}

    public Object e() {
        return b;
    }
}
