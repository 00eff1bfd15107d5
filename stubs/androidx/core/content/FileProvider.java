// Stand-in for AndroidX FileProvider: content:// uris for files under the roots of the paths xml named in the provider's meta-data, served back through openFile.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FileProvider extends ContentProvider {
    /** content://authority/<root name>/<path below the root>, for the root that holds the file. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = canonical(file).getPath();
        // Takes the first matching root in HashMap order, where AndroidX FileProvider picks the
        // most specific (longest) root.
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath() + "/";
            if (path.startsWith(rootPath)) {
                return new Uri.Builder().scheme("content").authority(authority)
                        .appendPath(root.getKey()).appendEncodedPath(Uri.encode(path.substring(rootPath.length()), "/")).build();
            }
        }
        throw new IllegalArgumentException(path + " is under no root of " + authority);
    }

    /** Root name to folder, from the files-path, cache-path and external-files-path entries. */
    private static Map<String, File> roots(Context context, String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        Map<String, File> roots = new HashMap<>();
        try (XmlResourceParser xml = info.loadXmlMetaData(pm, "android.support.FILE_PROVIDER_PATHS")) {
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // Only these three tags count; AndroidX also reads root-path, external-path,
                // external-cache-path and external-media-path.
                File base = event != XmlPullParser.START_TAG ? null
                        : xml.getName().equals("files-path") ? context.getFilesDir()
                        : xml.getName().equals("cache-path") ? context.getCacheDir()
                        : xml.getName().equals("external-files-path") ? context.getExternalFilesDir(null) : null;
                if (base != null) {
                    String path = xml.getAttributeValue(null, "path");
                    roots.put(xml.getAttributeValue(null, "name"), canonical(new File(base, path == null ? "" : path)));
                }
            }
        } catch (IOException | org.xmlpull.v1.XmlPullParserException e) {
            throw new IllegalArgumentException("unreadable paths xml for " + authority, e);
        }
        return roots;
    }

    private static File canonical(File file) {
        try {
            return file.getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The file a uri names; one outside its root is refused. */
    private File fileFor(Uri uri) {
        File root = roots(getContext(), uri.getAuthority()).get(uri.getPathSegments().get(0));
        File file = canonical(new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2)));
        if (root == null || !file.getPath().startsWith(root.getPath() + "/")) {
            throw new SecurityException(uri + " is outside its root");
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        // Ignores the projection and always returns both columns, unlike AndroidX, which returns
        // only the requested ones.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null where AndroidX throws UnsupportedOperationException.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 0 where AndroidX throws UnsupportedOperationException.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and returns 0; AndroidX deletes the file and returns 1 on success.
        return 0;
    }
}
