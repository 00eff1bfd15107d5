// Stand-in for OkHttp's ConnectionShutdownException (renamed OkHttp internal; compile-only).
package multiplex;

import java.io.IOException;

public class ConnectionShutdownError extends IOException {
}
