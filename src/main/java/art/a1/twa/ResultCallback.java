/*
 * Receives the outcome of an asynchronous operation: a string on success or an Exception on error.
 */
package art.a1.twa;

public interface ResultCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
