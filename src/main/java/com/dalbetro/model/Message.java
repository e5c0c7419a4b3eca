/*
 * Holds one message row and lets it travel between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor form a pair: the fields go out and come back in the
 * same seven-step sequence, and CREATOR is the hook Android uses to call that constructor. The id
 * fields are boxed Longs, so a missing reference stays null both in the database and across a
 * parcel.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "MESSAGE". The id is also the notification id, type "A" asks for sound,
 * and startDt (Constants.OLD_DF) is when it is shown. contentId, infoId or poiId names its item.
 */
public class Message implements Parcelable {

    /**
     * Boxed so that null can mean the message is not yet inserted; MessageDao then leaves the key
     * unbound and SQLite picks it.
     */
    private Long id;
    private String text;
    private String type;
    private String startDt;
    private Long contentId;
    private Long infoId;
    private Long poiId;

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    public Message(Long id, String text, String type, String startDt, Long contentId, Long infoId, Long poiId) {
        this.id = id;
        this.text = text;
        this.type = type;
        this.startDt = startDt;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order.
        dest.writeValue(this.id);
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.startDt);
        dest.writeValue(this.contentId);
        dest.writeValue(this.infoId);
        dest.writeValue(this.poiId);
    }

    public Message(Parcel source) {
        // readValue with the Long class loader returns either null or a Long, so a field written
        // as null by writeValue comes back as null, not 0.
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.text = source.readString();
        this.type = source.readString();
        this.startDt = source.readString();
        this.contentId = (Long) source.readValue(Long.class.getClassLoader());
        this.infoId = (Long) source.readValue(Long.class.getClassLoader());
        this.poiId = (Long) source.readValue(Long.class.getClassLoader());
    }

    /**
     * Android requires this static field to rebuild a Message from a parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
