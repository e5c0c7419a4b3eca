package com.dalbetro.model;

import android.os.Parcelable;

import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

/**
 * This interface represents a marker on a map.
 */
public interface Item extends ClusterItem, Parcelable {

    /**
     * Returns description of this item, {@code null} if not present.
     */
    String getDescription();

    /**
     * Returns favorite of this item, {@code null} if not present.
     */
    String getFavorite();

    /**
     * Sets favorite of this item.
     */
    void setFavorite(String favorite);

    /**
     * ID of this item, {@code null} if not present.
     */
    Long getId();

    /**
     * Latitude of this item, {@code null} if not present.
     */
    Double getLat();

    /**
     * Longitude of this item, {@code null} if not present.
     */
    String getLng();

    /**
     * Order ID of this item, {@code null} if not present.
     */
    Integer getOrderId();

    /**
     * Text property of this item, {@code null} if not present.
     */
    String getText();

    /**
     * Texts of this item.
     */
    List<Text> getTexts();

    /**
     * Type of this item, {@code null} if not present.
     */
    String getType();

    /**
     * Date of last update of this item, {@code null} if not present.
     */
    String getUpdateDt();

    /**
     * Web page of this item, {@code null} if not present.
     */
    String getWebSite();

    /**
     * Messages of this item.
     */
    List<Message> getMessages();

    /**
     * Links of this item.
     */
    List<Link> getLinks();

    /**
     * Links of this item that are to be downloaded.
     */
    List<Link> getLinkToDown(int piano);

    /**
     * Links already held by the item. No database query is made, and in Info the result may be
     * null.
     */
    List<Link> loadLinks();

    /**
     * Texts already held by the item. In Info this never returns null.
     */
    List<Text> loadTexts();

    /**
     * Links of this item whose type marks them as images.
     */
    List<Link> loadImages();
}
