/*
 * Holds one row of the DATE_GUEST table, tied to a content record through contentId, and lets it
 * be passed between Android components as a Parcel.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "DATE_GUEST".
 */
public class DateGuest implements Parcelable {

    private String duration;
    private String endDt;
    private String id;
    private Integer orderId;
    private Boolean showHr;
    private String startDt;
    /**
     * Primitive, so it is never null; an entity created with the no-argument or id-only
     * constructor has contentId 0 until it is set.
     */
    private long contentId;

    public DateGuest() {
    }

    public DateGuest(String id) {
        this.id = id;
    }

    public DateGuest(String duration, String endDt, String id, Integer orderId, Boolean showHr, String startDt, long contentId) {
        this.duration = duration;
        this.endDt = endDt;
        this.id = id;
        this.orderId = orderId;
        this.showHr = showHr;
        this.startDt = startDt;
        this.contentId = contentId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Boolean getShowHr() {
        return showHr;
    }

    public void setShowHr(Boolean showHr) {
        this.showHr = showHr;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    /** Not-null value. */
    public long getContentId() {
        return contentId;
    }

    public void setContentId( long contentId) {
        this.contentId = contentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in an order that differs from their declaration order; the Parcel
        // constructor reads them in this same order, so the two must change together.
        dest.writeString(this.startDt);
        dest.writeString(this.id);
        dest.writeString(this.duration);
        // writeValue is used for the boxed fields, so a null showHr or orderId is written as null
        // and read back as null.
        dest.writeValue(this.showHr);
        dest.writeValue(this.orderId);
        dest.writeString(this.endDt);
        // contentId is boxed to Long here and unboxed on read, matching the Long cast in the
        // Parcel constructor.
        dest.writeValue(this.contentId);
    }

    public DateGuest(Parcel source) {
        this.startDt = source.readString();
        this.id = source.readString();
        this.duration = source.readString();
        this.showHr = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.orderId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.endDt = source.readString();
        this.contentId = (Long) source.readValue(Long.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<DateGuest> CREATOR = new Parcelable.Creator<DateGuest>() {
        @Override
        public DateGuest createFromParcel(Parcel source) {
            return new DateGuest(source);
        }

        @Override
        public DateGuest[] newArray(int size) {
            return new DateGuest[size];
        }
    };
}
