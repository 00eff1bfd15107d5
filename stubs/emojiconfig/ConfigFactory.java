// Stand-in for AndroidX DefaultEmojiCompatConfig.create: no emoji font provider here.
package emojiconfig;

import android.content.Context;

import androidx.emoji2.text.f_2;

public final class ConfigFactory {
    public static f_2 create(Context context) {
        return null;
    }
}
