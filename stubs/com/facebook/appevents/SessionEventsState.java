// Stand-in for the Facebook SDK's SessionEventsState (compile-only).
package com.facebook.appevents;

public class SessionEventsState {
}
