/*
 * Sends stickers from the page to WhatsApp. Each URL of the JSON array is downloaded into a file
 * under the app's external files (BackgroundTask kind 3 -> processSticker) on the shared executor.
 * When all are done, addToWhatsAppFromUrl shares the files with ACTION_SEND_MULTIPLE and
 * createStickerPackFromUrls hands them over as one pack through WhatsApp's ENABLE_STICKER_PACK
 * intent. The outcome reaches applyResult on the UI thread (TaskRunnable kind 10) as a page toast;
 * WhatsApp missing, an empty list or a failed download is a failure.
 */
package art.a1.twa.stickers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.monitor.AsyncExecutors;
import app.monitor.BackgroundTask;
import app.monitor.TaskRunnable;

import art.a1.twa.WebViewManager;

import art.a1.twa.Brand;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Callers may start several sends on one manager; each send writes into its own pack directory and
 * shares this manager's OkHttp client.
 */
public final class StickerManager {
    private static final String TAG = "StickerManager";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    public final Activity activity;
    /**
     * Every download of this manager goes through this one client, which processSticker reaches
     * through manager.client.
     */
    public final OkHttpClient client = new OkHttpClient();

    public StickerManager(Activity activity) {
        this.activity = activity;
    }

    public void addToWhatsAppFromUrl(String urlsJson) {
        sendToWhatsApp(urlsJson, false);
    }

    public void createStickerPackFromUrls(String urlsJson) {
        sendToWhatsApp(urlsJson, true);
    }

    /**
     * ok stays false unless startActivity returns, so an exception at any earlier step makes the
     * reported result a failure.
     */
    private void sendToWhatsApp(String urlsJson, boolean asPack) {
        AsyncExecutors.executor.execute(() -> {
            boolean ok = false;
            try {
                // Throws NameNotFoundException when WhatsApp is absent, so nothing is downloaded
                // in that case.
                activity.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE, 0);
                JSONArray urls = new JSONArray(urlsJson);
                // The same "pack_" plus milliseconds value names the download directory and, for a
                // pack, is sent as sticker_pack_id.
                String packId = "pack_" + System.currentTimeMillis();
                File dir = new File(new File(activity.getExternalFilesDir(null), "stickers"), packId);
                // The result of mkdirs is ignored; if the directory is missing, writing each file
                // fails, and the isFile check below reports it.
                dir.mkdirs();
                List<File> files = new ArrayList<>();
                List<Future<?>> downloads = new ArrayList<>();
                for (int i = 0; i < urls.length(); i++) {
                    // Names follow the JSON index, so three URLs give sticker_0.webp to
                    // sticker_2.webp, and files keeps the URL order.
                    File file = new File(dir, "sticker_" + i + ".webp");
                    files.add(file);
                    // The downloads go to the executor that is running this job, and this job
                    // waits for them below.
                    downloads.add(AsyncExecutors.executor.submit(new BackgroundTask(this, urls.getString(i), file, 3)));
                }
                // get blocks until each download has finished; any exception it rethrows lands in
                // the generic catch.
                for (Future<?> download : downloads) {
                    download.get();
                }
                ArrayList<Uri> uris = new ArrayList<>();
                for (File file : files) {
                    // processSticker deletes the file on any error, so a single failed URL out of
                    // five aborts the whole send.
                    if (!file.isFile()) {
                        throw new IOException("Sticker download failed: " + file.getName());
                    }
                    // getUriForFile throws IllegalArgumentException for a file outside the paths
                    // set up for this authority, which becomes a failure.
                    uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                }
                // An empty array "[]" creates no files, so the loop above passes and this check
                // turns the empty list into a failure.
                if (uris.isEmpty()) {
                    throw new IOException("No sticker URLs");
                }
                Intent intent;
                if (asPack) {
                    // The pack intent carries no URIs, only packId, the content-provider authority
                    // and the display name; the uri list is used only by the share branch.
                    intent = new Intent(ENABLE_STICKER_PACK);
                    intent.putExtra("sticker_pack_id", packId);
                    intent.putExtra("sticker_pack_authority", activity.getPackageName() + ".stickercontentprovider");
                    intent.putExtra("sticker_pack_name", Brand.displayName + " Stickers");
                } else {
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    // Without this flag WhatsApp could not open the content URIs placed in
                    // EXTRA_STREAM.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // If WhatsApp cannot handle the action, startActivity throws
                // ActivityNotFoundException and the send is reported as failed.
                intent.setPackage(WHATSAPP_PACKAGE);
                activity.startActivity(intent);
                ok = true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "WhatsApp is not installed");
            } catch (Exception e) {
                Log.e(TAG, "Sending stickers failed", e);
            }
            // The post sits after the try, so both success and every caught failure produce
            // exactly one result on the main looper.
            new Handler(Looper.getMainLooper()).post(new TaskRunnable(10, ok));
        });
    }

    /**
     * Downloads one sticker into file; on any failure the file is removed, which the caller reads
     * as a failed download.
     */
    public static void processSticker(StickerManager manager, String url, File file) {
        // try-with-resources closes the response even when writing the file throws.
        try (Response response = manager.client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status goes to the catch, so its file is deleted like any other failure.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // bytes() reads the whole body into memory before writing; a partly written file
                // is removed by the catch.
                out.write(response.body().bytes());
            }
        } catch (Exception e) {
            Log.e(TAG, "Sticker download failed: " + url, e);
            file.delete();
        }
    }

    /**
     * success is unboxed here, so a null argument throws NullPointerException.
     */
    public static void applyResult(Boolean success) {
        if (success) {
            WebViewManager.triggerToast("Common_Save_Success_Toast", "success");
        } else {
            WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
        }
    }
}
