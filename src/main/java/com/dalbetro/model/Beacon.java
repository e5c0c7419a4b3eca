/*
 * A plain data holder for one beacon row that also moves between Android components as a
 * Parcelable. BeaconDao builds instances from cursor rows through the full constructor or fills
 * existing ones through the setters. The Parcel constructor rebuilds a Beacon from the stream that
 * writeToParcel writes. major, minor and contentLock are primitives that default to 0 or false,
 * while contentId is a Long so that a missing content stays null.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "BEACON". keyCode is the owning Kapp's key. With contentLock the content
 * contentId stays locked, showing contentLockMsg, until this beacon unlocks it.
 */
public class Beacon implements Parcelable {

    /**
     * Primary key taken from the data rather than generated; BeaconDao keeps it as the row key
     * after an insert.
     */
    private String id;
    /**
     * Stored NOT NULL in the table, so a major that was never set is saved as 0; the same holds
     * for minor.
     */
    private int major;
    private int minor;
    private String enterMsg;
    private String leaveMsg;
    private Long contentId;
    private boolean contentLock;
    private String contentLockMsg;
    private String keyCode;

    public Beacon() {
    }

    public Beacon(String id) {
        this.id = id;
    }

    public Beacon(String id, int major, int minor, String enterMsg, String leaveMsg, Long contentId, boolean contentLock, String contentLockMsg, String keyCode) {
        this.id = id;
        this.major = major;
        this.minor = minor;
        this.enterMsg = enterMsg;
        this.leaveMsg = leaveMsg;
        this.contentId = contentId;
        this.contentLock = contentLock;
        this.contentLockMsg = contentLockMsg;
        this.keyCode = keyCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getEnterMsg() {
        return enterMsg;
    }

    public void setEnterMsg(String enterMsg) {
        this.enterMsg = enterMsg;
    }

    public String getLeaveMsg() {
        return leaveMsg;
    }

    public void setLeaveMsg(String leaveMsg) {
        this.leaveMsg = leaveMsg;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public boolean getContentLock() {
        return contentLock;
    }

    public void setContentLock(boolean contentLock) {
        this.contentLock = contentLock;
    }

    public String getContentLockMsg() {
        return contentLockMsg;
    }

    public void setContentLockMsg(String contentLockMsg) {
        this.contentLockMsg = contentLockMsg;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order.
        dest.writeString(this.id);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeString(this.enterMsg);
        dest.writeString(this.leaveMsg);
        // writeValue writes a type tag before the value, so a null contentId comes back as null
        // when readValue reads it.
        dest.writeValue(this.contentId);
        // The boolean is written as a single byte, 1 or 0, and the constructor treats any non-zero
        // byte as true.
        dest.writeByte(this.contentLock ? (byte) 1 : (byte) 0);
        dest.writeString(this.contentLockMsg);
        dest.writeString(this.keyCode);
    }

    /**
     * Must use the same read calls, in the same order, as writeToParcel; one mismatch shifts every
     * field after it.
     */
    public Beacon(Parcel source) {
        this.id = source.readString();
        this.major = source.readInt();
        this.minor = source.readInt();
        this.enterMsg = source.readString();
        this.leaveMsg = source.readString();
        this.contentId = (Long) source.readValue(Long.class.getClassLoader());
        this.contentLock = source.readByte() != 0;
        this.contentLockMsg = source.readString();
        this.keyCode = source.readString();
    }

    /**
     * Lets Android rebuild Beacon objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Beacon> CREATOR = new Parcelable.Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel source) {
            return new Beacon(source);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
