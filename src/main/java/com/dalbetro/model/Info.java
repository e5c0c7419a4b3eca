/*
 * Represents a persisted map item with scalar fields, three lazily loaded to-many relations
 * (texts, messages and links) and Android Parcel support. Once __setDaoSession attaches the item,
 * each relation getter queries the related DAO by this item's id on first access. It caches the
 * list until the matching reset method clears it, while delete, update and refresh go through the
 * item's own DAO. An item rebuilt from a Parcel has no session, so those DAO calls throw, but its
 * relation lists are already filled from the Parcel. The load methods return cached lists without
 * querying, and getPosition turns the stored coordinates into a map position.
 */
package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.dalbetro.Utility.DownloadUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

public class Info implements Item, Parcelable {

    private String description;
    private String favorite;
    private Long id;
    private Double lat;
    /**
     * Longitude is kept as a string and parsed only in getPosition, unlike the Double latitude.
     */
    private String lng;
    private Integer orderId;
    private String text;
    private String type;
    private String updateDt;
    private String webSite;
    /**
     * Null means not yet loaded; the relation getters query on first access, and the reset methods
     * set these back to null.
     */
    private List<Text> texts;
    private List<Message> messages;
    private List<Link> links;

    private String endDt;
    private String expiryDt;
    private Boolean feedback;
    private Integer pax;
    private String startDt;
    private Integer updateMn;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient InfoDao myDao;

    public Info() {
    }

    public Info(Long id) {
        this.id = id;
    }

