package com.google.android.gms.maps;

/**
 * Stand-in for the Maps API's UiSettings: the blank map has no gestures or buttons to switch.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
