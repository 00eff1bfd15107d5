// Stand-in for the Facebook SDK's GraphRequest (compile-only).
package sdk;

public class ApiRequest {
    public ApiResponse execute() {
        return new ApiResponse();
    }
}
