/*
 * Lists social apps with the Android package name each one is installed under. MORE carries an
 * empty string instead of a package name.
 */
package app.monitor;

/**
 * 社交软件及其包名的枚举。
 */
public enum SocialApp {
    INSTAGRAM("com.instagram.android"),
    FACEBOOK("com.facebook.katana"),
    TIKTOK("com.ss.android.ugc.trill"),
    WHATSAPP("com.whatsapp"),
    MESSENGER("com.facebook.orca"),
    TELEGRAM("org.telegram.messenger"),
    MORE(""); // 没有对应的包名

    public final String packageName;

    SocialApp(String packageName)
    {
        this.packageName = packageName;
    }

}
