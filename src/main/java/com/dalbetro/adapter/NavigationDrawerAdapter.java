/*
 * An ArrayAdapter for the navigation drawer that draws each GuestMenu.MyMenuItem as one of three
 * row kinds, chosen by the item's getValue(). The kinds are a header with the info description,
 * logo and background image; a separator; or an ordinary entry with text and icon. getItemViewType
 * maps values to row types, and getViewTypeCount declares three. getView delegates to
 * getViewOptimize, which inflates a row only when no recycled view is given and otherwise reuses
 * the holder kept in the view's tag. Colours come from the FourGuest application's light and dark
 * colour strings, parsed with Color.parseColor.
 */
package com.dalbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.constants.GuestMenu;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Config;
import com.dalbetro.model.Info;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<GuestMenu.MyMenuItem> {
    /**
     * Only its description is used, as the header's title text.
     */
    private Info info;
    /**
     * Supplies the logo and background image paths, turned into absolute URLs by DownloadUtils
     * before Picasso loads them.
     */
    private Config config;
    /**
     * Layout ids for header, entry and separator rows; the entry layout is also handed to the
     * ArrayAdapter superclass.
     */
    private int header;
    private int resource;
    private int separator;

    private LayoutInflater inflater;

    // The item types
    public static final int TYPE_ITEM = 0;
    /**
     * View type for separator rows, whose menu value is -1.
     */
    public static final int TYPE_SEPARATOR = 1;
    /**
     * Compared against a menu item's value, never returned as a view type; getItemViewType maps it
     * to TYPE_HEADER_VIEW.
     */
    public static final int TYPE_HEADER = -2;
    /**
     * The header row's view type: ListView never recycles a negative type (-2 is its own
     * header/footer type), so the header would be inflated again on every layout.
     */
    private static final int TYPE_HEADER_VIEW = 2;

    /**
     * Costruttore
     * @param context Il contesto dell'applicazione
     * @param config La configurazione con logo e immagine di sfondo
     * @param info Le informazioni mostrate nell'header
     * @param viewHeaderId L'id della view dell'header
     * @param viewResourceId L'id della view da utilizzare per la row
     * @param separatorResourceId L'id della view da utilizzare per il separatore
     * @param objects La lista degli oggetti da inserire nell'adapter
     */
    public NavigationDrawerAdapter(final Context context,final Config config, final Info info, final int viewHeaderId, final int viewResourceId,final int separatorResourceId, final List<GuestMenu.MyMenuItem> objects) {
        super(context, viewResourceId, objects);
        this.header = viewHeaderId;
        resource = viewResourceId;
        separator = separatorResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.info = info;
        this.config = config;
    }

    /**
     * Value -2 gives 2, value -1 gives 1, and any other value, e.g. 5, gives 0, so every type lies
     * within 0..2.
     */
    @Override
    public int getItemViewType(int position) {
        // il valore -1 indica un separatore
        return (getItem(position).getValue() == TYPE_HEADER ? TYPE_HEADER_VIEW : (getItem(position).getValue() == -1 ? TYPE_SEPARATOR : TYPE_ITEM));
    }

    @Override
    public int getViewTypeCount() {
        // Must stay above the largest type from getItemViewType (2); ListView keeps one recycle
        // list per type and indexes them by type.
        return 3;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getViewOptimize(position, convertView, parent);
    }

    /**
     * Holder del separatore tra gli item.
     */
    public class ViewHolderSeparator {
        public View divider;
    }
    /**
     * Holder for ordinary entry rows: label text and icon.
     */
    public class ViewHolderSectionTitle {
        public TextView sectionTxt;
        public ImageView icon;
    }
    /**
     * Holder for the header row: title, background picture and logo.
     */
    public class ViewHolderHeader {
        public TextView labelTxt;
        public ImageView backgroundImage;
        public ImageView logoImage;
    }

    public View getViewOptimize(int position, View convertView, ViewGroup parent) {
        // ListView only passes a recycled view of the same type, so each branch's getTag cast
        // finds the holder that branch created.
        int rowType = getItemViewType(position);

        switch (rowType) {
            case TYPE_HEADER_VIEW: {
                ViewHolderHeader viewHolderHeader;
                if(convertView == null){
                    // Inflated without a parent, so the list supplies default layout params when
                    // it adds the row.
                    convertView = inflater.inflate(header, null);
                    viewHolderHeader = new ViewHolderHeader();
                    viewHolderHeader.labelTxt = (TextView) convertView.findViewById(R.id.main_sfondo_titolo);
                    viewHolderHeader.backgroundImage = (ImageView) convertView.findViewById(R.id.main_sfondo);
                    viewHolderHeader.logoImage = (ImageView) convertView.findViewById(R.id.logoImage);
                }else{
                    viewHolderHeader = (ViewHolderHeader)convertView.getTag();
                }

                viewHolderHeader.labelTxt.setText(info.getDescription());
                // With no logo path the ImageView keeps its current drawable.
                if(config.getLogo() != null) {
                    Picasso.with(getContext()).load(DownloadUtils.getAbsoluteURL(config.getLogo())).into(viewHolderHeader.logoImage);
                }
                if(config.getBackgroundImage() != null && !config.getBackgroundImage().isEmpty()) {
                    // centerCrop with fit scales the picture to the view's measured size; the
                    // image alpha of 140 out of 255 leaves it about 55% opaque.
                    Picasso.with(getContext()).load(DownloadUtils.getAbsoluteURL(config.getBackgroundImage())).centerCrop().fit()
                            .into(viewHolderHeader.backgroundImage);
                    viewHolderHeader.backgroundImage.setAlpha(140);
                } else {
                    // Without a background image the view is filled with the light colour instead.
                    viewHolderHeader.backgroundImage.setBackgroundColor(Color.parseColor(((FourGuest)getContext().getApplicationContext()).getLightColor()));
                }
                // The tag is set on both new and recycled views, so the next reuse finds the
                // holder.
                convertView.setTag(viewHolderHeader);
                break;
            }
            case TYPE_ITEM: {
                ViewHolderSectionTitle viewHolderSectionTitle;
                if(convertView == null){
                    convertView = inflater.inflate(resource, null);
                    viewHolderSectionTitle = new ViewHolderSectionTitle();
                    viewHolderSectionTitle.sectionTxt = (TextView) convertView.findViewById(R.id.spinner_action_text);
                    viewHolderSectionTitle.icon = (ImageView) convertView.findViewById(R.id.spinner_icon);
                }else{
                    viewHolderSectionTitle = (ViewHolderSectionTitle)convertView.getTag();
                }
                GuestMenu.MyMenuItem item = getItem(position);
                // Text and icon are resource ids carried by the menu item.
                viewHolderSectionTitle.sectionTxt.setText(item.getTxtRes());
                viewHolderSectionTitle.icon.setImageResource(item.getIconRes());
                // Tinting happens only with a light colour configured; icon and text get the same
                // colour from ImagesUtils.contrastWhiteColor.
                if(((FourGuest)getContext().getApplicationContext()).getLightColor() != null){
                    viewHolderSectionTitle.icon.setColorFilter(ImagesUtils.contrastWhiteColor(Color.parseColor(((FourGuest)getContext().getApplicationContext()).getLightColor()), getContext()));
                    viewHolderSectionTitle.sectionTxt.setTextColor(ImagesUtils.contrastWhiteColor(Color.parseColor(((FourGuest)getContext().getApplicationContext()).getLightColor()), getContext()));
                }
                convertView.setTag(viewHolderSectionTitle);
                break;
            }
            case TYPE_SEPARATOR: {
                ViewHolderSeparator viewHolderSeparator;
                if(convertView == null){
                    convertView = inflater.inflate(separator, null);
                    viewHolderSeparator = new ViewHolderSeparator();
                    viewHolderSeparator.divider = convertView.findViewById(R.id.divider);
                }else{
                    viewHolderSeparator = (ViewHolderSeparator)convertView.getTag();
                }
                // utilizzo setOnClickListener per non far cliccare questa voce disabilitandola
                convertView.setOnClickListener(null);
                // The divider takes the dark colour on each bind, recycled or not.
                viewHolderSeparator.divider.setBackgroundColor(Color.parseColor(((FourGuest)getContext().getApplicationContext()).getDarkColor()));
                convertView.setTag(viewHolderSeparator);
                break;
            }
        }
        return convertView;
    }
}
