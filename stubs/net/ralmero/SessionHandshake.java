// Stand-in for okhttp3.Handshake (renamed OkHttp internal; compile-only).
package net.ralmero;

import java.security.cert.Certificate;
import java.util.List;

public interface SessionHandshake {
    List<Certificate> peerCertificates();
}
