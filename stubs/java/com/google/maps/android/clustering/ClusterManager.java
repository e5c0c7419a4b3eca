package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for android-maps-utils' ClusterManager: items on one position form one cluster, every
 * other item stands alone. It clusters again when the items or the renderer change and when the
 * zoom changes, and as the map's marker-click listener hands a click on a cluster's marker to the
 * cluster-click listener.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    private final List<T> items = new ArrayList<T>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private float zoom = Float.NaN;

    public ClusterManager(Context context, GoogleMap map) {
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer.onClustersChanged(Collections.<Cluster<T>>emptyList());
        this.renderer = renderer;
        cluster();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void clearItems() {
        items.clear();
        cluster();
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
        cluster();
    }

    /**
     * Groups and renders synchronously before returning, while android-maps-utils clusters on a
     * background task and updates the markers later.
     */
    public void cluster() {
        Map<LatLng, StaticCluster<T>> clusters = new LinkedHashMap<LatLng, StaticCluster<T>>();
        for (T item : items) {
            StaticCluster<T> cluster = clusters.get(item.getPosition());
            if (cluster == null) {
                cluster = new StaticCluster<T>(item.getPosition());
                clusters.put(item.getPosition(), cluster);
            }
            cluster.items.add(item);
        }
        renderer.onClustersChanged(new ArrayList<Cluster<T>>(clusters.values()));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != zoom) {
            zoom = position.zoom;
            cluster();
        }
    }

    /**
     * False for a lone item's marker, so the map shows its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {

        private final LatLng position;
        private final List<T> items = new ArrayList<T>();

        StaticCluster(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }
    }
}
