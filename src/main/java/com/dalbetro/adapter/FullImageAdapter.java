/*
 * A ViewPager adapter that shows one full-screen page per image link. Each page is inflated from a
 * layout holding a zoomable TouchImageView, an upper-cased title and an underlined HTML note. When
 * the stored plan says images are local, the picture is decoded from external storage; otherwise,
 * or when that yields no bitmap, the URI goes to the Universal Image Loader singleton with options
 * built once in the constructor. Pages are keyed by their own View, so destroyItem and
 * isViewFromObject work on that object directly.
 */
package com.dalbetro.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.Utility.SharedPrefUtils;
import com.dalbetro.component.TouchImageView;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Link;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Adapter utilizzato per la gestione della visualizzazione delle immagini in dettaglio
 */
public class FullImageAdapter extends PagerAdapter {
    /**
     * Built once by setImageLoaderOptions and shared by every remote load; a failed load shows
     * ic_action_settings and a pending one shows place_holder.
     */
    private DisplayImageOptions options;

    /**
     * Read from shared preferences only at construction and used only to ask
     * DownloadUtils.isImageLocal, so a plan change is seen only by a new adapter.
     */
    private final int piano;

    protected final ExternalStorage externalStorage;

    protected final FragmentActivity activity;
    /**
     * Index-aligned with ids and immagini: getCount uses this array's length while instantiateItem
     * reads all three at the same position.
     */
    private final String[] uris;
    private final String[] ids;
    private List<Link> immagini;
    private final String id;

    private LayoutInflater inflater;

    /**
     * Costruttore
     * @param activity Activity da cui viene chiamato
     * @param immagini Le immagini
     * @param id L'id dell'oggetto da cui provengono le immagini
     */
    public FullImageAdapter(FragmentActivity activity, List<Link> immagini, String id) {
        this.activity = activity;
        piano = SharedPrefUtils.getPiano(activity);
        uris = ImagesUtils.getUriFromListImages(immagini);
        ids = ImagesUtils.getIdFromListImages(immagini);
        this.immagini = immagini;
        this.id = id;
        setImageLoaderOptions();
        externalStorage = ExternalStorage.createInstance(activity);
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Configurazione delle opzioni per l'ImageLoader:
     * - Resetta la view prima del caricamento
     * - Abilita la cache su disco
     * - Scala l'immagine esattamente alle dimensioni della view
     * - Considera i parametri exif dell'immagine (orientamento dell'immagine)
     * - Utilizza un FadeInBitmapDisplayer per la comparsa dell'immagine
     */
    private void setImageLoaderOptions() {
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_action_settings)
                .showImageOnLoading(R.drawable.place_holder)
                .resetViewBeforeLoading(true)
                        .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300))
                        .build();
    }

    @Override
    public int getCount() {
        return uris.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, so the page joins the pager only through the addView
        // below, sized MATCH_PARENT in both directions.
        View v = inflater.inflate(R.layout.full_image_item, container, false);
        Link immagine = immagini.get(position);
        TouchImageView imageView = (TouchImageView) v.findViewById(R.id.full_image);
        TextView title = (TextView) v.findViewById(R.id.full_image_title);
        TextView desc = (TextView) v.findViewById(R.id.full_image_desc);
        // Every page is freshly inflated, so a missing description or note simply leaves that
        // TextView with its layout text.
        if(immagine.getDescription() != null) {
           title.setText(immagine.getDescription().toUpperCase(Locale.getDefault()));
        }
        if(immagine.getNote() != null) {
           // The note is placed inside paragraph and underline tags and parsed as HTML, so any
           // markup inside the note is rendered as well.
           desc.setText(Html.fromHtml("<p><u>" + immagine.getNote() + "</u></p>"));
        }
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Stays null when the plan is not local, no file is found, reading throws (the trace is
        // printed) or decodeStream cannot decode; each case falls through to the remote load
        // below.
        Bitmap bitmap = null;
        // Local files are looked up by image id, without extension, in the "<imageId>/IMG" directory
        // where DownloadService saves them. For example, id "42" gives "42" + separator + "IMG".
        if(DownloadUtils.isImageLocal(piano)) {
            File image = externalStorage.getFileInDirWithoutExtension(ids[position] + File.separator + "IMG", ids[position]);
            if(image != null) {
                // try-with-resources closes the stream whether decoding succeeds or the read
                // throws.
                try (FileInputStream in = new FileInputStream(image)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        if(bitmap == null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(uris[position], imageView, options);
        }
        container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page View returned by instantiateItem, so the cast always matches.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }
}
