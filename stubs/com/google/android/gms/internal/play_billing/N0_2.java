// Stand-in for Play Billing's internal log event proto (compile-only).
package com.google.android.gms.internal.play_billing;

public final class N0_2 {
}
