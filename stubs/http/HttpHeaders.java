// Stand-in for okhttp3.Headers as OkHttp builds it internally (compile-only): names and values alternate.
package http;

public final class HttpHeaders {
    public final String[] namesAndValues;

    public HttpHeaders(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }
}
