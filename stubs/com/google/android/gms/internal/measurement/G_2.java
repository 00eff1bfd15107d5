// Stand-in for a Play-services measurement internal (obfuscated): EES runtime.
package com.google.android.gms.internal.measurement;

public class G_2 {
    public c_2 c;

    public boolean b(b_2 event) throws X_2 {
        return false;
    }
}
