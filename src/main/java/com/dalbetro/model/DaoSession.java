/*
 * Builds one database session that owns a DAO for each of the twelve entity tables and hands them
 * out through getters. The constructor copies each table's configuration from the supplied map and
 * gives the copy an identity scope of the requested type. It then creates the DAO on that copy
 * with a back-reference to this session and registers the DAO under its entity class, so the
 * inherited generic operations can find it. Entities loaded through these DAOs can use the session
 * to reach other DAOs when resolving relations. clear() empties all twelve identity scopes at
 * once.
 */
package com.dalbetro.model;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations; each carries the identity scope that clear()
     * empties and that the matching DAO below is built on.
     */
    private final DaoConfig configDaoConfig;
    private final DaoConfig infoDaoConfig;
    private final DaoConfig kappDaoConfig;
    private final DaoConfig beaconDaoConfig;
    private final DaoConfig menuDaoConfig;
    private final DaoConfig menuItemDaoConfig;
    private final DaoConfig contentDaoConfig;
    private final DaoConfig dateGuestDaoConfig;
    private final DaoConfig pOIDaoConfig;
    private final DaoConfig textDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig linkDaoConfig;

    /**
     * Each DAO is created once in the constructor and returned unchanged by its getter, so every
     * caller on the same session shares one instance.
     */
    private final ConfigDao configDao;
    private final InfoDao infoDao;
    private final KappDao kappDao;
    private final BeaconDao beaconDao;
    private final MenuDao menuDao;
    private final MenuItemDao menuItemDao;
    private final ContentDao contentDao;
    private final DateGuestDao dateGuestDao;
    private final POIDao pOIDao;
    private final TextDao textDao;
    private final MessageDao messageDao;
    private final LinkDao linkDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base class keeps the database handle that the DAOs created below run their
        // statements against.
        super(db);

        // Every DAO class must be a key in the map; a missing one makes get return null and clone
        // throw NullPointerException. The copy makes the identity scope created next belong to
        // this session rather than to the configuration shared through the map.
        configDaoConfig = daoConfigMap.get(ConfigDao.class).clone();
        configDaoConfig.initIdentityScope(type);

        infoDaoConfig = daoConfigMap.get(InfoDao.class).clone();
        infoDaoConfig.initIdentityScope(type);

        kappDaoConfig = daoConfigMap.get(KappDao.class).clone();
        kappDaoConfig.initIdentityScope(type);

        beaconDaoConfig = daoConfigMap.get(BeaconDao.class).clone();
        beaconDaoConfig.initIdentityScope(type);

        menuDaoConfig = daoConfigMap.get(MenuDao.class).clone();
        menuDaoConfig.initIdentityScope(type);

        menuItemDaoConfig = daoConfigMap.get(MenuItemDao.class).clone();
        menuItemDaoConfig.initIdentityScope(type);

        contentDaoConfig = daoConfigMap.get(ContentDao.class).clone();
        contentDaoConfig.initIdentityScope(type);

        dateGuestDaoConfig = daoConfigMap.get(DateGuestDao.class).clone();
        dateGuestDaoConfig.initIdentityScope(type);

        pOIDaoConfig = daoConfigMap.get(POIDao.class).clone();
        pOIDaoConfig.initIdentityScope(type);

        textDaoConfig = daoConfigMap.get(TextDao.class).clone();
        textDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        linkDaoConfig = daoConfigMap.get(LinkDao.class).clone();
        linkDaoConfig.initIdentityScope(type);

        // DAOs are built only after every configuration has its identity scope, since each DAO
        // takes its configuration in the constructor; passing this gives each DAO the session to
        // hand to entities it loads.
        configDao = new ConfigDao(configDaoConfig, this);
        infoDao = new InfoDao(infoDaoConfig, this);
        kappDao = new KappDao(kappDaoConfig, this);
        beaconDao = new BeaconDao(beaconDaoConfig, this);
        menuDao = new MenuDao(menuDaoConfig, this);
        menuItemDao = new MenuItemDao(menuItemDaoConfig, this);
        contentDao = new ContentDao(contentDaoConfig, this);
        dateGuestDao = new DateGuestDao(dateGuestDaoConfig, this);
        pOIDao = new POIDao(pOIDaoConfig, this);
        textDao = new TextDao(textDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        linkDao = new LinkDao(linkDaoConfig, this);

        // Registration maps each entity class to its DAO, so the inherited session operations can
        // pick the DAO from an entity's class alone.
        registerDao(Config.class, configDao);
        registerDao(Info.class, infoDao);
        registerDao(Kapp.class, kappDao);
        registerDao(Beacon.class, beaconDao);
        registerDao(Menu.class, menuDao);
        registerDao(MenuItem.class, menuItemDao);
        registerDao(Content.class, contentDao);
        registerDao(DateGuest.class, dateGuestDao);
        registerDao(POI.class, pOIDao);
        registerDao(Text.class, textDao);
        registerDao(Message.class, messageDao);
        registerDao(Link.class, linkDao);
    }
    
    /**
     * Drops cached entity instances from every identity scope without touching the database, so
     * later loads read rows again instead of returning objects already held in memory.
     */
    public void clear() {
        configDaoConfig.getIdentityScope().clear();
        infoDaoConfig.getIdentityScope().clear();
        kappDaoConfig.getIdentityScope().clear();
        beaconDaoConfig.getIdentityScope().clear();
        menuDaoConfig.getIdentityScope().clear();
        menuItemDaoConfig.getIdentityScope().clear();
        contentDaoConfig.getIdentityScope().clear();
        dateGuestDaoConfig.getIdentityScope().clear();
        pOIDaoConfig.getIdentityScope().clear();
        textDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        linkDaoConfig.getIdentityScope().clear();
    }

    public ConfigDao getConfigDao() {
        return configDao;
    }

    public InfoDao getInfoDao() {
        return infoDao;
    }

    public KappDao getKappDao() {
        return kappDao;
    }

    public BeaconDao getBeaconDao() {
        return beaconDao;
    }

    public MenuDao getMenuDao() {
        return menuDao;
    }

    public MenuItemDao getMenuItemDao() {
        return menuItemDao;
    }

    public ContentDao getContentDao() {
        return contentDao;
    }

    public DateGuestDao getDateGuestDao() {
        return dateGuestDao;
    }

    public POIDao getPOIDao() {
        return pOIDao;
    }

    public TextDao getTextDao() {
        return textDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public LinkDao getLinkDao() {
        return linkDao;
    }

}
