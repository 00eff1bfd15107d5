/*
 * OkHttp callback that saves a downloaded file into the shared media collections or into the app's
 * files for sharing. It picks a MIME type from the file name, the response header or the URL. The
 * same class also acts as a node of a circular doubly linked list, where url is the next link and
 * prevPtr the previous link. The download constructor instead fills url with the request URL and
 * prevPtr with the share callback, so what these fields hold depends on which constructor was
 * used.
 */
package art.a1.twa;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;


import java.io.IOException;

import sdkutil.TaskQueue;
import support.StateChecks;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下载回调类，同时可作为双向链表节点使用
 */
public final class DownloadCallback implements okhttp3.Callback {
    /**
     * Holds the download's file name, or a Runnable for list nodes.
     */
    public final Object fileName;
    /**
     * Holds the request URL for downloads, or the next node when used in a list.
     */
    public Object url;
    /**
     * True saves into the shared gallery collections; false saves into the app folder through
     * MediaSaver.saveToAppFiles.
     */
    public boolean saveToAlbum;
    /**
     * Holds the share callback for downloads, or the previous node when used in a list.
     */
    public Object prevPtr;
    /**
     * Holds a MediaSaver for downloads or a TaskQueue for list nodes; onResponse casts it to
     * MediaSaver.
     */
    public final Object saver;

    public DownloadCallback(TaskQueue saver, Runnable fileName) {
        this.saver = saver;
        this.fileName = fileName;
    }

    public DownloadCallback(MediaSaver saver, String fileName, String url, boolean saveToAlbum, SaveCallback prevPtr) {

        this.saver = saver;
        this.fileName = fileName;
        this.url = url;
        this.saveToAlbum = saveToAlbum;
        this.prevPtr = prevPtr;
    }

