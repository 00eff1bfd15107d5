// Stand-in for a Play Billing internal listener type (compile-only).
package com.google.android.gms.internal.play_billing;

public interface e_2 {
}
