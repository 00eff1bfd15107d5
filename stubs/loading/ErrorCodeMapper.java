// Stand-in for AndroidX EmojiCompat.MetadataRepoLoaderCallback.
package loading;

public interface ErrorCodeMapper {
    void onLoaded(Object metadataRepo);

    void onFailed(Throwable throwable);
}
