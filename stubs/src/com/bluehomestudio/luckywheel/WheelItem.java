package com.bluehomestudio.luckywheel;

import android.graphics.Bitmap;

/**
 * Stand-in for the LuckyWheel library's item, which no registry serves: a slice's colour and
 * picture.
 */
public class WheelItem {
    public final int color;
    public final Bitmap bitmap;

    public WheelItem(int color, Bitmap bitmap) {
        this.color = color;
        this.bitmap = bitmap;
    }
}
