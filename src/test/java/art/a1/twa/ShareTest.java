/*
 * Drives the bridge's share and sticker methods and checks the intents they start, the files they
 * write and the scripts they send back to the page. A started activity first has its startup
 * permission request drained, then fake packages are installed so share targets can be found. The
 * TestSupport.ScriptLog shadow records scripts so scripts can return the full sequence.
 * TestSupport.answers serves HTTP bodies at paths under base. Saved images are read back through
 * the content resolver so their bytes can be compared with what was sent.
 */
package art.a1.twa;

import static art.a1.twa.TestSupport.base;
import static art.a1.twa.TestSupport.bridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ScriptLog.class)
public class ShareTest {
    /**
     * The loop empties the started-activity queue, so later getNextStartedActivity calls see only
     * what the share started.
     */
    static MainActivity start(String... installed) {
        MainActivity a = TestSupport.started(null);
        while (shadowOf(a).getNextStartedActivity() != null) ; // the start's permission request
        for (String name : installed) install(a, name);
        return a;
    }

    static void install(MainActivity a, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Installing the package is what lets the bridge find the target app. Tests leave a
        // package out to reach the not-installed path.
        shadowOf(a.getPackageManager()).installPackage(info);
    }

    static Intent startedIntent(MainActivity a) {
        // A share may finish on another thread, so the looper is run until a start is queued.
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Runs action, then the main looper task by task until a script containing part ran; returns the scripts in order. */
    static List<String> scripts(MainActivity a, Runnable action, String part) {
        TestSupport.ScriptLog.scripts.clear();
        action.run();
        // Clearing first, then collecting until part appears, means the returned list holds only
        // this action's scripts.
        TestSupport.waitFor(() -> TestSupport.ScriptLog.scripts.stream().anyMatch(js -> js.contains(part)));
        return new ArrayList<>(TestSupport.ScriptLog.scripts);
    }

    static byte[] read(MainActivity a, Uri uri) throws Exception {
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void textGoesToTheInstalledAppOrTheChooserAndTheResultToThePage() throws Exception {
        MainActivity a = start("com.whatsapp");
        // Exactly one script comes back: the target name, true and an empty message.
        assertEquals(List.of("javascript:handleAPPShareResult(\"Whatsapp\", true, \"\")"),
                scripts(a, () -> bridge(a).triggerShare("Whatsapp", "Title", "Look at this"), "handleAPPShareResult"));
        Intent sent = startedIntent(a);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals("Title", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look at this", sent.getStringExtra(Intent.EXTRA_TEXT));

        // The "More" target names no package, so the result is a chooser wrapping an ACTION_SEND
        // whose package is null.
        scripts(a, () -> bridge(a).triggerShare("More", "t", "hello"), "(\"More\", true");
        Intent chooser = startedIntent(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(inner.getPackage());
        assertEquals("hello", inner.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imagesAreSavedIntoTheAppFilesAndSharedAsFileProviderUris() throws Exception {
        MainActivity a = start("com.instagram.android", "org.telegram.messenger");
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0};
        // NO_WRAP keeps the base64 payload on one line inside the data URL.
        String data = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        scripts(a, () -> bridge(a).triggerShare("Instagram", "t", data), "(\"Instagram\", true");
        Intent sent = startedIntent(a);
        assertEquals("com.instagram.android", sent.getPackage());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file lands in the "A1 ArtImages" folder of the app files, named share_ plus digits
        // with a .png extension, and is granted to the receiver for reading.
        assertTrue(uri.toString(), uri.toString().matches("content://art.a1.twa.fileprovider/files/A1%20ArtImages/share_\\d+\\.png"));
        assertArrayEquals(png, read(a, uri));

        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1};
        // Each answers entry maps a path to a status, a body and a content type. Here the
        // upper-case JPG path with a query still yields a .jpg file.
        TestSupport.answers.put("/img/cat.JPG?s=1", new Object[]{200, jpeg, "image/jpeg"});
        scripts(a, () -> bridge(a).triggerShare("Telegram", "t", base + "/img/cat.JPG?s=1"), "(\"Telegram\", true");
        uri = startedIntent(a).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.toString().matches("content://art.a1.twa.fileprovider/files/A1%20ArtImages/share_\\d+\\.jpg"));
        assertArrayEquals(jpeg, read(a, uri));
    }

    @Test
    public void failuresReachThePageAndStartNothing() throws Exception {
        MainActivity a = start("org.telegram.messenger", "com.facebook.orca");
        // The "Facebook" target fails with the not-installed message even though com.facebook.orca
        // is installed.
        assertEquals(List.of("javascript:handleAPPShareResult(\"Facebook\", false, \"应用未安装\")"),
                scripts(a, () -> bridge(a).triggerShare("Facebook", "t", "hello"), "Facebook"));
        // Setting an empty last script lets the next check prove that lower-case "facebook" sends
        // no script at all.
        a.webView.evaluateJavascript("", null);
        bridge(a).triggerShare("facebook", "t", "hello");
        TestSupport.idle();
        assertEquals("", TestSupport.web(a).getLastEvaluatedJavascript());

        // Neither a download path with no answer nor a short base64 payload produces a file. Both
        // report the image-save failure.
        scripts(a, () -> bridge(a).triggerShare("Telegram", "t", base + "/img/missing.png"), "(\"Telegram\", false, \"图片保存失败\")");
        scripts(a, () -> bridge(a).triggerShare("Messenger", "t", "data:image/png;base64,AAAAA"), "(\"Messenger\", false, \"图片保存失败\")");
        // The toast shows the target name in upper case, followed by the failure text.
        assertEquals("MESSENGER图片保存失败，请重试", ShadowToast.getTextOfLatestToast());
        // No failure case starts any activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void stickersGoToWhatsApp() throws Exception {
        MainActivity a = start("com.whatsapp");
        // The bodies are plain strings, so they can be compared as text after reading back.
        TestSupport.answers.put("/s/1.webp", new Object[]{200, "one", "image/webp"});
        TestSupport.answers.put("/s/2.webp", new Object[]{200, "two", "image/webp"});
        String urls = "[\"" + base + "/s/1.webp\", \"" + base + "/s/2.webp\"]";
        // Success is signalled by the save toast key rather than by a share result script.
        scripts(a, () -> bridge(a).addToWhatsAppFromUrl(urls), "Common_Save_Success_Toast");
        Intent sent = startedIntent(a);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // Order is kept, so the second uri holds the second download.
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("two", new String(read(a, uris.get(1))));

        TestSupport.answers.put("/s/3.webp", new Object[]{200, "three", "image/webp"});
        // A third url is spliced in before the closing bracket, giving a three-sticker pack.
        scripts(a, () -> bridge(a).createStickerPackFromUrls(urls.replace("]", ", \"" + base + "/s/3.webp\"]")), "Common_Save_Success_Toast");
        Intent pack = startedIntent(a);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", pack.getAction());
        assertEquals("com.whatsapp", pack.getPackage());
        // The pack id and provider authority come from the intent extras. They are then used to
        // query the provider's metadata and stickers tables.
        String id = pack.getStringExtra("sticker_pack_id"), provider = "content://" + pack.getStringExtra("sticker_pack_authority");
        try (Cursor packs = a.getContentResolver().query(Uri.parse(provider + "/metadata/" + id), null, null, null, null);
             Cursor stickers = a.getContentResolver().query(Uri.parse(provider + "/stickers/" + id), null, null, null, null)) {
            assertTrue(packs.moveToFirst());
            assertEquals(1, packs.getCount());
            assertEquals(id, packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals(pack.getStringExtra("sticker_pack_name"), packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            // The icon is the first sticker's file name, sticker_0.webp.
            assertEquals("sticker_0.webp", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
            List<String> served = new ArrayList<>();
            while (stickers.moveToNext()) {
                // Each row's first column is a file name that is served under stickers_asset. The
                // bodies must come back in url order.
                served.add(new String(read(a, Uri.parse(provider + "/stickers_asset/" + id + "/" + stickers.getString(0)))));
            }
            assertEquals(List.of("one", "two", "three"), served);
        }
        // An id that was never created gives an empty cursor rather than an error.
        try (Cursor none = a.getContentResolver().query(Uri.parse(provider + "/metadata/pack_0"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        // This file sits outside the sticker folder. The encoded ../ path must throw
        // FileNotFoundException instead of serving it.
        Files.write(new File(a.getExternalFilesDir(null), "secret").toPath(), "s".getBytes());
        assertThrows(FileNotFoundException.class, () -> read(a, Uri.parse(provider + "/stickers_asset/" + id + "/..%2F..%2Fsecret")));
    }

    @Test
    public void stickersFailWithoutWhatsAppOrWithAFailedDownload() throws Exception {
        MainActivity a = start();
        TestSupport.answers.put("/s/1.webp", new Object[]{200, "one", "image/webp"});
        // With no com.whatsapp installed, the call ends with the failure toast.
        scripts(a, () -> bridge(a).addToWhatsAppFromUrl("[\"" + base + "/s/1.webp\"]"), "Common_Save_Failed_Toast");
        install(a, "com.whatsapp");
        String urls = "[\"" + base + "/s/1.webp\", \"" + base + "/s/gone.webp\"]";
        // The second url has no answer, so the whole pack fails and nothing is started.
        scripts(a, () -> bridge(a).createStickerPackFromUrls(urls), "Common_Save_Failed_Toast");
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
