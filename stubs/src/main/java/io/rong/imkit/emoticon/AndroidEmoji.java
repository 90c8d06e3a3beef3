// Stand-in for the RongCloud IMKit emoji helper: the platform draws emoji itself, so nothing is replaced.
package io.rong.imkit.emoticon;

import android.text.Spannable;

public class AndroidEmoji {
    public static void ensure(Spannable spannable) {
    }
}
