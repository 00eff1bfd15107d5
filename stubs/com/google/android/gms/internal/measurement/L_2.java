// Stand-in for a Play-services measurement internal (obfuscated): result receiver.
package com.google.android.gms.internal.measurement;

public class L_2 {}
