// Stand-in for an obfuscated library handler (compile-only): d() is its executor.
package h0;

import java.util.concurrent.Executor;

public interface c_2 {
    Executor d();
}
