/*
 * The app's brand values: c is the brand slug that the code compares with "a1", b_3 the display
 * name used for folders, the notification channel and the analytics product field.
 */
package com.facebook.imagepipeline.nativecode;

public final class b_2 {
    public static String c = "a1";
    public static String b_3 = "A1 Art";
}
