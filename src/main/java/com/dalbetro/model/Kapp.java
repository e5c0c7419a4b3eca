package com.dalbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity keyed by keyCode: to-many lists are queried by keyCode, while config and info are found
 * through configId and infoId. Lists and to-one objects are cached here and loaded lazily, so they
 * need an attached DaoSession unless already filled.
 */
public class Kapp implements Parcelable {

    private String keyCode;

    private Config config;

    private Long configId;

    /**
     * Holds the configId that config was last loaded or set for. getConfig reloads whenever it
     * differs from configId.
     */
    private Long config__resolvedKey;

    private Info info;

    private Long infoId;

    private Long info__resolvedKey;

    private List<Beacon> beacons;

    private List<Menu> menu1;

    private List<Menu> menu2;

    private List<Menu> menu3;

    private List<POI> poi;

    private List<Content> content;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient KappDao myDao;

    public Kapp() {
    }

    public Kapp(String keyCode) {
        this.keyCode = keyCode;
    }

    public Kapp(String keyCode, Long configId, Long infoId) {
        this.keyCode = keyCode;
        this.configId = configId;
        this.infoId = infoId;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so every later lazy load, delete, update or refresh
        // throws DaoException.
        myDao = daoSession != null ? daoSession.getKappDao() : null;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public Long getConfigId() {
        return configId;
    }

    public void setConfigId(Long configId) {
        this.configId = configId;
    }

    public Long getInfoId() {
        return infoId;
    }

    public void setInfoId(Long infoId) {
        this.infoId = infoId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Config getConfig() {
        // Reads the key once so the same value is both loaded and stored as resolved, even if
        // configId changes meanwhile.
        Long __key = this.configId;
        // A null key never counts as resolved, so with configId null every call goes back to the
        // DAO.
        if (config__resolvedKey == null || !config__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConfigDao targetDao = daoSession.getConfigDao();
            // The load runs outside the lock; only storing the result and its key is synchronized,
            // so both change together.
            Config configNew = targetDao.load(__key);
            synchronized (this) {
                config = configNew;
                config__resolvedKey = __key;
            }
        }
        return config;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setConfig(Config config) {
        // Keeps config__resolvedKey equal to the new id, so the next getConfig returns this object
        // without a query. If config has a null id, the next getConfig queries again.
        synchronized (this) {
            this.config = config;
            configId = config == null ? null : config.getId();
            config__resolvedKey = configId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Info getInfo() {
        // Same resolution rule as getConfig, applied to infoId and info__resolvedKey.
        Long __key = this.infoId;
        if (info__resolvedKey == null || !info__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InfoDao targetDao = daoSession.getInfoDao();
            Info infoNew = targetDao.load(__key);
            synchronized (this) {
                info = infoNew;
                info__resolvedKey = __key;
            }
        }
        return info;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setInfo(Info info) {
        synchronized (this) {
            this.info = info;
            infoId = info == null ? null : info.getId();
            info__resolvedKey = infoId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Beacon> getBeacons() {
        // The query runs outside the lock, so two threads may both query. The second null check
        // keeps the list stored first, and the other result is dropped.
        if (beacons == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BeaconDao targetDao = daoSession.getBeaconDao();
            List<Beacon> beaconsNew = targetDao._queryKapp_Beacons(keyCode);
            synchronized (this) {
                if (beacons == null) {
                    beacons = beaconsNew;
                }
            }
        }
        return beacons;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBeacons() {
        beacons = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Menu> getMenu1() {
        if (menu1 == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuDao targetDao = daoSession.getMenuDao();
            List<Menu> menu1New = targetDao._queryKapp_Menu1(keyCode);
            synchronized (this) {
                if (menu1 == null) {
                    menu1 = menu1New;
                }
            }
        }
        return menu1;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenu1() {
        menu1 = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Menu> getMenu2() {
        if (menu2 == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuDao targetDao = daoSession.getMenuDao();
            List<Menu> menu2New = targetDao._queryKapp_Menu2(keyCode);
            synchronized (this) {
                if (menu2 == null) {
                    menu2 = menu2New;
                }
            }
        }
        return menu2;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenu2() {
        menu2 = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Menu> getMenu3() {
        if (menu3 == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MenuDao targetDao = daoSession.getMenuDao();
            List<Menu> menu3New = targetDao._queryKapp_Menu3(keyCode);
            synchronized (this) {
                if (menu3 == null) {
                    menu3 = menu3New;
                }
            }
        }
        return menu3;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMenu3() {
        menu3 = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Content> getContent() {
        if (content == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentDao targetDao = daoSession.getContentDao();
            List<Content> contentNew = targetDao._queryKapp_Content(keyCode);
            synchronized (this) {
                if (content == null) {
                    content = contentNew;
                }
            }
        }
        return content;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContent() {
        content = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<POI> getPoi() {
        if (poi == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            POIDao targetDao = daoSession.getPOIDao();
            List<POI> poiNew = targetDao._queryKapp_Poi(keyCode);
            synchronized (this) {
                if (poi == null) {
                    poi = poiNew;
                }
            }
        }
        return poi;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPoi() {
        poi = null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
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

    /**
     * To-one relationship, returned entity is not updated and may be null. Please use {@link
     * #getConfig()} to resolve it if null.
     */
    public Config getConfigObject() {
        return config;
    }

    /**
     * To-one relationship, returned entity is not updated and may be null. Please use {@link
     * #getInfo()} to resolve it if null.
     */
    public Info getInfoObject() {
        return info;
    }

    /**
     * To-many relationship, returned list is not updated and may be empty. Please use {@link
     * #getMenu1()} to resolve it if empty.
     */
    public List<Menu> getMenu1Object() {
        // Returns a new empty list when menu1 is unresolved, so adding to it does not change this
        // entity.
        return menu1 == null ? new ArrayList<>() : this.menu1;
    }

    /**
     * To-many relationship, returned list is not updated and may be empty. Please use {@link
     * #getMenu2()} to resolve it if empty.
     */
    public List<Menu> getMenu2Object() {
        return menu2 == null ? new ArrayList<>() : this.menu2;
    }

    /**
     * To-many relationship, returned list is not updated and may be empty. Please use {@link
     * #getMenu3()} to resolve it if empty.
     */
    public List<Menu> getMenu3Object() {
        return menu3 == null ? new ArrayList<>() : this.menu3;
    }

    /**
     * To-many relationship, returned list is not updated and may be null. Please use {@link
     * #getPoi()} to resolve it if null.
     */
    public List<POI> getPOIObject() {
        // Unlike the menu and beacon variants, this returns null, not an empty list, when poi is
        // unresolved.
        return poi;
    }

    /**
     * To-many relationship, returned list is not updated and may be empty. Please use {@link
     * #getBeacons()} to resolve it if empty.
     */
    public List<Beacon> getBeaconsObject() {
        return beacons == null ? new ArrayList<>() : this.beacons;
    }

    /**
     * To-many relationship, returned list is not updated and may be null. Please use {@link
     * #getContent()} to resolve it if null.
     */
    public List<Content> getContentObject() {
        // May return null when content is unresolved.
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Kapp(Parcel) constructor exactly, because Parcel
        // reads by position.
        dest.writeString(this.keyCode);
        dest.writeParcelable(this.info, flags);
        dest.writeParcelable(this.config, flags);
        dest.writeTypedList(this.menu1);
        dest.writeTypedList(this.menu2);
        dest.writeTypedList(this.menu3);
        dest.writeTypedList(this.content);
        dest.writeTypedList(this.poi);
        // writeValue is used for the Long fields so null values survive the round trip.
        dest.writeValue(this.config__resolvedKey);
        dest.writeValue(this.configId);
        dest.writeValue(this.info__resolvedKey);
        dest.writeValue(this.infoId);
    }

    /**
     * daoSession and myDao are not parceled, so the copy is detached. Resolved keys are restored,
     * so getConfig still returns the parceled config while config__resolvedKey equals configId. If
     * they differ, getConfig throws DaoException.
     */
    public Kapp(Parcel in) {
        this.keyCode = in.readString();
        this.info = in.readParcelable(Info.class.getClassLoader());
        this.config = in.readParcelable(Config.class.getClassLoader());
        // readTypedList fills a list the caller supplies, so each list must exist first. After
        // unparceling, the lists are non-null, so their getters return them without querying.
        if(menu1 == null)
            menu1 = new ArrayList<>();
        in.readTypedList(this.menu1, Menu.CREATOR);
        if(menu2 == null)
            menu2 = new ArrayList<>();
        in.readTypedList(this.menu2, Menu.CREATOR);
        if(menu3 == null)
            menu3 = new ArrayList<>();
        in.readTypedList(this.menu3, Menu.CREATOR);
        if(content == null)
            content = new ArrayList<>();
        in.readTypedList(this.content, Content.CREATOR);
        if(poi == null)
            poi = new ArrayList<>();
        in.readTypedList(this.poi, POI.CREATOR);
        this.config__resolvedKey = (Long) in.readValue(Long.class.getClassLoader());
        this.configId = (Long) in.readValue(Long.class.getClassLoader());
        this.info__resolvedKey = (Long) in.readValue(Long.class.getClassLoader());
        this.infoId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Parcelable requires a static field named CREATOR to rebuild instances.
     */
    public static final Parcelable.Creator<Kapp> CREATOR = new Parcelable.Creator<Kapp>() {
        @Override
        public Kapp createFromParcel(Parcel source) {
            return new Kapp(source);
        }

        @Override
        public Kapp[] newArray(int size) {
            return new Kapp[size];
        }
    };
}
