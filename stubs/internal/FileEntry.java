// Stand-in for an SDK-internal cache entry, oldest first (compile-only).
package internal;

import java.io.File;

public class FileEntry implements Comparable<FileEntry> {
    public final File file;
    public final long modifiedTime;

    public FileEntry(File file) {
        this.file = file;
        this.modifiedTime = file.lastModified();
    }

    @Override
    public int compareTo(FileEntry other) {
        return Long.compare(modifiedTime, other.modifiedTime);
    }
}