    @Override
    public void onFailure(Call call, IOException err) {
        // A network failure shows only the generic failure toast; no JS callback is made, even for
        // video downloads.
        err.printStackTrace();
        WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // Reads the whole body into memory.
            var byteData = response.body().bytes();
            MediaSaver mediaSaver = (MediaSaver) this.saver;

            String mimeType = response.header("Content-Type");
            String fileNameStr = (String) this.fileName;
            String extension = null;
            // Searches for the last dot. Index 0 is rejected, so a name like ".png" has
            // no extension here.
            int dotIndex = fileNameStr.lastIndexOf('.');
            if (dotIndex > 0) {
                extension = fileNameStr.substring(dotIndex + 1);
            }

            // 文件扩展名对应的类型优先于服务器返回的 Content-Type
            if (extension != null) {
                // The extension lookup wins over Content-Type: "clip.MP4" maps through "mp4" to
                // video/mp4 whatever the header says. An unknown extension leaves the header value
                // in place.
                String mimeTypeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                if (mimeTypeFromExt != null) {
                    mimeType = mimeTypeFromExt;
                }
            }


            // 尝试从 URL 获取扩展名
            if (mimeType == null) {
                // Reached only when neither the name nor the header gave a type. An empty
                // extension from the URL finds no mapping.
                String urlExtension = MimeTypeMap.getFileExtensionFromUrl((String) this.url);
                if (urlExtension != null) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExtension.toLowerCase());
                }
            }

            // 从文件名判断
            if (mimeType == null) {
                // The last resort is a substring search, so "x.png.tmp" becomes image/png.
                // Anything unmatched defaults to image/jpeg, so mimeType is never null below.
                extension = fileNameStr.toLowerCase();
                if (extension.contains(".gif")) {
                    mimeType = "image/gif";
                } else if (extension.contains(".png")) {
                    mimeType = "image/png";
                } else if (extension.contains(".jpg") || extension.contains(".jpeg")) {
                    mimeType = "image/jpeg";
                } else if (extension.contains(".webp")) {
                    mimeType = "image/webp";
                } else if (extension.contains(".mp4")) {
                    mimeType = "video/mp4";
                } else if (extension.contains(".webm")) {
                    mimeType = "video/webm";
                } else {
                    mimeType = "image/jpeg";
                }
            }


            if (this.saveToAlbum) {

                // 视频和 GIF 通过 JS 回调通知网页，其余类型显示 Toast
                boolean isMotionMedia = mimeType.startsWith("video/") || mimeType.equals("image/gif");

                int lastDot = fileNameStr.lastIndexOf('.');
                // The name sent to JS drops only the last extension: "a.b.gif" gives "a.b", and a
                // name without a dot is used whole. Backslashes are doubled before quotes are
                // escaped, so the backslash added before each quote is not doubled again; "it's"
                // becomes it\'s.
                String targetFileName = lastDot >= 0 ? fileNameStr.substring(0, lastDot) : fileNameStr;
                // 转义后放入 JS 字符串字面量
                String jsFileName = targetFileName.replace("\\", "\\\\").replace("'", "\\'");


                try {
                    ContentValues contentValues = new ContentValues();
                    // The display name is the full name, extension included.
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileNameStr);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                    // Only image/ types go to Pictures and the Images collection. Everything else,
                    // including unrecognised header types, goes to Movies and the Video
                    // collection.
                    if (mimeType.startsWith("image/")) {
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + Brand.displayName);
                        mediaSaver.insertAndWrite(contentValues, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, byteData);
                    } else {
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + Brand.displayName);
                        mediaSaver.insertAndWrite(contentValues, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, byteData);
                    }

                    if (isMotionMedia) {
                        // The page receives the base name and true; the optional chaining makes
                        // this a no-op on a page without videoDownload.
                        String jsCode = "videoDownload?.callback?.('" + jsFileName + "', true)";
                        WebViewManager.executeJs(jsCode);
                    } else {
                        WebViewManager.triggerToast("Common_Save_Success_Toast", "success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // On failure, motion media gets both the false JS callback and the failure
                    // toast.
                    if (isMotionMedia) {
                        String jsCode = "videoDownload?.callback?.('" + jsFileName + "', false)";
                        WebViewManager.executeJs(jsCode);
                    }
                    WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
                }
            } else {
                // prevPtr must hold the SaveCallback from the download constructor here.
                mediaSaver.saveToAppFiles(byteData, fileNameStr, (SaveCallback) this.prevPtr);
            }
        } else {
            // A non-2xx response shows the failure toast; its body is closed unread.
            response.close();
            WebViewManager.triggerToast("Common_Save_Failed_Toast", "error");
        }

    }

    /**
     * 将当前节点插入到 element 之前；element 为空时自成环。
     * makeHead 为 true 时返回当前节点，否则返回 element。
     */
    public DownloadCallback insertBefore(DownloadCallback element, boolean makeHead) {
        // The node must be detached: both links must be null before insertion.
        StateChecks.check(this.url == null);
        StateChecks.check(this.prevPtr == null);
        // An empty list becomes a one-node ring whose next and previous links point to the node
        // itself.
        if (element == null) {
            this.prevPtr = this;
            this.url = this;
            element = this;
        } else {
            this.url = element;
            // The new node takes element's old predecessor and becomes that predecessor's
            // successor.
            DownloadCallback prev = (DownloadCallback) element.prevPtr;
            this.prevPtr = prev;
            if (prev != null) {
                prev.url = this;
            }

            DownloadCallback next = (DownloadCallback) this.url;
            if (next != null) {
                // prev.url was just set to this node, so element's previous link becomes this
                // node. For example, inserting B before a lone A gives B.next=A, B.prev=A,
                // A.next=B and A.prev=B.
                next.prevPtr = prev != null ? prev.url : null;
            }
        }

        // With makeHead false, element stays the head, so inserting before the head appends at the
        // tail of the ring; with makeHead true, the new node becomes the head.
        return makeHead ? this : element;
    }

    /**
     * 将当前节点从链表中移除，返回新的链表头。
     */
    public DownloadCallback unlink(DownloadCallback head) {
        // The node must currently be linked.
        StateChecks.check(this.url != null);
        StateChecks.check(this.prevPtr != null);
        // Removing the head advances the head to the next node. If that next node is the node
        // itself, the ring had one node and the list becomes empty.
        if (head == this) {
            head = (DownloadCallback) this.url;
            if (head == this) {
                head = null;
            }
        }

        DownloadCallback next = (DownloadCallback) this.url;
        if (next != null) {
            // Joins the two neighbours. For example, unlinking A from the ring A<->B with head A
            // leaves head B, with B.next and B.prev both B.
            next.prevPtr = this.prevPtr;
        }

        DownloadCallback prev = (DownloadCallback) this.prevPtr;
        if (prev != null) {
            prev.url = next;
        }

        // Clearing both links restores the detached state that insertBefore requires, so the node
        // can be inserted again.
        this.prevPtr = null;
        this.url = null;
        return head;
    }
}
