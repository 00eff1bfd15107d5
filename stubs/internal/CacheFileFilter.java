// Stand-in for an SDK-internal cache file filter (compile-only).
package internal;

import java.io.File;
import java.io.FileFilter;

public final class CacheFileFilter implements FileFilter {
    public static final CacheFileFilter instance = new CacheFileFilter();

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
