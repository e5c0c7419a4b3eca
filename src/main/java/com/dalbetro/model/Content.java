/*
 * Holds one content record from the CONTENT table and exposes it through the Item interface,
 * Parcelable and a sort order. The four related lists (dates, texts, messages and links) are
 * loaded lazily on the first call to their getter, through the DaoSession that greenDAO supplies
 * with __setDaoSession, and then cached for the life of the object. A copy rebuilt from a Parcel
 * carries those lists but no session, so its getters return the parceled lists and never query.
 * The load methods only read the cached lists, and getLinkToDown filters the links through
 * DownloadUtils.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.Utility.DownloadUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "CONTENT", keyed by the id of the data: dates, texts, messages and links
 * are queried by id. keyCode holds the owning Kapp's key; lat1/lng1 is an optional second position.
 */
public class Content implements Item, Parcelable, Comparable<Content> {

    private String description;
    private String favorite;
    private Long id;
    /**
     * lat is numeric but lng is stored as text; getPosition parses lng before building a LatLng.
     */
    private Double lat;
    private String lng;
    /**
     * The sort key used by compareTo; it may be null.
     */
    private Integer orderId;
    private String text;
    private String type;
    private String updateDt;
    private String webSite;
    private String address;
    private String city;
    private String email;
    private String feedback;
    private String iconId;
    private Double lat1;
    private String lng1;
    private String pax;
    private String state;
    private String telephone;
    private String zip;
    private String keyCode;

    /**
     * Each of the four relation lists is null until its getter loads it, or until the Parcel
     * constructor fills it; null here means not loaded, not empty.
     */
    private List<DateGuest> dates;

    private List<Link> links;

    private List<Message> messages;

    private List<Text> texts;

    /** Used to resolve relations */
    transient private DaoSession daoSession;

    public Content() {
    }

    public Content(Long id) {
        this.id = id;
    }

