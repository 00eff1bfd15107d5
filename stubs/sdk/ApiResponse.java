// Stand-in for the Facebook SDK's GraphResponse (compile-only).
package sdk;

public class ApiResponse {
    public Object error;
}
