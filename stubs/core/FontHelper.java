// Stand-in for AndroidX FontRequestEmojiCompatConfig.FontProviderHelper.
package core;

public class FontHelper {
}
