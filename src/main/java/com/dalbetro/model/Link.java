/*
 * Plain data holder for one LINK row that can also travel between Android components as a
 * Parcelable. LinkDao fills its fields from the table columns through the full constructor or the
 * setters, and the Parcel constructor rebuilds them from what writeToParcel wrote, in the same
 * order. Two helpers reach outside the object: isDownloadable asks DownloadUtils with a fixed plan
 * constant, and isDownloaded looks for the file on external storage, built from id and the trimmed
 * type.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbetro.Utility.DownloadUtils;
import com.dalbetro.Utility.ExternalStorage;
import com.dalbetro.constants.Constants;
import com.dalbetro.fourguest.FourGuest;

import java.io.File;

/**
 * Entity mapped to table "LINK". type is a code with a trailing space ("IMG ", "PDF ", "VID ",
 * "MP3 ", "WEB ", "WIK ", "YOU "). contentId, infoId or poiId names the item it belongs to.
 */
public class Link implements Parcelable {

    /**
     * Text primary key of the row; isDownloaded also uses it as both the folder name and the file
     * base name.
     */
    private String id;
    private String type;
    private String url;
    private String description;
    private String note;
    private String inApp;
    /**
     * Long rather than long so an absent owner stays null, which LinkDao stores as SQL NULL
     * instead of 0.
     */
    private Long contentId;
    private Long infoId;
    private Long poiId;

    public Link() {
    }

    public Link(String id) {
        this.id = id;
    }

    public Link(String id, String type, String url, String description, String note, String inApp, Long contentId, Long infoId, Long poiId) {
        this.id = id;
        this.type = type;
        this.url = url;
        this.description = description;
        this.note = note;
        this.inApp = inApp;
        this.contentId = contentId;
        this.infoId = infoId;
        this.poiId = poiId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getInApp() {
        return inApp;
    }

    public void setInApp(String inApp) {
        this.inApp = inApp;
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

    /**
     * True for the types some download plan fetches (PDF, IMG, VID, MP3): the widest plan takes
     * all of them.
     */
    public boolean isDownloadable() {
        // Passes this link together with Constants.PIANO3 to DownloadUtils.isToDown; the answer
        // comes entirely from that helper.
        return DownloadUtils.isToDown(this, Constants.PIANO3);
    }

    /**
     * True when its file <id>/<type>/<id>.<ext> is in the app folder, where DetailBaseFragment
     * opens it from.
     */
    public boolean isDownloaded() {
        // The storage helper is created on each call from the application instance returned by
        // FourGuest.getInstance.
        ExternalStorage es = ExternalStorage.createInstance(FourGuest.getInstance());
        // trim drops the trailing space of the type code: for id "42" and type "PDF " the folder
        // searched is 42/PDF and the file sought is 42 with any extension.
        return es.FindFileInDirWithoutExtension(id + File.separator + type.trim(), id);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads in exactly this order.
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.url);
        dest.writeString(this.description);
        dest.writeString(this.note);
        dest.writeString(this.inApp);
        // writeValue, unlike writeLong, also records a null, so the matching readValue restores a
        // missing owner id as null.
        dest.writeValue(this.contentId);
        dest.writeValue(this.infoId);
        dest.writeValue(this.poiId);
    }

    public Link(Parcel source) {
        this.id = source.readString();
        this.type = source.readString();
        this.url = source.readString();
        this.description = source.readString();
        this.note = source.readString();
        this.inApp = source.readString();
        // readValue returns Object, hence the cast; the class loader lets the Parcel resolve the
        // stored value's class.
        this.contentId = (Long) source.readValue(Long.class.getClassLoader());
        this.infoId = (Long) source.readValue(Long.class.getClassLoader());
        this.poiId = (Long) source.readValue(Long.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild a Link from a Parcel through the Parcel constructor and
     * to allocate arrays of Links.
     */
    public static final Parcelable.Creator<Link> CREATOR = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
