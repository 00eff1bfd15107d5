// Stand-in for the Facebook SDK's ViewIndexer indexing timer task (compile-only).
package com.facebook.appevents.codeless;

import java.util.TimerTask;

public class ViewIndexer$schedule$indexingTask$1 extends TimerTask {
    @Override
    public void run() {
    }
}
