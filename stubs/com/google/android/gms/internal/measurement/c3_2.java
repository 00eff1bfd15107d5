// Stand-in for a Play-services measurement internal (obfuscated): flags.
package com.google.android.gms.internal.measurement;

public class c3_2 {}
