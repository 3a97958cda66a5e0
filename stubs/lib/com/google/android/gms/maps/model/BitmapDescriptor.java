/*
 * Stand-in for the map renderer (Google Maps), which is not rebuilt here: a marker image, or null
 * for the default pin.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Not in the real map: the image, or null for the default pin.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
