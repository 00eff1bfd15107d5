// Stand-in for the Facebook SDK's GraphRequest.Callback (compile-only).
package sdk;

public interface ResponseCallback {
    void onResponse(ApiResponse response);
}
