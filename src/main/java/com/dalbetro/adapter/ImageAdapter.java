package com.dalbetro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.Utility.ImagesUtils;
import com.dalbetro.Utility.SharedPrefUtils;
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

/**
 * Adapter utilizzato per la gestione della visualizzazione delle immagini in miniatura
 */
public class ImageAdapter extends PagerAdapter {
    protected final Context context;

    private DisplayImageOptions options;
    private final String[] uris;
    private final String[] ids;
    private final String id;
    /**
     * Read once at construction; decides whether pages first try a local file.
     */
    private final int piano;
    protected final ExternalStorage externalStorage;
    private final View.OnClickListener listener;

    /**
     * Costruttore per il viewpager senza listener sulle immagini
     * @param ctx Il contesto
     * @param immagini Le immagini
     * @param id L'id dell'oggetto di provenienza
     */
    public ImageAdapter(Context ctx, List<Link> immagini, String id) {
        context = ctx;
        this.uris = ImagesUtils.getUriFromListImages(immagini);
        this.ids = ImagesUtils.getIdFromListImages(immagini);
        this.id = id;
        setImageLoaderOptions();
        externalStorage = ExternalStorage.createInstance(context);
        // With this constructor no click listener is set on the pages.
        listener = null;
        piano = SharedPrefUtils.getPiano(context);
    }

    /**
     * Costruttore per il viewpager.
     * @param ctx Il contesto
     * @param immagini Le immagini
     * @param listener listener utilizzato per il click sulle immagini
     * @param id L'id dell'oggetto di provenienza
     */
    public ImageAdapter(Context ctx, List<Link> immagini, View.OnClickListener listener, String id) {
        context = ctx;
        piano = SharedPrefUtils.getPiano(context);
        this.uris = ImagesUtils.getUriFromListImages(immagini);
        this.ids = ImagesUtils.getIdFromListImages(immagini);
        this.id = id;
        setImageLoaderOptions();
        externalStorage = ExternalStorage.createInstance(context);
        this.listener = listener;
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
        // Unlike the full-screen adapter, a failed load also shows the placeholder.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.place_holder)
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
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // One shared listener serves every page and may be null, so it can only tell pages apart
        // from the clicked view itself.
        imageView.setOnClickListener(listener);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Width wraps the image, while FIT_CENTER keeps the whole image visible within the pager's
        // height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = null;
        if(DownloadUtils.isImageLocal(piano)) {
            // Looked up where DownloadService saves it: <imageId>/IMG/<imageId>.<ext>.
            String id = ids[position];
            File image = externalStorage.getFileInDirWithoutExtension(id + File.separator + "IMG", id);
            if(image != null) {
                try (FileInputStream in = new FileInputStream(image)) {
                    // A null result from decoding leaves bitmap null and triggers the network load
                    // below.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
        // Reached when local storage is not in use, the file is absent, or decoding failed.
        if(bitmap == null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(uris[position], imageView, options);
        }
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
