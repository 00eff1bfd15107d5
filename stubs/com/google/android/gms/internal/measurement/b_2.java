// Stand-in for a Play-services measurement internal (obfuscated): EES event.
package com.google.android.gms.internal.measurement;

import java.util.Map;

public class b_2 {
    public String a;

    public b_2(String name, long timestamp, Map params) {
        this.a = name;
    }
}
