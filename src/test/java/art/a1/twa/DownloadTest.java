/*
 * Tests saving downloaded media. Bridge calls fetch URLs served by TestSupport.answers or decode
 * base64 input. MediaSaver inserts a pending MediaStore row, writes the bytes and then un-pends
 * the row with an update. The page answers with a toast or a callback script, which the tests
 * await through ShareTest.scripts. Robolectric's ShadowContentResolver records each insert and
 * update, so the tests check the target collection, relative path, MIME type and written bytes by
 * statement index. Further tests cover how DownloadCallback picks a MIME type and how
 * saveToAppFiles keeps names inside its folder.
 */
package art.a1.twa;

import static art.a1.twa.ShareTest.read;
import static art.a1.twa.ShareTest.scripts;
import static art.a1.twa.TestSupport.base;
import static art.a1.twa.TestSupport.bridge;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.util.Base64;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.ScriptLog.class)
public class DownloadTest {
    /**
     * Starts with the characters GIF89a, enough for type sniffing to report image/gif even when
     * the server claims a generic type.
     */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0};
    MainActivity a;
    ShadowContentResolver store;

    @Before
    public void start() {
        a = TestSupport.started(null);
        store = shadowOf(a.getContentResolver());
    }

    ContentValues inserted(int i) {
        return store.getInsertStatements().get(i).getContentValues();
    }

    /** The bytes of the row that the i-th update un-pended. */
    byte[] written(int i) throws Exception {
        return read(a, store.getUpdateStatements().get(i).getUri());
    }

    @Test
    public void downloadImageSavesTheBodyToTheGallery() throws Exception {
        // Served as octet-stream, so the image/gif in the insert has to come from the bytes.
        TestSupport.answers.put("/a/pic", new Object[]{200, GIF, "application/octet-stream"});
        scripts(a, () -> bridge(a).downloadImage(base + "/a/pic"), "Image_Save_To_Album_Toast");
        assertEquals(Images.Media.EXTERNAL_CONTENT_URI, store.getInsertStatements().get(0).getUri());
        assertEquals("Pictures/A1 Art", inserted(0).getAsString(MediaColumns.RELATIVE_PATH));
        assertEquals("image/gif", inserted(0).getAsString(MediaColumns.MIME_TYPE));
        assertArrayEquals(GIF, written(0));
        assertFalse(store.getUpdateStatements().get(0).getContentValues().getAsBoolean(MediaColumns.IS_PENDING));

        // An unserved path gives the failure toast and adds no second insert.
        scripts(a, () -> bridge(a).downloadImage(base + "/a/gone"), "Common_Save_Failed_Toast");
        assertEquals(1, store.getInsertStatements().size());
    }

    @Test
    public void downloadVideoSavesToMoviesAndCallsThePage() throws Exception {
        TestSupport.answers.put("/v/1", new Object[]{200, "video", "application/octet-stream"});
        // The callback gets the name without its final extension, with the apostrophe escaped. The
        // uppercase MP4 still maps to video/mp4.
        scripts(a, () -> bridge(a).downloadVideo(base + "/v/1", "it's.clip.MP4"), "videoDownload?.callback?.('it\\'s.clip', true)");
        assertEquals(Video.Media.EXTERNAL_CONTENT_URI, store.getInsertStatements().get(0).getUri());
        assertEquals("Movies/A1 Art", inserted(0).getAsString(MediaColumns.RELATIVE_PATH));
        assertEquals("video/mp4", inserted(0).getAsString(MediaColumns.MIME_TYPE));
        assertEquals("video", new String(written(0)));
        assertEquals(0, (int) store.getUpdateStatements().get(0).getContentValues().getAsInteger("is_pending"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(store.getUpdateStatements().get(0).getUri().toString()));

        // Content served as image/png through downloadVideo goes to Pictures with a success toast
        // instead of the video callback.
        TestSupport.answers.put("/v/2", new Object[]{200, "img", "image/png"});
        scripts(a, () -> bridge(a).downloadVideo(base + "/v/2", "still"), "Common_Save_Success_Toast");
        assertEquals("Pictures/A1 Art", inserted(1).getAsString(MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void downloadVideoFailures() throws Exception {
        // A missing path and an unreachable host each produce exactly one script, the failure
        // toast.
        assertEquals(1, scripts(a, () -> bridge(a).downloadVideo(base + "/v/gone", "x.mp4"), "Common_Save_Failed_Toast").size());
        assertEquals(1, scripts(a, () -> bridge(a).downloadVideo("http://127.0.0.1:1/v", "x.mp4"), "Common_Save_Failed_Toast").size());
        store.registerProviderInternal("media", new FileProvider()); // its insert throws
        TestSupport.answers.put("/v/1", new Object[]{200, "gif", "image/gif"});
        // When the insert throws, the first script is the video callback with false and the name
        // without its extension.
        List<String> js = scripts(a, () -> bridge(a).downloadVideo(base + "/v/1", "x.gif"), "Common_Save_Failed_Toast");
        assertEquals("videoDownload?.callback?.('x', false)", js.get(0));
    }

    @Test
    public void downloadBase64ImageStripsThePrefixAndSniffsTheType() throws Exception {
        String gif = Base64.encodeToString(GIF, Base64.NO_WRAP);
        // The data-URL prefix is stripped, and the type comes from the bytes, not from the
        // declared image/png.
        scripts(a, () -> bridge(a).downloadBase64Image("data:image/png;base64," + gif), "Image_Save_To_Album_Toast");
        assertEquals("image/gif", inserted(0).getAsString(MediaColumns.MIME_TYPE));
        assertArrayEquals(GIF, written(0));
        scripts(a, () -> bridge(a).downloadBase64Image(gif), "Image_Save_To_Album_Toast");
        assertArrayEquals(GIF, written(1));
        // Input with nothing to decode gives the parse failure toast, and input that does not
        // yield a savable image gives the save failure toast; neither inserts a row.
        scripts(a, () -> bridge(a).downloadBase64Image("data:,"), "Business_Failed_Parse_Picture");
        scripts(a, () -> bridge(a).downloadBase64Image("data:image/png;base64,AAAAA"), "Common_Save_Failed_Toast");
        assertEquals(2, store.getInsertStatements().size());
    }

    @Test
    public void mimeTypeComesFromTheNameThenTheHeaderThenTheUrlThenTheNameText() throws Exception {
        // Columns are file name, Content-Type header (null for none), URL and expected type. The
        // name's known extension comes first, then the header, then the URL's extension, then an
        // extension found inside the name such as x.gif.part, with image/jpeg when none applies.
        String[][] cases = {
                {"a.unknownext", "image/webp", "http://h/a.png", "image/webp"},
                {"noext", null, "http://h/b.png", "image/png"},
                {"x.gif.part", null, "http://h/file", "image/gif"},
                {"noext", null, "http://h/file", "image/jpeg"},
        };
        for (int i = 0; i < cases.length; i++) {
            String[] c = cases[i];
            Response response = new Response.Builder().request(new Request.Builder().url(c[2]).build())
                    .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(new byte[]{1}, null))
                    .headers(c[1] == null ? Headers.of() : Headers.of("Content-Type", c[1])).build();
            // onResponse is called directly with a null call and no network, so case i produces
            // insert i.
            new DownloadCallback(new MediaSaver(a), c[0], c[2], true, null).onResponse(null, response);
            assertEquals(c[0], c[3], inserted(i).getAsString(MediaColumns.MIME_TYPE));
        }
    }

    @Test
    public void saveToAppFilesKeepsFilesInsideItsFolder() throws Exception {
        File dir = new File(a.getExternalFilesDir(null), "A1 ArtImages");
        // The sibling's name starts with the app folder's name, so the containment check has to
        // compare whole path segments and not string prefixes.
        assertTrue(new File(dir.getParentFile(), "A1 ArtImages2").mkdirs());
        List<Uri> saved = new ArrayList<>();
        SaveCallback callback = new SaveCallback() {
            public void onMediaSaved(Uri uri) { saved.add(uri); }
            public void onMediaSaveFailed() { saved.add(null); }
        };
        MediaSaver saver = new MediaSaver(a);
        // Both escaping names end in the failure toast, write no file and never reach the
        // callback, so saved stays empty.
        scripts(a, () -> saver.saveToAppFiles(new byte[]{1}, "../evil.png", callback), "Common_Save_Failed_Toast");
        scripts(a, () -> saver.saveToAppFiles(new byte[]{1}, "../A1 ArtImages2/x.png", callback), "Common_Save_Failed_Toast");
        assertFalse(new File(dir.getParentFile(), "evil.png").exists());
        assertFalse(new File(dir.getParentFile(), "A1 ArtImages2/x.png").exists());
        assertTrue(saved.isEmpty());
        saver.saveToAppFiles(new byte[]{1}, "ok.png", callback);
        // A valid name comes back as a FileProvider content URI with the folder's space encoded as
        // %20.
        assertEquals("content://art.a1.twa.fileprovider/files/A1%20ArtImages/ok.png", saved.get(0).toString());
    }
}
