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
    public final String orderId;
    public final String productId;

    public JsCallTask(PurchaseCallback callback, String command, String orderId, String productId, int mode) {

        this.mode = mode;
        this.callback = callback;
        this.command = command;
        this.orderId = orderId;
        this.productId = productId;
    }

    @Override
    public final void run() {
        switch (mode) {
            // For orderId "o1" and productId "p1", mode 0 yields javascript:fn('o1', 'p1').
            case 0: {
                String js = StringFormatter.appendAll(new StringBuilder("javascript:").append(command).append("('").append(orderId)
                        .append("', '"), productId, "')");
                callback.activity.webView.evaluateJavascript(js, null);
                return;
            }
            // Other modes put an empty first argument in front: javascript:fn('', 'o1', 'p1').
            default: {
                String js = StringFormatter.appendAll(new StringBuilder("javascript:").append(command).append("('', '").append(orderId)
                        .append("', '"), productId, "')");
                callback.activity.webView.evaluateJavascript(js, null);
                return;
            }
        }
    }
}
