// Stand-in for OkHttp's client TLS settings (renamed OkHttp internal; compile-only): the optional certificate-chain cleaner.
package net.ralmero;

import java.security.cert.Certificate;
import java.util.List;

public class ClientBundle {
    public Cleaner cleaner;

    public interface Cleaner {
        List<Certificate> clean(String host, List<Certificate> chain);
    }
}
