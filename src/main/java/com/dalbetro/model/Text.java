/*
 * Carries one text record with its title and body, and can be passed between Android components as
 * a Parcelable. writeToParcel writes six values that the Parcel constructor reads back in the same
 * order, and CREATOR is what Android calls to run that constructor.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "TEXT". contentId, infoId or poiId names the item it belongs to.
 */
public class Text implements Parcelable {

    /**
     * Boxed so that null can mean the text has not been inserted yet; in that case TextDao leaves
     * the key unbound and SQLite picks it.
     */
    private Long id;
    private String title;
    private String text;
    private Long contentId;
    private Long infoId;
    private Long poiId;

    public Text() {
    }

    public Text(Long id) {
        this.id = id;
    }

    public Text(Long id, String title, String text, Long contentId, Long infoId, Long poiId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.contentId = contentId;
        this.infoId = infoId;
        this.poiId = poiId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    public Long getPoiId() {
        return poiId;
    }

    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order.
        dest.writeValue(this.id);
        // writeString accepts null, so a missing title or body round-trips as null.
        dest.writeString(this.title);
        dest.writeString(this.text);
        dest.writeValue(this.contentId);
        dest.writeValue(this.infoId);
        dest.writeValue(this.poiId);
    }

    public Text(Parcel source) {
        // The Long fields use readValue, so a null written by writeValue comes back as null; a
        // plain readLong would not match what writeToParcel wrote.
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.title = source.readString();
        this.text = source.readString();
        this.contentId = (Long) source.readValue(Long.class.getClassLoader());
        this.infoId = (Long) source.readValue(Long.class.getClassLoader());
        this.poiId = (Long) source.readValue(Long.class.getClassLoader());
    }

    /**
     * Required static hook for Parcelable; newArray only allocates the array and fills nothing.
     */
    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };
}
