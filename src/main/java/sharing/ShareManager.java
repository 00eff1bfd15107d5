/*
 * Shares page content to a social app. share checks that the app is installed (MORE needs none and
 * goes through the system chooser). An image, given as a data:image URL or an http(s) image URL,
 * is first saved into the app's files (ImageSaver or a DownloadCallback download) with a
 * SaveCallback that brings the FileProvider Uri back to shareSavedMedia; other content is shared as
 * text with the title as subject. Outcomes reach the listener on the UI thread.
 */
package sharing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import app.monitor.AsyncExecutors;
import app.monitor.SaveCallback;
import app.monitor.SaveError;
import app.monitor.SocialApp;
import app.wrapper.MultiAdapter;

import art.a1.twa.DownloadCallback;
import art.a1.twa.ImageSaver;
import art.a1.twa.MainActivity;
import art.a1.twa.MediaSaver;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ShareManager {
    private static final String TAG = "ShareManager";
    private static final Pattern IMAGE_URL = Pattern.compile(
            "^https?://[^?#]+\\.(png|jpe?g|gif|webp|bmp)([?#].*)?$", Pattern.CASE_INSENSITIVE);
    private static final Pattern DATA_IMAGE = Pattern.compile("data:image/([a-zA-Z0-9.+-]+)[;,]");
    public final MainActivity activity;
    /**
     * Set once shareSavedMedia is reached; a save that ends without it counts as failed, because
     * the savers report their own failures only as page toasts. One ShareManager serves one share.
     */
    private volatile boolean saved;

    public ShareManager(MainActivity activity) {
        this.activity = activity;
    }

    public void share(SocialApp platform, String title, String content, MultiAdapter listener) {
        if (platform != SocialApp.MORE && !isInstalled(platform.packageName)) {
            Log.w(TAG, platform + " is not installed");
            activity.runOnUiThread(() -> listener.onError(platform, SaveError.APP_NOT_INSTALLED));
            return;
        }
        String text = content == null ? "" : content;
        Matcher data = DATA_IMAGE.matcher(text);
        Matcher url = IMAGE_URL.matcher(text);
        if (data.lookingAt()) {
            saveAndShare(platform, text, data.group(1), listener);
        } else if (url.matches()) {
            saveAndShare(platform, text, url.group(1), listener);
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            send(platform, intent, listener);
        }
    }

    /**
     * Saves the image under a fresh name off the calling thread: the data URL through
     * ImageSaver.saveBase64Image, the URL through an OkHttp download into DownloadCallback with
     * saveToAlbum false. path carries the source (data URL or image URL).
     */
    private void saveAndShare(SocialApp platform, String source, String extension, MultiAdapter listener) {
        String fileName = "share_" + System.currentTimeMillis() + "." + extension.toLowerCase(Locale.ROOT);
        SaveCallback callback = new SaveCallback(this, platform, source, fileName, listener, 0);
        AsyncExecutors.executor.execute(() -> {
            if (source.startsWith("data:")) {
                new ImageSaver(activity).saveBase64Image(source, new File(fileName), callback);
            } else {
                try {
                    Call call = new OkHttpClient().newCall(new Request.Builder().url(source).build());
                    DownloadCallback download = new DownloadCallback(new MediaSaver(activity), fileName, source, false, callback);
                    try (Response response = call.execute()) {
                        download.onResponse(call, response);
                    } catch (IOException e) {
                        download.onFailure(call, e);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "Image download failed: " + source, e);
                }
            }
            if (!saved) {
                callback.onMediaSaveFailed();
            }
        });
    }

    public static void handleSaveFailed(ShareManager manager, SocialApp platform, MultiAdapter listener) {
        manager.activity.runOnUiThread(() -> listener.onError(platform, SaveError.IMAGE_SAVE_FAILED));
    }

    public void shareSavedMedia(SocialApp platform, String path, Uri uri, String fileName, MultiAdapter listener) {
        saved = true;
        Log.d(TAG, "Sharing " + fileName + " to " + platform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send(platform, intent, listener);
    }

    private void send(SocialApp platform, Intent intent, MultiAdapter listener) {
        activity.runOnUiThread(() -> {
            try {
                if (platform == SocialApp.MORE) {
                    activity.startActivity(Intent.createChooser(intent, null));
                } else {
                    intent.setPackage(platform.packageName);
                    activity.startActivity(intent);
                }
                listener.onSuccess();
            } catch (Exception e) {
                Log.e(TAG, "Share to " + platform + " failed", e);
                listener.onError(platform, SaveError.UNKNOWN_ERROR);
            }
        });
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