    public Info(String description, String favorite, Long id, Double lat, String lng, Integer orderId, String text, String type, String updateDt, String webSite, String endDt, String expiryDt, Boolean feedback, Integer pax, String startDt, Integer updateMn) {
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
        this.endDt = endDt;
        this.expiryDt = expiryDt;
        this.feedback = feedback;
        this.pax = pax;
        this.startDt = startDt;
        this.updateMn = updateMn;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Attaching also picks the entity's own DAO; passing null detaches it, after which the
        // getters of unloaded relations and delete, update and refresh all throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getInfoDao() : null;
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

    public String getEndDt() {
        return endDt;
    }

    public void setEndDt(String endDt) {
        this.endDt = endDt;
    }

    public String getExpiryDt() {
        return expiryDt;
    }

    public void setExpiryDt(String expiryDt) {
        this.expiryDt = expiryDt;
    }

    public Boolean getFeedback() {
        return feedback;
    }

    public void setFeedback(Boolean feedback) {
        this.feedback = feedback;
    }

    public Integer getPax() {
        return pax;
    }

    public void setPax(Integer pax) {
        this.pax = pax;
    }

    public String getStartDt() {
        return startDt;
    }

    public void setStartDt(String startDt) {
        this.startDt = startDt;
    }

    public Integer getUpdateMn() {
        return updateMn;
    }

    public void setUpdateMn(Integer updateMn) {
        this.updateMn = updateMn;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Text> getTexts() {
        // The query runs outside the lock and only the assignment is guarded, so two threads may
        // both query, but the first list stored is the one every caller then gets.
        if (texts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TextDao targetDao = daoSession.getTextDao();
            List<Text> textsNew = targetDao._queryInfo_Texts(id);
            synchronized (this) {
                if(texts == null) {
                    texts = textsNew;
                }
            }
        }
        return texts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTexts() {
        // Only clears the cache; the next getTexts call queries again and needs an attached
        // session.
        texts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Message> getMessages() {
        if (messages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            List<Message> messagesNew = targetDao._queryInfo_Messages(id);
            synchronized (this) {
                if(messages == null) {
                    messages = messagesNew;
                }
            }
        }
        return messages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMessages() {
        messages = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Link> getLinks() {
        if (links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LinkDao targetDao = daoSession.getLinkDao();
            List<Link> linksNew = targetDao._queryInfo_Links(id);
            synchronized (this) {
                if(links == null) {
                    links = linksNew;
                }
            }
        }
        return links;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinks() {
        links = null;
    }

    /** Convenient call for {@link InfoDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Fails with DaoException when the entity was never attached or was rebuilt from a Parcel,
        // since neither path sets myDao.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link InfoDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link InfoDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly.
        dest.writeString(this.description);
        dest.writeString(this.favorite);
        // writeValue keeps a null id, lat and orderId.
        dest.writeValue(this.id);
        dest.writeValue(this.lat);
        dest.writeValue(this.orderId);
        dest.writeString(this.lng);
        dest.writeString(this.text);
        dest.writeString(this.type);
        dest.writeString(this.updateDt);
        dest.writeString(this.webSite);
        dest.writeString(this.endDt);
        dest.writeString(this.expiryDt);
        dest.writeValue(this.feedback);
        dest.writeValue(this.pax);
        dest.writeString(this.startDt);
        dest.writeValue(this.updateMn);
        // Relation lists are written as currently cached, without querying, so a relation never
        // loaded through getTexts, getMessages or getLinks is not fetched here.
        dest.writeTypedList(texts);
        dest.writeTypedList(messages);
        dest.writeTypedList(links);
    }

    public Info(Parcel source) {
        this.description = source.readString();
        this.favorite = source.readString();
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.lat = (Double) source.readValue(Double.class.getClassLoader());
        this.orderId = (Integer) source.readValue(Integer.class.getClassLoader());
        this.lng = source.readString();
        this.text = source.readString();
        this.type = source.readString();
        this.updateDt = source.readString();
        this.webSite = source.readString();
        this.endDt = source.readString();
        this.expiryDt = source.readString();
        this.feedback = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.pax = (Integer) source.readValue(Integer.class.getClassLoader());
        this.startDt = source.readString();
        this.updateMn = (Integer) source.readValue(Integer.class.getClassLoader());
        // texts is always null at this point in a new object, so each list starts empty and
        // readTypedList fills it; the lists are therefore non-null after unparcelling, and the
        // relation getters return them without needing a session.
        if (this.texts == null) {
            this.texts = new ArrayList<Text>();
        }
        source.readTypedList(this.texts, Text.CREATOR);
        if (this.messages == null) {
            this.messages = new ArrayList<Message>();
        }
        source.readTypedList(this.messages, Message.CREATOR);
        if (this.links == null) {
            this.links = new ArrayList<Link>();
        }
        source.readTypedList(this.links, Link.CREATOR);
    }

    /**
     * Required by Android to rebuild Info objects from a Parcel and to size arrays of them.
     */
    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    @Override
    public LatLng getPosition() {
        // Needs both coordinates, and either one missing gives null. Example: lat 45.0 and lng
        // "9.19" give LatLng(45.0, 9.19), while a lng that is not a number makes parseDouble throw
        // NumberFormatException.
        return lat == null || lng == null ? null : new LatLng(lat, Double.parseDouble(lng));
    }

    @Override
    public List<Link> loadLinks() {
        // Returns the cached field as is, so it stays null until the links are loaded or
        // unparcelled, unlike getLinks, which queries.
        return links;
    }

    @Override
    public List<Text> loadTexts() {
        // Unlike loadLinks and loadMessages, never returns null: a texts list not yet loaded
        // yields a new empty list that is not stored.
        return texts == null ? new ArrayList<Text>() : texts;
    }

    public List<Message> loadMessages() {
        return messages;
    }

    @Override
    public List<Link> loadImages() {
        // Works only on links already cached; with none loaded the result is an empty list. A link
        // is kept when its type equals the literal exactly, since equals compares case and spaces.
        List<Link> allLinks = loadLinks();

        List<Link> list;
        if (allLinks != null) {
            list = new ArrayList<Link>();
            for (Link l : allLinks) {
                if (l.getType().equals("IMG "))
                    list.add(l);
            }
        } else
            list = new ArrayList<Link>();

        return list;
    }

    @Override
    public List<Link> getLinkToDown(int piano) {
        List<Link> files = new ArrayList<Link>();
        // Calls getLinks, so it may query the database on first use and throws DaoException if the
        // links are not loaded and no session is attached; DownloadUtils.isToDown decides each
        // link for the given piano value.
        for (Link l : getLinks()) {
            if (DownloadUtils.isToDown(l, piano))
                files.add(l);
        }
        return files;
    }
}
