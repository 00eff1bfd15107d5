// Stand-in for the Facebook SDK's FlushReason (compile-only).
package com.facebook.appevents;

public class FlushReason {
}