    public Content(String description, String favorite, Long id, Double lat, String lng, Integer orderId, String text, String type, String updateDt, String webSite, String address, String city, String email, String feedback, String iconId, Double lat1, String lng1, String pax, String state, String telephone, String zip, String keyCode) {
        this.description = description;
        this.favorite = favorite;
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.orderId = orderId;
        this.text = text;
        this.type = type;
        this.updateDt = updateDt;
        this.webSite = webSite;
        this.address = address;
        this.city = city;
        this.email = email;
        this.feedback = feedback;
        this.iconId = iconId;
        this.lat1 = lat1;
        this.lng1 = lng1;
        this.pax = pax;
        this.state = state;
        this.telephone = telephone;
        this.zip = zip;
        this.keyCode = keyCode;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Without a session, the relation getters throw DaoException unless their list is already
        // set.
        this.daoSession = daoSession;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getFavorite() {
        return favorite;
    }

    @Override
    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    @Override
    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    @Override
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(String updateDt) {
        this.updateDt = updateDt;
    }

    @Override
    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public Double getLat1() {
        return lat1;
    }

    public void setLat1(Double lat1) {
        this.lat1 = lat1;
    }

    public String getLng1() {
        return lng1;
    }

    public void setLng1(String lng1) {
        this.lng1 = lng1;
    }

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<DateGuest> getDates() {
        // The query runs outside the lock, and the re-check inside keeps only the first result
        // stored, so two racing threads may both query but every caller then sees the same list.
        if (dates == null) {
            // An entity that was never given a session and has no list yet throws here instead of
            // returning null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DateGuestDao targetDao = daoSession.getDateGuestDao();
            // Passes this content's id to the DateGuest DAO's relation query.
            List<DateGuest> datesNew = targetDao._queryContent_Dates(id);
            synchronized (this) {
                if (dates == null) {
                    dates = datesNew;
                }
            }
        }
        return dates;
    }

    /**
     * To-many relationship, returned list is not updated and may be null. Please use {@link
     * #getDates()} to resolve it if null.
     */
    public List<DateGuest> getDatesObject() {
        return dates;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Text> getTexts() {
        // The same lazy, cached load as getDates, this time through TextDao.
        if (texts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TextDao targetDao = daoSession.getTextDao();
            List<Text> textsNew = targetDao._queryContent_Texts(id);
            synchronized (this) {
                if (texts == null) {
                    texts = textsNew;
                }
            }
        }
        return texts;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Message> getMessages() {
        // Like the other relations, the list is not refreshed once loaded, so later changes in the
        // database are not seen by this instance.
        if (messages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            List<Message> messagesNew = targetDao._queryContent_Messages(id);
            synchronized (this) {
                if (messages == null) {
                    messages = messagesNew;
                }
            }
        }
        return messages;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Link> getLinks() {
        if (links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            List<Link> linksNew = targetDao._queryContent_Links(id);
            synchronized (this) {
                if (links == null) {
                    links = linksNew;
                }
            }
        }
        return links;
    }

    /**
     * Orders by orderId; a missing orderId sorts last.
     */
    @Override
    public int compareTo(Content another) {
        // Example: orderId 3 against a null orderId compares 3 with Integer.MAX_VALUE and gives
        // -1, so the entry with an orderId sorts first, and two nulls compare as equal. Comparing
        // with < and == instead of subtracting avoids int overflow near Integer.MAX_VALUE.
        int a = orderId != null ? orderId : Integer.MAX_VALUE;
        int b = another.orderId != null ? another.orderId : Integer.MAX_VALUE;
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    @Override
    public int describeContents() {
        // 0 because nothing parceled here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Content(Parcel) constructor exactly.
        dest.writeString(this.description);
        dest.writeString(this.favorite);
        // The boxed numbers use writeValue so that null survives; the Strings use writeString,
        // which also accepts null.
        dest.writeValue(this.id);
        dest.writeValue(this.lat);
        dest.writeString(this.lng);
        dest.writeValue(this.orderId);
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.updateDt);
        dest.writeString(this.webSite);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.email);
        dest.writeString(this.feedback);
        dest.writeString(this.iconId);
        dest.writeValue(this.lat1);
        dest.writeString(this.lng1);
        dest.writeString(this.pax);
        dest.writeString(this.state);
        dest.writeString(this.telephone);
        dest.writeString(this.zip);
        dest.writeString(this.keyCode);
        // The four lists go last, in the order dates, texts, messages, links, and are written as
        // they are cached, without triggering a load.
        dest.writeTypedList(this.dates);
        dest.writeTypedList(this.texts);
        dest.writeTypedList(this.messages);
        dest.writeTypedList(this.links);
    }

    /**
     * daoSession is not parceled, so the copy is detached. Its lists are filled from the parcel,
     * so their getters return them without a query.
     */
    public Content(Parcel in) {
        this.description = in.readString();
        this.favorite = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.lng = in.readString();
        this.orderId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.text = in.readString();
        this.type = in.readString();
        this.updateDt = in.readString();
        this.webSite = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.email = in.readString();
        this.feedback = in.readString();
        this.iconId = in.readString();
        this.lat1 = (Double) in.readValue(Double.class.getClassLoader());
        this.lng1 = in.readString();
        this.pax = in.readString();
        this.state = in.readString();
        this.telephone = in.readString();
        this.zip = in.readString();
        this.keyCode = in.readString();
        // Each list is created before readTypedList is called, because that method fills an
        // existing list rather than allocating one.
        dates = new ArrayList<>();
        in.readTypedList(this.dates, DateGuest.CREATOR);
        texts = new ArrayList<>();
        in.readTypedList(this.texts, Text.CREATOR);
        messages = new ArrayList<>();
        in.readTypedList(this.messages, Message.CREATOR);
        links = new ArrayList<>();
        in.readTypedList(this.links, Link.CREATOR);
    }

    @Override
    public List<Link> loadLinks() {
        // Returns the cached field as it is, so the result is null when the links were never
        // loaded; unlike getLinks, it never queries.
        return links;
    }

    @Override
    public List<Text> loadTexts() {
        // Unlike loadLinks and loadMessages, an unloaded text list yields a new empty list, so
        // callers can iterate over the result without a null check.
        return texts == null ? new ArrayList<>() : texts;
    }

    public List<Message> loadMessages() {
        return messages;
    }

    /**
     * Returns a new list of cached links whose type equals "IMG ". A null link list gives an
     * empty result.
     */
    @Override
    public List<Link> loadImages() {
        List<Link> toReturn = new ArrayList<>();
        if (links != null) {
            for (Link link: links) {
                // The match is exact and case-sensitive, including the trailing space in the type
                // code.
                if (link.getType().equals("IMG "))
                    toReturn.add(link);
            }
        }
        return toReturn;
    }

    @Override
    public LatLng getPosition() {
        // Both parts must be present, and lng is parsed from text: lat 45.46 with lng "9.19" gives
        // LatLng(45.46, 9.19).
        return (lat != null) && (lng != null) ? new LatLng(lat, Double.parseDouble(lng)) : null;
    }

    /**
     * The second position (lat1, lng1), or null when either is missing or lng1 is not a number.
     */
    public LatLng getSecondPosition() {
        if (lat1 == null || lng1 == null)
            return null;
        try {
            return new LatLng(lat1, Double.parseDouble(lng1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Lets Android rebuild Content objects and arrays from a Parcel.
     */
    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    @Override
    public List<Link> getLinkToDown(int piano) {
        // Goes through getLinks, so an attached entity may run the link query first, while a
        // detached one with no cached links throws DaoException.
        List<Link> files = new ArrayList<>();
        for (Link link: getLinks()) {
            // DownloadUtils.isToDown decides for each link against the given piano; the links keep
            // their original order in the result.
            if (DownloadUtils.isToDown(link, piano)) {
                files.add(link);
            }
        }
        return files;
    }
}
