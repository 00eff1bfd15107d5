// Stand-in for okhttp3.Response.Builder (renamed OkHttp internal; compile-only): the exchange it records.
package net.ralmero;

import net.solsalio.CallTransmitter;

public class Response2 {
    public CallTransmitter exchange;
}
