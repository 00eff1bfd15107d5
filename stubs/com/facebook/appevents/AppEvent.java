// Stand-in for the Facebook SDK's AppEvent (compile-only).
package com.facebook.appevents;

public class AppEvent {
}
