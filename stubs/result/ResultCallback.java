// Stand-in for AndroidX's ActivityResultCallback.
package result;

public interface ResultCallback {
    void finishBillingActivity(Object result);
}
