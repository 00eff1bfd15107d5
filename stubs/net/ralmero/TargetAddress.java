// Stand-in for okhttp3.Address (renamed OkHttp internal; compile-only).
package net.ralmero;

public class TargetAddress {
    public okhttp3.HttpUrl url;
}
