/*
 * A plain data holder for one CONFIG row, filled by ConfigDao and passed between Android
 * components as a Parcelable. Every field is a reference type, so any of them may be null,
 * including id before the row is inserted. writeToParcel and the Parcel constructor must keep the
 * same field order, and id and version go through writeValue so that null values survive.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entity mapped to table "CONFIG": the colours, images and codes of one program.
 */
public class Config implements Parcelable {

    private String backgroundImage;
    private String beaconUUID;
    private String darkColor;
    /**
     * After an insert, ConfigDao sets it to the row id that SQLite stored.
     */
    private Long id;
    private String keyCode;
    private String lightColor;
    private String logo;
    private String navbarColor;
    private String passCode;
    /**
     * An Integer rather than an int, so a missing version stays null in both the database and the
     * parcel.
     */
    private Integer version;

    public Config() {
    }

    public Config(Long id) {
        this.id = id;
    }

    /**
     * The parameter order follows the table's column order, which ConfigDao.readEntity relies on
     * when it calls this constructor.
     */
    public Config(String backgroundImage, String beaconUUID, String darkColor, Long id, String keyCode, String lightColor, String logo, String navbarColor, String passCode, Integer version) {
        this.backgroundImage = backgroundImage;
        this.beaconUUID = beaconUUID;
        this.darkColor = darkColor;
        this.id = id;
        this.keyCode = keyCode;
        this.lightColor = lightColor;
        this.logo = logo;
        this.navbarColor = navbarColor;
        this.passCode = passCode;
        this.version = version;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBeaconUUID() {
        return beaconUUID;
    }

    public void setBeaconUUID(String beaconUUID) {
        this.beaconUUID = beaconUUID;
    }

    public String getDarkColor() {
        return darkColor;
    }

    public void setDarkColor(String darkColor) {
        this.darkColor = darkColor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getLightColor() {
        return lightColor;
    }

    public void setLightColor(String lightColor) {
        this.lightColor = lightColor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNavbarColor() {
        return navbarColor;
    }

    public void setNavbarColor(String navbarColor) {
        this.navbarColor = navbarColor;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        // 0 because nothing parceled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.backgroundImage);
        dest.writeString(this.beaconUUID);
        dest.writeString(this.darkColor);
        // writeValue writes a type tag, so a null id is written and read back as null instead of
        // failing.
        dest.writeValue(this.id);
        dest.writeString(this.keyCode);
        dest.writeString(this.lightColor);
        dest.writeString(this.logo);
        dest.writeString(this.navbarColor);
        dest.writeString(this.passCode);
        // Uses the same null-preserving form as id.
        dest.writeValue(this.version);
    }

    /**
     * Reads fields in the same order writeToParcel writes them.
     */
    public Config(Parcel source) {
        this.backgroundImage = source.readString();
        this.beaconUUID = source.readString();
        this.darkColor = source.readString();
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.keyCode = source.readString();
        this.lightColor = source.readString();
        this.logo = source.readString();
        this.navbarColor = source.readString();
        this.passCode = source.readString();
        this.version = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    /**
     * Lets Android rebuild Config objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel source) {
            return new Config(source);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
