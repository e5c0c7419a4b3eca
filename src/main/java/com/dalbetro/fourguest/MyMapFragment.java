/*
 * Shows a list of items on a Google map, with the items clustered and each Content that has a
 * second position drawn as a line to an extra marker. createFragment stores the list in a static
 * field. onCreateView puts a SupportMapFragment into the layout after a short delay, and onResume
 * polls until that fragment has a map and then calls initMap, which builds everything on the map
 * from the static list. A cluster click opens a MapDialogFragment, which reports the chosen item
 * back through onItemSelected. Info windows show the item's first image, read from storage or
 * downloaded. The camera target and zoom survive state restore, and the menu's card action hands
 * the first item to the host activity's ItemCallback.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.dialog.MapDialogFragment;
import com.dalbetro.dialog.MarkerDialogFragment;
import com.dalbetro.interfaces.ItemCallback;
import com.dalbetro.model.Content;
import com.dalbetro.model.Item;
import com.dalbetro.model.Link;
import com.dalbetro.model.POI;
import com.dalbetro.parsing.ViewType;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyMapFragment extends Fragment implements MapDialogFragment.MapListInterface {

    private static final String CENTER = "center";
    private static final String ZOOM = "zoom";
    /**
     * Stays null until the delayed runnable in onResume gets a map from mFrag.
     */
    private GoogleMap map;

    private LatLng center;
    /**
     * 0 means no zoom was restored, and initMap then moves the camera without changing the zoom.
     */
    private float zoom = 0;

    private SupportMapFragment mFrag;

    private ItemCallback mCallbacks;

    private static final String DIALOG_TAG = "marker_dialog";
    private static final String TAG = "MAP";
    public static final int PLAY_SERVICE_REQ = 4356;

    /**
     * Holds the markers that addLine adds for second positions, which are placed outside the
     * cluster manager.
     */
    private volatile List<Marker> dest = new ArrayList<Marker>();
    private List<Polyline> lines = new ArrayList<Polyline>();

    /**
     * Static, so every instance reads the list set by the last createFragment(List) call. It is
     * the caller's own list, not a copy, so initMap's removals change it too.
     */
    private static List<Item> items = null;

    /**
     * The full list, taken in initMap before items without a position are removed.
     */
    private List<Item> allItems;

    private ClusterManager<Item> mClusterManager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Before the map is ready nothing is saved, and a later restore falls back to fitting the
        // camera to the items.
        if (map != null) {
            outState.putParcelable(CENTER, map.getCameraPosition().target);
            outState.putFloat(ZOOM, map.getCameraPosition().zoom);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The values are only stored here; initMap reads them when it next runs and uses them in
        // place of the automatic fit.
        if (savedInstanceState != null && savedInstanceState.containsKey(CENTER)) {
            center = savedInstanceState.getParcelable(CENTER);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey(ZOOM)) {
            zoom = savedInstanceState.getFloat(ZOOM);
        }
    }

    /**
     * Sets the shared static list for all instances; the no-argument overload keeps whatever list
     * was set before.
     */
    public static MyMapFragment createFragment(List<Item> itemList) {
        MyMapFragment fragment = new MyMapFragment();
        items = itemList;
        return fragment;
    }

    public static MyMapFragment createFragment() {
        return new MyMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_map, container, false);

        // A new map fragment is made on every view creation and is retained across configuration
        // changes.
        mFrag = SupportMapFragment.newInstance();
        mFrag.setRetainInstance(true);

        // The child transaction runs 300 ms later on the main thread. If it fails, for example
        // because the fragment's state is already saved by then, only a debug line is logged and
        // no map appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.map_container, mFrag, SupportMapFragment.class.getName());
                    fragmentTransaction.commit();
                } catch (Exception e) {
                    Log.d(TAG, "Unable to show map fragment");
                }
            }
        }, 300);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // the map may not be ready yet: retry until it is, or show the Play Services error
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // getMap returns null until the map fragment's map is available, which is why this
                // is polled.
                map = mFrag.getMap();
                if(map == null){
                    try{
                        int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

                        // Only when Play Services reports success is the same runnable posted
                        // again, 500 ms later, so polling goes on until a map exists.
                        if(playServicesStatus != ConnectionResult.SUCCESS)
                            GooglePlayServicesUtil.getErrorDialog(playServicesStatus, getActivity(),
                                    PLAY_SERVICE_REQ);
                        else
                            new Handler().postDelayed(this, 500);

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else if (getView() != null){
                    // This runs on every resume that obtains a map, which is why initMap clears
                    // the map first. Once this fragment's view is gone, the screen was left
                    // within the delay and there is nothing to set up.
                    initMap();
                }
            }
        }, 500);

    }

    @Override
    public void onActivityCreated(Bundle bundle) {

        super.onActivityCreated(bundle);

    }

    @SuppressWarnings({"static-access" })
    private void initMap() {

        // One or two items count as a single place: the first item's description becomes the title
        // and the label text; larger lists use the generic map title.
        if(items != null) {
            if(items.size() == 1 || items.size() == 2) {
                getActivity().setTitle(items.get(0).getDescription());
                ((TextView) getView().findViewById(R.id.map_txt_here)).setText(items.get(0).getDescription());
            }  else {
                getActivity().setTitle(R.string.mappa);
            }
        }

        getView().findViewById(R.id.map_legend_here).setVisibility(View.GONE);
        getView().findViewById(R.id.map_legend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getView().findViewById(R.id.map_legend).setVisibility(View.GONE);
            }
        });

        // Removes the markers, clusters and lines of an earlier initMap, since each resume that
        // gets a map builds everything again.
        map.clear();

        UiSettings settings = map.getUiSettings();
        settings.setAllGesturesEnabled(true);

        settings.setMyLocationButtonEnabled(true); // tasto mylocation

        // Made anew on each run. Routing the camera and marker-click listeners to it makes
        // clusters regroup on zoom and makes marker taps reach the cluster click listener.
        mClusterManager = new ClusterManager<Item>(getActivity(), map);

        map.setOnCameraChangeListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);
        mClusterManager.clearItems();

        mClusterManager.setRenderer(new MyClusterRender(getActivity(), map,
                mClusterManager));

        mClusterManager
                .setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Item>() {

                    @Override
                    public boolean onClusterClick(Cluster<Item> cluster) {

                        // The cluster's items are copied into an ArrayList for the dialog. Because
                        // the listener is this fragment, a pick in the list comes back through
                        // onItemSelected.
                        ArrayList<Item> clusterItems = new ArrayList<Item>();

                        for (Item item : cluster.getItems()) {
                            clusterItems.add(item);
                        }

                        MapDialogFragment frag = MapDialogFragment
                                .newInstance(clusterItems);
                        frag.setListener(MyMapFragment.this);
                        frag.show(getActivity().getSupportFragmentManager(),
                                MapDialogFragment.class.getName());

                        // Returning true marks the click as handled, so the map's default
                        // behaviour for the tap does not run.
                        return true;
                    }
                });

        // One adapter instance serves every marker's info window.
        map.setInfoWindowAdapter(new MyInfoAdapter());


        // Items without a position are gathered first and removed after the loop, because removing
        // while iterating with for-each throws ConcurrentModificationException.
        List<Item> itemsToRemove = new ArrayList<Item>();

        for(Item item : items) {
            if(item.getPosition() == null) {
                itemsToRemove.add(item);
            } else {
                if(item instanceof Content && item.getPosition() != null && ((Content)item).getSecondPosition() != null) {
                    addLine(item);
                }
            }
        }

        // Made before the removal so that the card action still sees the first item even if it has
        // no position.
        allItems = new ArrayList<Item>();
        allItems.addAll(items);

        items.removeAll(itemsToRemove);

        // Only items with a position reach the cluster manager. The second-position markers from
        // addLine are added to the map directly and are never clustered.
        mClusterManager.addItems(items);

        // With no restored center, the camera is fitted once the map tiles have loaded, as
        // bounds-based updates need a map that has been laid out.
        if (center == null) {
            map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {

                    CameraUpdate cu = null;

                    LatLngBounds.Builder bc = null;
                    // With an empty list, bc and cu stay null, neither branch below runs, and the
                    // camera stays where it is.
                    if (!items.isEmpty()) {
                        bc = new LatLngBounds.Builder();
                        for (Item row : items) {
                            bc.include(row.getPosition());
                        }
                        // Example: items at latitudes 45.0 and 45.2 give a bounds center at
                        // latitude 45.1, shown at zoom 12.
                        cu = CameraUpdateFactory.newLatLngZoom(bc.build()
                                .getCenter(), 12);
                    }

                    if (cu != null && items != null && items.size() == 1
                            || items.size() == 2) {
                        try {
                            map.animateCamera(cu);
                        } catch (Exception e) {

                        }
                    } else if (items != null && items.size() > 2) {

                        // More than two items: the camera fits the bounds of all positions with
                        // 200 px of padding; exceptions thrown by the animation are ignored.
                        CameraUpdate cu1 = null;

                        try {
                            if (bc != null)
                                cu1 = CameraUpdateFactory.newLatLngBounds(
                                        bc.build(), 200);

                            if (cu1 != null) {
                                map.animateCamera(cu1);
                            }
                        } catch (Exception e) {

                        }

                    }

                    // Unregisters itself so the fit runs only once for this load.
                    map.setOnMapLoadedCallback(null);
                }
            });
        } else {
            // Restored state wins over the automatic fit, and the zoom is applied only when a
            // positive value was saved.
            if (zoom > 0) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
            } else {
                map.moveCamera(CameraUpdateFactory.newLatLng(center));
            }
        }
    }

    /**
     * Draws a 3 px light gray geodesic line from the item's position to its second position and
     * puts a marker at the second end. It is called only for Content items that have both
     * positions.
     */
    private void addLine(Item item) {

        lines.add(map.addPolyline(new PolylineOptions()
                .add(item.getPosition(), ((Content)item).getSecondPosition())
                .width(3).color(Color.LTGRAY).geodesic(true)));

        MarkerOptions mo = markFromRow(item, ((Content)item).getSecondPosition());

        if (mo != null) {
            dest.add(map.addMarker(mo));
        }
    }

    /**
     * Colour depends on the type: Content is red, POI is green, any other item is blue. With no
     * options passed, new options are built at pos. With one passed, those options are filled in
     * place and keep their own position, so pos is ignored. Any exception is printed and null is
     * returned, and addLine skips a null result.
     */
    private MarkerOptions markFromRow(Item row, LatLng pos, MarkerOptions... mark) {

        MarkerOptions options = null;

        try {
            String snippet = "";
            BitmapDescriptor icon = null;

            if (row != null) {

                if(row instanceof Content) {
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                } else {
                    icon = (row instanceof POI) ?
                            BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN) : BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
                }
            }

            if (mark.length == 0) {
                options = new MarkerOptions().snippet(snippet).icon(icon).position(pos).title(row.getDescription());
            } else {
                options = mark[0].snippet(snippet).icon(icon).title(row.getDescription());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return options;

    }

    /**
     * Called by MapDialogFragment when an item is picked from a cluster's list; it opens the
     * detail dialog for that item.
     */
    @Override
    public void onItemSelected(Item item) {

        MarkerDialogFragment.newInstance(item).show(getActivity().getSupportFragmentManager(), DIALOG_TAG);

    }

    /**
     * Gives each single (unclustered) item marker the same colour and title as the markers made by
     * markFromRow.
     */
    public class MyClusterRender extends DefaultClusterRenderer<Item> {

        public MyClusterRender(Context context, GoogleMap map,
                               ClusterManager<Item> clusterManager) {

            super(context, map, clusterManager);

        }

        @Override
        protected void onBeforeClusterItemRendered(Item item,
                                                   MarkerOptions markerOptions) {

            // pos is null here because the renderer has already set the marker's position in
            // markerOptions.
            markFromRow(item, null,
                    markerOptions);

        }
    }

    /**
     * Returns the whole info window from getInfoWindow, so getInfoContents is never needed and
     * returns null.
     */
    public class MyInfoAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once when the adapter is created, which requires the fragment to be attached.
         * Every marker's window reuses this one view.
         */
        private View v = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_marker, null);
        /**
         * A network load reopens the window once it is done. The load made by that reopen passes
         * no callback and clears the flag, so the reopen cannot trigger another reopen, and the
         * next marker's load reopens its window again.
         */
        boolean not_first_time_showing_info_window = false;

        @Override
        public View getInfoWindow(Marker marker) {

            // The Maps API draws the returned view as a fixed image, so changes made after this
            // method returns appear only when the window is shown again.
            ImageView logo = (ImageView) v.findViewById(R.id.dialog_credits_logo);
            TextView title = (TextView) v.findViewById(R.id.dialog_credits_message);
            // The view is shared, so the image of an earlier marker is cleared first.
            logo.setImageDrawable(null);

            title.setText(marker.getTitle());

            Bitmap bitmap = null;

            // recupero l'item legato al marker
            Item currentItem = null;
            // Finds the item by exact double equality with the marker position. Longitudes are
            // strings and parsed here, and parseDouble throws on text that is not a number. Only
            // Content and POI can match.
            for(Item itemInList : items) {
                if(itemInList instanceof Content && itemInList.getLat() == marker.getPosition().latitude &&
                        Double.parseDouble(itemInList.getLng()) == marker.getPosition().longitude) {
                    currentItem = itemInList;
                    break;
                } else if(itemInList instanceof POI && itemInList.getLat() == marker.getPosition().latitude && Double.parseDouble(itemInList.getLng()) == marker.getPosition().longitude) {
                    currentItem = itemInList;
                    break;
                }
            }

            // Only the item's first image is used. Example: image id "42" is looked for in folder
            // "42/IMG" as a file named "42" with any extension.
            if(currentItem != null && currentItem.loadImages().size() > 0) {

                ExternalStorage externalStorage = ExternalStorage.createInstance(getActivity());
                String id = currentItem.loadImages().get(0).getId();
                String folder = id + File.separator + "IMG";
                String fileName = id;

                File image = externalStorage.getFileInDirWithoutExtension(folder, fileName);

                if(image != null) {
                    // try-with-resources closes the stream whether or not decoding succeeds.
                    try (FileInputStream in = new FileInputStream(image)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // A stored image is shown at once. Without one, the image is downloaded into the
                // shared logo view.
                if(bitmap != null) {
                    logo.setImageBitmap(bitmap);
                } else {
                    List<Link> images = currentItem.loadImages();
                    if(images != null && images.size() > 0) {
                        if(not_first_time_showing_info_window) {
                            not_first_time_showing_info_window = false;
                            Picasso.with(getActivity()).load(DownloadUtils.getAbsoluteURL(DownloadUtils.getAbsoluteURL(images.get(0).getUrl()))).into(logo);
                        } else {
                            not_first_time_showing_info_window = true;
                            Picasso.with(getActivity()).load(DownloadUtils.getAbsoluteURL(DownloadUtils.getAbsoluteURL(images.get(0).getUrl()))).into(logo, new InfoWindowRefresher(marker));
                        }
                    }
                }
            }

            return v;
        }

        @Override
        public View getInfoContents(Marker marker) {

            return null;
        }
    }

    /**
     * Called by Picasso when a download into the logo ends. Success reopens the marker's window so
     * that the new image is drawn; on failure the window keeps the text only.
     */
    private class InfoWindowRefresher implements com.squareup.picasso.Callback {

        private Marker markerToRefresh;

        private InfoWindowRefresher(Marker markerToRefresh) {
            this.markerToRefresh = markerToRefresh;
        }

        @Override
        public void onSuccess() {
            markerToRefresh.showInfoWindow();
        }

        @Override
        public void onError() {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof ItemCallback)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (ItemCallback) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_map, menu);
        // The card action is made visible only for a one- or two-item list, the same case in which
        // initMap uses the first item's description as the title.
        if(items != null && (items.size() == 1 || items.size() == 2)) {
            menu.findItem(R.id.action_go_to_card).setVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.action_go_to_card:
                // allItems is set in initMap only once the map has loaded; until then items still
                // holds every item.
                mCallbacks.onViewChanged((allItems != null ? allItems : items).get(0), ViewType.Card);
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
