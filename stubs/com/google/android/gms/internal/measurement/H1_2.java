// Stand-in for a Play-services measurement internal (obfuscated): wrapped payload.
package com.google.android.gms.internal.measurement;

public class H1_2 {
    public H1_2(Object payload) {}
}
