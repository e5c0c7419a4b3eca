/*
 * A point-of-interest entity: it holds a map point's text fields and coordinates, lazily loads its
 * texts, messages and links through a DAO session by its id, and moves between Android components
 * as a Parcelable. __setDaoSession must run before the lazy getters or delete, update and refresh
 * can work; each throws DaoException while no session is attached. After unparceling, all three
 * lists are already non-null, so the getters return the parceled lists without querying.
 * getPosition, loadImages and getLinkToDown build derived views from these fields.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.Utility.DownloadUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class POI implements Item, Parcelable {

    /**
     * Key for the lazy to-many queries; getTexts, getMessages and getLinks all pass it to their
     * DAO query.
     */
    private Long id;

    private String description;
    private String favorite;
    /**
     * Latitude is numeric, but longitude in the next field is kept as text and parsed in
     * getPosition.
     */
    private Double lat;
    private String lng;
    private Integer orderId;
    private String text;
    private String type;
    private String updateDt;
    private String webSite;
    private String source;

    private List<Link> links;

    private List<Message> messages;

    private List<Text> texts;

    /**
     * Written and read through the parcel like the other strings; no query here uses it.
     */
    private String keyCode;

    /** Used to resolve relations */
    transient private DaoSession daoSession;

    /** Used for active entity operations. */
    transient private POIDao myDao;

    public POI() {
    }

    public POI(Long id) {
        this.id = id;
    }

    /**
     * The parameters come in a different order from the field declarations, with id third, so
     * positional callers must follow this signature.
     */
    public POI(String description, String favorite, Long id, Double lat, String lng,
            Integer orderId, String text, String type, String updateDt, String webSite,
            String source, String keyCode) {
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
        this.source = source;
        this.keyCode = keyCode;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao is cleared too, so delete, update and refresh
        // will throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPOIDao() : null;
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Text> getTexts() {
        // A null list means not loaded yet or reset; a non-null list, even an empty one, is
        // returned without querying.
        if (texts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TextDao targetDao = daoSession.getTextDao();
            // The query runs outside the lock, so two threads may both query, but the null check
            // inside the lock keeps only the first result.
            List<Text> textsNew = targetDao._queryPOI_Texts(id);
            synchronized (this) {
                if (texts == null) {
                    texts = textsNew;
                }
            }
        }
        return texts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetTexts() {
        // Only clears the cache; the next getTexts call needs an attached session or it throws.
        texts = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Message> getMessages() {
        if (messages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            // Same pattern as getTexts: query outside the lock, first assignment wins.
            List<Message> messagesNew = targetDao._queryPOI_Messages(id);
            synchronized (this) {
                if (messages == null) {
                    messages = messagesNew;
                }
            }
        }
        return messages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetMessages() {
        messages = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Link> getLinks() {
        if (links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            // Same pattern as getTexts; getLinkToDown relies on this getter, so it shares its
            // session requirement when links is null.
            List<Link> linksNew = targetDao._queryPOI_Links(id);
            synchronized (this) {
                if (links == null) {
                    links = linksNew;
                }
            }
        }
        return links;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    synchronized public void resetLinks() {
        links = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built by a constructor or unparceled
        // has none until attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in POI(Parcel) field by field; reordering
        // either side shifts every later value.
        dest.writeString(this.description);
        dest.writeString(this.favorite);
        // writeValue keeps a null id, lat and orderId. Strings already allow null through writeString.
        dest.writeValue(this.id);
        dest.writeValue(this.lat);
        dest.writeValue(this.orderId);
        dest.writeString(this.lng);
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.updateDt);
        dest.writeString(this.webSite);
        dest.writeString(this.keyCode);
        dest.writeString(this.source);
        // The lists go last, after all scalar fields, in the order texts, messages, links.
        dest.writeTypedList(this.texts);
        dest.writeTypedList(this.messages);
        dest.writeTypedList(this.links);
    }

    public POI(Parcel in) {
        this.description = in.readString();
        this.favorite = in.readString();
        // Cast back from readValue, so a null written by writeValue comes back as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.lat = (Double) in.readValue(Double.class.getClassLoader());
        this.orderId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lng = in.readString();
        this.text = in.readString();
        this.type = in.readString();
        this.updateDt = in.readString();
        this.webSite = in.readString();
        this.keyCode = in.readString();
        this.source = in.readString();
        // The lists start non-null before reading, so the lazy getters treat the parceled contents
        // as already loaded and skip the DAO.
        if (texts == null)
            texts = new ArrayList<>();
        in.readTypedList(this.texts, Text.CREATOR);
        if (messages == null)
            messages = new ArrayList<>();
        in.readTypedList(this.messages, Message.CREATOR);
        if (links == null)
            links = new ArrayList<>();
        in.readTypedList(this.links, Link.CREATOR);
    }

    @Override
    public List<Link> loadLinks() {
        // Returns the cached field as is, which may be null when links were never loaded; it never
        // queries.
        return links;
    }

    @Override
    public List<Text> loadTexts() {
        // Unlike loadLinks and loadMessages, this never returns null: an unloaded list gives a new
        // empty list.
        return texts == null ? new ArrayList<>() : texts;
    }

    public List<Message> loadMessages() {
        // Raw cached field, possibly null; no query is made.
        return messages;
    }

    @Override
    public List<Link> loadImages() {
        // Works only on already-loaded links; with none loaded the result is an empty list rather
        // than null.
        List<Link> links = loadLinks();
        List<Link> toReturn;
        if (links != null) {
            toReturn = new ArrayList<>();
            for (Link link: links) {
                // The match is an exact equals on the tag string as written here, trailing space
                // included, so a link whose type differs in any character is left out.
                if (link.getType().equals("IMG "))
                    toReturn.add(link);
            }
        } else {
            toReturn = new ArrayList<>();
        }
        return toReturn;
    }

    @Override
    public LatLng getPosition() {
        // Both parts must be set, or the result is null; for example lat 45.0 and lng "9.19" give
        // LatLng(45.0, 9.19), while a non-numeric lng makes parseDouble throw
        // NumberFormatException.
        return (lat != null) && (lng != null) ? new LatLng(lat, Double.parseDouble(lng)) : null;
    }

    /**
     * Rebuilds instances through POI(Parcel), so the transient session fields stay null on the new
     * object.
     */
    public static final Creator<POI> CREATOR = new Creator<POI>() {
        @Override
        public POI createFromParcel(Parcel source) {
            return new POI(source);
        }

        @Override
        public POI[] newArray(int size) {
            return new POI[size];
        }
    };

    @Override
    public List<Link> getLinkToDown(int piano) {
        List<Link> files = new ArrayList<>();
        // Goes through getLinks, so links are loaded on demand; each link is kept when
        // DownloadUtils.isToDown accepts it with the given piano value, in list order.
        for (Link link: getLinks()) {
            if (DownloadUtils.isToDown(link, piano)) {
                files.add(link);
            }
        }
        return files;
    }
}
