// Stand-in for AndroidX EmojiCompat's initialization failure callback.
package emojiconfig;

public interface ErrorCodeMapper {
    void onFailure(Throwable throwable);
}
