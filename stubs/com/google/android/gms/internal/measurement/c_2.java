// Stand-in for a Play-services measurement internal (obfuscated): EES evaluation result.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;

public class c_2 {
    public b_2 a;
    public b_2 b;
    public ArrayList c;
}
