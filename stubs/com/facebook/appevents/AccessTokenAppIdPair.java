// Stand-in for the Facebook SDK's AccessTokenAppIdPair (compile-only).
package com.facebook.appevents;

public class AccessTokenAppIdPair {
}
