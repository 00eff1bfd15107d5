/*
 * Single-method callback that receives a status code as a string.
 */
package art.a1.twa;

public interface ReceiveCallback {
    void onReceived(String statusCode);
}
