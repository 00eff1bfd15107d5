// Stand-in for okhttp3.Response.Builder (renamed OkHttp internal; compile-only): the exchange it records.
package net.ralmero;

import okhttp3.internal.connection.CallTransmitter;

public class ResponseBuilder {
    public CallTransmitter exchange;
}
