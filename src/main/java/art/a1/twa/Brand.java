/*
 * The app's brand values: slug is the brand slug that the code compares with "a1", displayName the
 * display name used for folders, the notification channel and the analytics product field.
 */
package art.a1.twa;

public final class Brand {
    public static String slug = "a1";
    public static String displayName = "A1 Art";
}
