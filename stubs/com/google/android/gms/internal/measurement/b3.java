// Stand-in for a Play-services measurement internal (obfuscated): flag holder.
package com.google.android.gms.internal.measurement;

public class b3 {
    public static b3 b;
    public b3 a;

    public Object c() {
        return null;
    }
}
