// Stand-in for a Play-services measurement internal (obfuscated): binder proxy base.
package com.google.android.gms.internal.measurement;

import android.os.IBinder;

public class x_2 {
    public x_2(IBinder binder, String descriptor, int code) {}
}
