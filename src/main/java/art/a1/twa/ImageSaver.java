/*
 * Turns image bytes from the page, given as Base64 text or raw bytes, into a saved picture.
 * saveBase64Image strips an optional data-URL prefix, decodes the text and sniffs the format with
 * detectMimeType. It then either hands the bytes to the shared MediaSaver for app-private sharing
 * or writes them into the shared Pictures collection through saveToGallery. Failures are reported
 * to the user as toasts through WebViewManager.triggerToast and are not thrown to the caller.
 */
package art.a1.twa;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;


import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageSaver {
    /**
     * Created once per ImageSaver from the same activity, so both savers write through the same
     * context.
     */
    public final MediaSaver mediaSaver;
    public final Activity activity;


    public ImageSaver(Activity activity) {
        this.activity = activity;
        mediaSaver = new MediaSaver(activity);
    }

    /**
     * Sniffs the format from the leading magic bytes and never returns null. Anything shorter than
     * four bytes, or with an unrecognised header, falls back to "image/jpeg", so callers always
     * get a usable MIME type.
     */
    public static String detectMimeType(byte[] imageData) {
        if (imageData.length < 4) {
            return "image/jpeg";
        }

        // JPEG: FF D8 FF
        if (imageData.length >= 3 &&
                (imageData[0] & 0xFF) == 0xFF &&
                (imageData[1] & 0xFF) == 0xD8 &&
                (imageData[2] & 0xFF) == 0xFF) {
            return "image/jpeg";
        }

        // PNG: 89 50 4E 47 0D 0A 1A 0A
        if (imageData.length >= 8 &&
                (imageData[0] & 0xFF) == 0x89 &&
                (imageData[1] & 0xFF) == 0x50 &&
                (imageData[2] & 0xFF) == 0x4E &&
                (imageData[3] & 0xFF) == 0x47 &&
                (imageData[4] & 0xFF) == 0x0D &&
                (imageData[5] & 0xFF) == 0x0A &&
                (imageData[6] & 0xFF) == 0x1A &&
                (imageData[7] & 0xFF) == 0x0A) {
            return "image/png";
        }

        // GIF: 47 49 46 38 (GIF8)
        if (imageData.length >= 6 &&
                (imageData[0] & 0xFF) == 0x47 &&
                (imageData[1] & 0xFF) == 0x49 &&
                (imageData[2] & 0xFF) == 0x46 &&
                (imageData[3] & 0xFF) == 0x38 &&
                (imageData[4] & 0xFF) == 0x37 &&
                (imageData[5] & 0xFF) == 0x61) {
            return "image/gif";
        }

        // This is the second GIF header variant, which differs from the previous check only in the
        // fifth byte.
        if (imageData.length >= 6 &&
                (imageData[0] & 0xFF) == 0x47 &&
                (imageData[1] & 0xFF) == 0x49 &&
                (imageData[2] & 0xFF) == 0x46 &&
                (imageData[3] & 0xFF) == 0x38 &&
                (imageData[4] & 0xFF) == 0x39 &&
                (imageData[5] & 0xFF) == 0x61) {
            return "image/gif";
        }

        // WebP: 52 49 46 46 ... 57 45 42 50
        if (imageData.length >= 12 &&
                (imageData[0] & 0xFF) == 0x52 &&
                (imageData[1] & 0xFF) == 0x49 &&
                (imageData[2] & 0xFF) == 0x46 &&
                (imageData[3] & 0xFF) == 0x46 &&
                (imageData[8] & 0xFF) == 0x57 &&
                (imageData[9] & 0xFF) == 0x45 &&
                (imageData[10] & 0xFF) == 0x42 &&
                (imageData[11] & 0xFF) == 0x50) {
            // Bytes 4 to 7 are not compared; only the first four bytes and bytes 8 to 11 must
            // match.
            return "image/webp";
        }

        // An unknown signature defaults to JPEG instead of failing, so the gallery row always gets
        // some MIME type.
        return "image/jpeg";
    }

    /**
     * 解码Base64图片数据并保存
     *
     * @param base64Data 包含可选MIME前缀的Base64编码图片数据
     * @param shareFile  分享文件(可选)
     * @param callback   结果回调
     */
    public final void saveBase64Image(String base64Data, File shareFile, SaveCallback callback) {
        Log.d("Share", "分享成功");
        try {
            // 分离MIME类型前缀(如果存在)
            String base64Content;
            // Only the first comma counts: "data:image/png;base64,AAAA" yields "AAAA", and input
            // without a comma is decoded whole. A null base64Data throws here and ends in the
            // generic save-failed toast below.
            int commaIndex = base64Data.indexOf(",");
            if (base64Data.contains(",")) {
                base64Content = base64Data.substring(commaIndex + 1);
            } else {
                base64Content = base64Data;
            }

            // Base64解码
            byte[] imageBytes = Base64.decode(base64Content, Base64.DEFAULT);

            // Base64.decode throws IllegalArgumentException on malformed text, and the outer catch
            // turns that into the save-failed toast. An empty result, for example from "data:,",
            // gets the parse-failure toast instead.
            if (imageBytes == null || imageBytes.length == 0) {
                WebViewManager.triggerToast("Business_Failed_Parse_Picture", "error");
                return;
            }

            // 从数据头识别类型
            String mimeType = detectMimeType(imageBytes);

            // Sharing needs both a target file and a callback. Only the file's name is used, so
            // the bytes land in MediaSaver's app folder. The sniffed mimeType matters only for the
            // gallery branch.
            if (shareFile != null && callback != null) {
                // File Sharing
                mediaSaver.saveToAppFiles(imageBytes, shareFile.getName(), callback);
            } else {
                // Save To Album
                saveToGallery(mimeType, imageBytes);
            }


        } catch (Exception e) {
            // Catches every exception from parsing, decoding and saving, so no failure propagates
            // to the caller.
            e.printStackTrace();
            WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
        }
    }

    /**
     * 保存图片数据到相册
     */
    public final void saveToGallery(String mimeType, byte[] imageBytes) {
        // A null or empty type falls back to JPEG, so the MediaStore row always has a MIME type.
        String finalMimeType = mimeType;
        if (finalMimeType == null || finalMimeType.isEmpty()) {
            finalMimeType = "image/jpeg";
        }

        // 准备ContentValues
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + Brand.displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, finalMimeType);
        // The row is inserted as pending so that other apps do not see a partly written image; the
        // flag is cleared only after the bytes are written.
        values.put(MediaStore.MediaColumns.IS_PENDING, true);

        ContentResolver resolver = activity.getContentResolver();
        // insert returns null when MediaStore cannot create the row; in that case nothing is
        // written and the failure toast is shown.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (imageUri != null) {
            // try-with-resources closes the stream before the catch block runs, including when
            // write throws.
            try (OutputStream output = resolver.openOutputStream(imageUri)) {
                if (output != null) {
                    output.write(imageBytes);
                    output.flush();
                }

                // The same ContentValues object is reused, so it is cleared first to make the
                // update change only IS_PENDING.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, false);
                resolver.update(imageUri, values, null, null);
                // 使用统一的Toast显示
                WebViewManager.triggerToast("Image_Save_To_Album_Toast", "success");
            } catch (IOException e) {
                e.printStackTrace();
                WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
            }
        } else {
            WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
        }
    }
}
