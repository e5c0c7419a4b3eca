/*
 * Data holder for one MENU row, also Parcelable so menus can be passed between Android components,
 * and Comparable so they sort by orderId and then id. MenuDao fills the nine column fields; items
 * is not a column and only crosses a Parcel, written last by writeToParcel and read last by the
 * Parcel constructor. A null orderId or id sorts before any set value.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Entity mapped to table "MENU". keyCode1, keyCode2 or keyCode3 holds the key code of the Kapp
 * whose menu1, menu2 or menu3 it belongs to. items are the ids the data lists, not a column.
 */
public class Menu implements Parcelable, Comparable<Menu> {

    /**
     * Null until the row is inserted, when MenuDao writes the SQLite-assigned id back onto the
     * entity.
     */
    private Long id;
    private String text;
    /**
     * Primitive to match the NOT NULL ICON_ID column; it is 0 when never set.
     */
    private int iconId;
    private String date;
    private Integer day;
    private Integer orderId;
    private String keyCode1;
    private String keyCode2;
    private String keyCode3;

    /**
     * Not a column, so MenuDao never reads or writes it; it has a getter but no setter, and it is
     * carried across a Parcel.
     */
    private List<String> items;

    public Menu() {
    }

    public Menu(Long id) {
        this.id = id;
    }

    public Menu(Long id, String text, int iconId, String date, Integer day, Integer orderId, String keyCode1, String keyCode2, String keyCode3) {
        this.id = id;
        this.text = text;
        this.iconId = iconId;
        this.date = date;
        this.day = day;
        this.orderId = orderId;
        this.keyCode1 = keyCode1;
        this.keyCode2 = keyCode2;
        this.keyCode3 = keyCode3;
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

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getKeyCode1() {
        return keyCode1;
    }

    public void setKeyCode1(String keyCode1) {
        this.keyCode1 = keyCode1;
    }

    public String getKeyCode2() {
        return keyCode2;
    }

    public void setKeyCode2(String keyCode2) {
        this.keyCode2 = keyCode2;
    }

    public String getKeyCode3() {
        return keyCode3;
    }

    public void setKeyCode3(String keyCode3) {
        this.keyCode3 = keyCode3;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Orders by orderId, then by id (nulls first). Stored menus have distinct ids, so two of them
     * never compare equal and each keeps its own TreeMap entry.
     */
    @Override
    public int compareTo(Menu another) {
        // Example: orderId 2 against 5 gives a negative result; two orderIds of 3 fall through to
        // id, so id 7 sorts before id 9.
        int result = compare(orderId, another.orderId);
        return result != 0 ? result : compare(id, another.id);
    }

    /**
     * Null-aware compare: two nulls are equal, a null sorts first, otherwise the values' own
     * compareTo decides.
     */
    private static <T extends Comparable<T>> int compare(T a, T b) {
        if (a == null)
            return b == null ? 0 : -1;
        return b == null ? 1 : a.compareTo(b);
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
        // writeInt suits the primitive iconId, while the nullable Integer fields use writeValue so
        // that a null survives the trip.
        dest.writeInt(this.iconId);
        dest.writeString(this.date);
        dest.writeValue(this.day);
        dest.writeValue(this.orderId);
        dest.writeString(this.keyCode1);
        dest.writeString(this.keyCode2);
        dest.writeString(this.keyCode3);
        // writeStringList accepts a null list and records it as null.
        dest.writeStringList(this.items);
    }

    public Menu(Parcel source) {
        // readValue returns Object, so each nullable field is cast back to its own type; the class
        // loader lets the Parcel resolve the stored class.
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.text = source.readString();
        this.iconId = source.readInt();
        this.date = source.readString();
        this.day = (Integer) source.readValue(Integer.class.getClassLoader());
        this.orderId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.keyCode1 = source.readString();
        this.keyCode2 = source.readString();
        this.keyCode3 = source.readString();
        // A null list comes back as null.
        this.items = source.createStringArrayList();
    }

    /**
     * Android uses this CREATOR to rebuild a Menu through the Parcel constructor and to allocate
     * arrays of Menus.
     */
    public static final Parcelable.Creator<Menu> CREATOR = new Parcelable.Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            return new Menu(source);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
