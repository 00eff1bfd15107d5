/*
 * Writes byte arrays into a shared MediaStore collection or into a folder under the app's external
 * files directory. insertAndWrite inserts a row, writes the bytes, clears is_pending and throws on
 * failure, leaving error reporting to the caller. saveToAppFiles reports its own failures as
 * toasts and hands a FileProvider content Uri to an optional callback for sharing.
 */
package art.a1.twa;

import android.app.Activity;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import helpers.StringFormatter;

/**
 * 媒体文件保存器
 */
public final class MediaSaver {
    public final Activity activity;

    public MediaSaver(Activity activity) {
        this.activity = activity;
    }

    /**
     * values are inserted as given (DownloadCallback marks them pending), and is_pending is
     * cleared here only after the bytes are written and flushed.
     */
    public final void insertAndWrite(ContentValues values, Uri uri, byte[] fileData) throws IOException {
        Uri newUri = activity.getContentResolver().insert(uri, values);
        if (newUri != null) {
            try (OutputStream stream = activity.getContentResolver().openOutputStream(newUri)) {
                if (stream == null) {
                    throw new IOException("Failed to open output stream.");
                }
                stream.write(fileData);
                stream.flush();
                // A fresh ContentValues makes the update touch only is_pending, not the caller's
                // other columns.
                values = new ContentValues();
                values.put("is_pending", 0);
                activity.getContentResolver().update(newUri, values, null, null);
            } catch (IOException e) {
                // A failed write removes the pending row that insert created.
                activity.getContentResolver().delete(newUri, null, null);
                throw e;
            }

            // The scanner receives the content Uri string, not a file path.
            String[] filePaths = new String[]{newUri.toString()};
            MediaScannerConnection.scanFile(activity, filePaths, null, null);
        } else {
            // A null Uri from insert means MediaStore did not create the row.
            throw new IOException("Failed to create new MediaStore record.");
        }
    }

    public final void saveToAppFiles(byte[] data, String fileName, SaveCallback callback) {
        // Files go into a subfolder of getExternalFilesDir(null), and mkdirs is attempted only
        // when that subfolder is missing.
        File directory = new File(activity.getExternalFilesDir(null),
                StringFormatter.appendAll(new StringBuilder(), Brand.displayName, "Images"));

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File imageFile = new File(directory, fileName);

        // Rejects names that resolve outside the folder, such as "../x.png", before anything is
        // written.
        if (!isInsideDirectory(directory, imageFile)) {
            WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
            return;
        }

        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            fos.write(data);
            fos.flush();

            // 通过 FileProvider 获取一个内容 URI
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", imageFile);

            // The content Uri uses the package name plus ".fileprovider" as its authority, which
            // must match a FileProvider entry covering this folder. A null callback just skips the
            // hand-off.
            if (callback != null) {
                // 将 URI 交给回调
                callback.onMediaSaved(contentUri);
            }

        } catch (IOException e) {
            // A write failure shows the toast and does not notify the callback, not even through
            // onMediaSaveFailed.
            e.printStackTrace();
            WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator stops "/d/Images2/f" from matching "/d/Images". An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
