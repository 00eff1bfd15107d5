// Stand-in for a Play-services measurement internal (obfuscated): EES evaluation error.
package com.google.android.gms.internal.measurement;

public class X_2 extends Exception {}
