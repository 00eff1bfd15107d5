// Stand-in for the Facebook SDK's ViewIndexer (compile-only).
package com.facebook.appevents.codeless;

import java.util.TimerTask;

public class ViewIndexer {
    public static void a(String instanceId, ViewIndexer indexer) {
    }

    public static void b(ViewIndexer indexer, TimerTask task) {
    }
}
