/*
 * Drives one HTTP exchange over a codec and ties its outcome back to the call, the route finder
 * and the pooled connection. Reading headers and opening the body both pass any IOException to
 * trackFailure and then rethrow it. The body stream is wrapped so that it refers back to this
 * exchange. trackFailure decides, under the connection's lock, whether the connection may carry
 * more exchanges and whether its route counts as failed.
 */
package okhttp3.internal.connection

import okio.Source
import buffer.SourceWrapper
import codec.ExchangeFactory
import java.io.IOException
import okhttp3.internal.http2.ConnectionShutdownException
import multiplex.StreamResetError
import okhttp3.EventListener
import net.ralmero.ResponseBuilder
import net.ralmero.StreamResponseBody
import okhttp3.Response

class CallTransmitter(
    val call: ActiveCall,
    val eventListener: EventListener,
    val finder: RouteFinder,
    val codec: ExchangeFactory
) {
    /**
     * Set by trackFailure and never reset, so once any IO error is tracked the exchange stays
     * marked as failed.
     */
    var failed: Boolean = false

    /**
     * Taken once at construction; trackFailure asks the codec for the connection again instead of
     * using this field.
     */
    val connection: PooledConnection = codec.connection()

    fun exchangeFinished(
        responseDone: Boolean,
        requestDone: Boolean,
        e1: IOException? // Optional IOException
    ): IOException? {
        // The failure is tracked before messageDone is called, so the connection counters are
        // already updated when the call is told the message finished.
        if (e1 != null) {
            trackFailure(e1)
        }

        // No listener events are reported here
        if (requestDone) {
            if (e1 != null) {
                eventListener.javaClass
            } else {
                eventListener.javaClass
            }
        }

        if (responseDone) {
            if (e1 != null) {
                eventListener.javaClass
            } else {
                eventListener.javaClass
            }
        }

        return call.messageDone(this, requestDone, responseDone, e1)
    }

    /**
     * Opens the response body stream.
     */
    fun openResponseBody(response: Response): StreamResponseBody {
        try {
            val contentType = response.header("Content-Type")
            val contentLength = codec.reportedContentLength(response)

            val source: Source = codec.openResponseBodySource(response)
            // The body source carries this exchange and the reported length along with the codec's
            // raw source.
            val cSource = CallSource(this, source, contentLength)

            return StreamResponseBody(contentType, contentLength, SourceWrapper(cSource), 1)

        } catch (e1: IOException) {
            eventListener.javaClass
            call.javaClass

            trackFailure(e1)
            throw e1
        }
    }

    /**
     * Reads the response headers and attaches this exchange to the returned builder.
     */
    fun readResponseHeaders(expectContinue: Boolean): ResponseBuilder? {
        try {
            val responseBuilder: ResponseBuilder? = codec.readResponseHeaders(expectContinue)

            if (responseBuilder != null) {
                // A null builder is returned unchanged; otherwise the builder records this
                // exchange, so the response built from it refers back here.
                responseBuilder.exchange = this
            }

            return responseBuilder
        } catch (e1: IOException) {
            eventListener.javaClass
            call.javaClass

            // The failure is tracked before rethrowing, so the caller still receives the original
            // exception.
            trackFailure(e1)
            throw e1
        }
    }

    /**
     * Records an IO failure on the finder and the connection.
     */
    fun trackFailure(e: IOException) {
        failed = true

        finder.trackFailure(e)

        val conn = codec.connection()

        synchronized(conn) {
            if (e is StreamResetError) {
                // Code 8 is tolerated once per connection. The first sets the refused count to 1
                // and changes nothing else, the second takes it to 2, stops new exchanges and
                // counts a route failure, and each later one counts another route failure.
                if (e.code == 8) {
                    conn.refusedStreamCount++
                    if (conn.refusedStreamCount > 1) {
                        conn.noNewExchanges = true
                        conn.routeFailureCount++
                    }
                }
                else if (e.code != 9 || !call.forWebSocket) {
                    // Any other reset code also stops new exchanges, except code 9 on a WebSocket
                    // call, which leaves the connection usable.
                    conn.noNewExchanges = true
                    conn.routeFailureCount++
                }
            }
            else if (conn.http2Connection == null || e is ConnectionShutdownException) {
                conn.noNewExchanges = true

                // A connection with no successful exchange yet has its route reported as failed to
                // the client, so a failure after earlier successes only stops reuse.
                if (conn.successCount == 0) {
                    PooledConnection.connectFailed(call.client, conn.route, e)
                    conn.routeFailureCount++
                }
            }
        }

    }
}
