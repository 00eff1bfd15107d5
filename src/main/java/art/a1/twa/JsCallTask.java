/*
 * Builds a javascript: call to the page function named by command, with quoted string arguments,
 * and evaluates it in the WebView of the PurchaseCallback's activity. It must run on the UI
 * thread, which PurchaseCallback ensures with runOnUiThread.
 */
package art.a1.twa;

import helpers.StringFormatter;

public final class JsCallTask implements Runnable {
    public final int mode;
    public final PurchaseCallback callback;
    public final String command;
    public final String txt1;
    public final String txt2;

    public JsCallTask(PurchaseCallback callback, String command, String txt1, String txt2, int mode) {

        this.mode = mode;
        this.callback = callback;
        this.command = command;
        this.txt1 = txt1;
        this.txt2 = txt2;
    }

    @Override
    public final void run() {
        switch (mode) {
            // For txt1 "o1" and txt2 "p1", mode 0 yields javascript:fn('o1', 'p1').
            case 0: {
                String js = StringFormatter.appendAll(new StringBuilder("javascript:").append(command).append("('").append(txt1)
                        .append("', '"), txt2, "')");
                callback.activity.webView.evaluateJavascript(js, null);
                return;
            }
            // Other modes put an empty first argument in front: javascript:fn('', 'o1', 'p1').
            default: {
                String js = StringFormatter.appendAll(new StringBuilder("javascript:").append(command).append("('', '").append(txt1)
                        .append("', '"), txt2, "')");
                callback.activity.webView.evaluateJavascript(js, null);
                return;
            }
        }
    }
}
