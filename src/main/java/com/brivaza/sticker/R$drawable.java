/*
 * Holds four public static final int fields, sticker_first to sticker_fourth, each assigned once
 * in the static block.
 */
package com.brivaza.sticker;

public final class R$drawable {
    public static final int sticker_first;
    public static final int sticker_second;
    public static final int sticker_third;
    public static final int sticker_fourth;

    static {
        sticker_first = 2131165413;
        sticker_second = 2131165414;
        sticker_third = 2131165415;
        sticker_fourth = 2131165416;
    }
}
