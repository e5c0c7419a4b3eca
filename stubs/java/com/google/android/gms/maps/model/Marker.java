package com.google.android.gms.maps.model;

/**
 * Stand-in for the Maps API's Marker: holds what it was added with; its info window and its
 * removal are left to the map that added it (Host).
 */
public final class Marker {

    /**
     * What the map does for a marker; set by the map that adds it.
     */
    public interface Host {
        void showInfoWindow(Marker marker);

        void remove(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.getPosition();
        title = options.getTitle();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stand-in getter: the icon the marker was added with.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void remove() {
        host.remove(this);
    }
}
