/*
 * Consumer that treats each accepted value as JavaScript. It posts a mode-1 UrlLoadTask to the
 * WebView's message queue, so evaluation happens on the UI thread.
 */
package art.a1.twa;

import java.util.function.Consumer;

/**
 * 字符串消费者
 * <p>
 * 实现Consumer接口，将收到的字符串作为 JavaScript 交给 UrlLoadTask，
 * 通过持有的MainActivity实例投递到WebView中执行。
 */
public final class StringConsumer implements Consumer {
    public final MainActivity activity;

    public StringConsumer(MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        // The raw Consumer accepts any Object, and any non-null value that is not a String throws
        // ClassCastException here.
        Runnable loadTask = new UrlLoadTask(activity, (String) value, 1);
        activity.webView.post(loadTask);
    }
}
