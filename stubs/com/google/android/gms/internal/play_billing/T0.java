// Stand-in for Play Billing's in-app billing service interface (compile-only).
package com.google.android.gms.internal.play_billing;

public interface T0 {
}
