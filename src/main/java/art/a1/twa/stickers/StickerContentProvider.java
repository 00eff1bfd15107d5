/*
 * WhatsApp's sticker content provider for the packs StickerManager saves, one folder a pack under
 * the app's external files "stickers" folder: metadata lists every pack, metadata/<pack id> one
 * pack and stickers/<pack id> its sticker files, with the columns WhatsApp reads; a pack id with
 * no folder gives an empty cursor. stickers_asset/<pack id>/<file name> opens a sticker read-only,
 * and a name that leaves the pack's folder is not found.
 */
package art.a1.twa.stickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import art.a1.twa.Brand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class StickerContentProvider extends ContentProvider {
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji", "sticker_accessibility_text"};

    @Override
    public boolean onCreate() {
        return true;
    }

    private File root() {
        return new File(getContext().getExternalFilesDir(null), "stickers");
    }

    /** The pack's folder, or null when the id names none in the stickers folder. */
    private File pack(String id) {
        // The canonical parent must equal the canonical stickers folder. For example, id ".."
        // names an existing directory, but its canonical parent is not the root, so the method
        // returns null. The same holds for a nested path or a link that leads out of the folder.
        File dir = new File(root(), id);
        try {
            return dir.isDirectory() && dir.getCanonicalFile().getParentFile().equals(root().getCanonicalFile()) ? dir : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        boolean stickers = segments.get(0).equals("stickers");
        if (!stickers && !segments.get(0).equals("metadata")) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(stickers ? STICKER_COLUMNS : PACK_COLUMNS);
        // With an id, this is a one-element array that may hold null, which the loop skips.
        // Without one, listFiles returns null when the stickers folder does not exist, which
        // becomes an empty loop below.
        File[] packs = segments.size() > 1 ? new File[]{pack(segments.get(1))} : root().listFiles(File::isDirectory);
        for (File pack : packs == null ? new File[0] : packs) {
            if (pack == null) {
                continue;
            }
            String[] files = pack.list();
            // Sorting keeps the row order stable between queries, and it makes the pack's icon the
            // alphabetically first file.
            Arrays.sort(files);
            if (stickers) {
                for (String file : files) {
                    cursor.addRow(new Object[]{file, "", ""});
                }
            } else {
                // The thirteen values follow PACK_COLUMNS in order: every link, contact and
                // image_data_version field is "", and both trailing flags are 0. An empty pack
                // gets "" as its icon.
                cursor.addRow(new Object[]{pack.getName(), Brand.displayName + " Stickers", Brand.displayName,
                        files.length == 0 ? "" : files[0], "", "", "", "", "", "", "", 0, 0});
            }
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        // Only a three-segment stickers_asset URI reaches a file; any other shape leaves pack null
        // and is reported as not found.
        File pack = segments.size() == 3 && segments.get(0).equals("stickers_asset") ? pack(segments.get(1)) : null;
        File file = pack == null ? null : new File(pack, segments.get(2));
        // The parent check rejects names that step out of the pack. For example, "../x" gives a
        // parent of "<pack>/..", which does not equal the pack's folder.
        if (file == null || !file.isFile() || !pack.equals(file.getParentFile())) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Only sticker files get a MIME type, and every one of them is reported as WebP whatever
        // its content.
        return uri.getPathSegments().get(0).equals("stickers_asset") ? "image/webp" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only: insert, delete and update all throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
