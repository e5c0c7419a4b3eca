package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's BitmapDescriptor: a default marker of one hue.
 */
public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
