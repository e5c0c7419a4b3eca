/*
 * Stores, removes and reads a whole program: a Kapp with its config, info, contents, POIs, three
 * menus and beacons, using DAOs taken once from a session. saveProgram first deletes any stored
 * program with the same key code. It then stamps ids and key codes onto the child objects, inserts
 * them, inserts the Kapp, and finally adds the menu link rows. On any exception it calls
 * undoPartialSave, which deletes rows matching the in-memory objects; deleteProgram instead walks
 * the relations of the stored Kapp. The other methods write favourites back and run lookups by key
 * code, id or menu.
 */
package com.dalbetro.db;

import android.content.Context;

import com.dalbetro.model.Beacon;
import com.dalbetro.model.BeaconDao;
import com.dalbetro.model.ConfigDao;
import com.dalbetro.model.Content;
import com.dalbetro.model.ContentDao;
import com.dalbetro.model.DaoSession;
import com.dalbetro.model.DateGuest;
import com.dalbetro.model.DateGuestDao;
import com.dalbetro.model.Info;
import com.dalbetro.model.InfoDao;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.KappDao;
import com.dalbetro.model.Link;
import com.dalbetro.model.LinkDao;
import com.dalbetro.model.Menu;
import com.dalbetro.model.MenuDao;
import com.dalbetro.model.MenuItem;
import com.dalbetro.model.MenuItemDao;
import com.dalbetro.model.Message;
import com.dalbetro.model.MessageDao;
import com.dalbetro.model.POI;
import com.dalbetro.model.POIDao;
import com.dalbetro.model.Text;
import com.dalbetro.model.TextDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataManager {

	/**
	 * One DAO per table, all taken in the constructor from the same session and kept for this
	 * object's lifetime.
	 */
	KappDao kappDao;
	ConfigDao configDao;
	ContentDao contentDao;
	DateGuestDao dateGuestDao;
	InfoDao infoDao;
	LinkDao linkDao;
	MenuDao menuDao;
	MenuItemDao menuItemDao;
	MessageDao messageDao;
	POIDao poiDao;
	TextDao textDao;
	BeaconDao beaconDao;

	public DataManager(DaoSession session) {
		kappDao = session.getKappDao();
		configDao = session.getConfigDao();
		contentDao = session.getContentDao();
		dateGuestDao = session.getDateGuestDao();
		infoDao = session.getInfoDao();
		linkDao = session.getLinkDao();
		menuDao = session.getMenuDao();
		menuItemDao = session.getMenuItemDao();
		messageDao = session.getMessageDao();
		poiDao = session.getPOIDao();
		textDao = session.getTextDao();
		beaconDao = session.getBeaconDao();
	}

	// ======================================================
	// SAVE PROGRAM
	// ======================================================
	public boolean saveProgram(Context context, Kapp kapp) {

		// Stays true unless an exception reaches the catch below, so a failed save is reported as
		// false rather than thrown.
		boolean result = true;

		try {

			// Removes a stored program with the same key code first, so saving again replaces it.
			// The false returned when none exists is ignored, so a first save goes on.
			deleteProgram(kapp.getKeyCode());

			// Config and info are inserted with no null check. If either is missing, the insert
			// throws and control goes to the rollback in the catch.
			configDao.insert(kapp.getConfigObject());
			kapp.setConfig(kapp.getConfigObject());
			infoDao.insert(kapp.getInfoObject());
			kapp.setInfo(kapp.getInfoObject());

			// Messages, texts and links are inserted before their items, so saveItemRelations
			// copies ids the item objects already carry.
			if (kapp.getContentObject() != null)
				saveItemRelations(kapp.getContentObject());
			if (kapp.getPOIObject() != null)
				saveItemRelations(kapp.getPOIObject());

			// Info is a single object, so it is wrapped in a one-element list to reuse
			// saveItemRelations.
			if (kapp.getInfoObject() != null) {
				List<Info> infos = new ArrayList<Info>();
				infos.add(kapp.getInfoObject());
				saveItemRelations(infos);
			}

			// Dates take their content id from the content objects before the contents themselves
			// are inserted.
			if (kapp.getContentObject() != null)
				saveDates(kapp.getContentObject());
			// Each content gets the program's key code before the whole list is inserted in one
			// transaction.
			if (kapp.getContentObject() != null) {
				for (int i = 0; i < kapp.getContentObject().size(); i++)
					kapp.getContentObject().get(i).setKeyCode(kapp.getKeyCode());
				contentDao.insertInTx(kapp.getContentObject());
			}

			// Each of the three menu lists writes the program key code into its own column (1, 2
			// or 3) of the one menu table, which keeps the lists apart.
			if (kapp.getMenu1Object() != null) {
				for (int i = 0; i < kapp.getMenu1Object().size(); i++)
					kapp.getMenu1Object().get(i).setKeyCode1(kapp.getKeyCode());
				menuDao.insertInTx(kapp.getMenu1Object());
			}

			if (kapp.getMenu2Object() != null) {
				for (int i = 0; i < kapp.getMenu2Object().size(); i++)
					kapp.getMenu2Object().get(i).setKeyCode2(kapp.getKeyCode());

				menuDao.insertInTx(kapp.getMenu2Object());
			}

			if (kapp.getMenu3Object() != null) {
				for (int i = 0; i < kapp.getMenu3Object().size(); i++)
					kapp.getMenu3Object().get(i).setKeyCode3(kapp.getKeyCode());

				menuDao.insertInTx(kapp.getMenu3Object());
			}

			if (kapp.getPOIObject() != null) {
				for (int i = 0; i < kapp.getPOIObject().size(); i++)
					kapp.getPOIObject().get(i).setKeyCode(kapp.getKeyCode());

				poiDao.insertInTx(kapp.getPOIObject());
			}

			if (kapp.getBeaconsObject() != null) {
				for (int i = 0; i < kapp.getBeaconsObject().size(); i++)
					kapp.getBeaconsObject().get(i).setKeyCode(kapp.getKeyCode());

				beaconDao.insertInTx(kapp.getBeaconsObject());
			}

			// The Kapp row is inserted only after every child list above.
			kappDao.insert(kapp);

			// save menu 1 relations with content
			List<Menu> menu1List = kapp.getMenu1Object();
			// Each string in a menu's items becomes one MenuItem row pairing the menu id with a
			// content id. A menu with three items yields three rows.
			for (Menu menu : menu1List) {
				List<String> items = menu.getItems();
				for (String item : items) {
					MenuItem menuItem = new MenuItem();
					menuItem.setContentId(item);
					menuItem.setMenuId(menu.getId());
					menuItemDao.insert(menuItem);
				}
			}

			// save menu 2 relations with content
			List<Menu> menu2List = kapp.getMenu2Object();
			for (Menu menu : menu2List) {
				List<String> items = menu.getItems();
				for (String item : items) {
					MenuItem menuItem = new MenuItem();
					menuItem.setContentId(item);
					menuItem.setMenuId(menu.getId());
					menuItemDao.insert(menuItem);
				}
			}

			// save menu 3 relations with poi
			List<Menu> menu3List = kapp.getMenu3Object();
			// Menu 3 items go into the POI column instead, which is the column getMenuPoi reads
			// back.
			for (Menu menu : menu3List) {
				List<String> items = menu.getItems();
				for (String item : items) {
					MenuItem menuItem = new MenuItem();
					menuItem.setPoiId(item);
					menuItem.setMenuId(menu.getId());
					menuItemDao.insert(menuItem);
				}
			}

		} catch (Exception e) {
			// Rollback works from the objects being saved, since the failure may come before or
			// after the Kapp row exists.
			result = false;
			undoPartialSave(kapp, kapp.getKeyCode());
		}

		return result;
	}

	/**
	 * For each item, copies its id onto its messages, texts and links in the column that matches
	 * its type (content, info or POI), then batch-inserts each list. An item of any other type
	 * still has its children inserted, but with no parent id set.
	 */
	private void saveItemRelations(List<? extends Item> items) {

		for (int i = 0; i < items.size(); i++) {

			Item item = items.get(i);

			// messages
			for (int k = 0; k < item.getMessages().size(); k++) {
				if (item instanceof Content)
					item.getMessages().get(k).setContentId(item.getId());
				else if (item instanceof Info)
					item.getMessages().get(k).setInfoId(item.getId());
				else if (item instanceof POI)
					item.getMessages().get(k).setPoiId(item.getId());
			}
			messageDao.insertInTx(item.getMessages());

			// texts
			for (int k = 0; k < item.getTexts().size(); k++) {
				if (item instanceof Content)
					item.getTexts().get(k).setContentId(item.getId());
				else if (item instanceof Info)
					item.getTexts().get(k).setInfoId(item.getId());
				else if (item instanceof POI)
					item.getTexts().get(k).setPoiId(item.getId());
			}
			textDao.insertInTx(item.getTexts());

			// links
			for (int k = 0; k < item.getLinks().size(); k++) {
				if (item instanceof Content)
					item.getLinks().get(k).setContentId(item.getId());
				else if (item instanceof Info)
					item.getLinks().get(k).setInfoId(item.getId());
				else if (item instanceof POI)
					item.getLinks().get(k).setPoiId(item.getId());
			}
			linkDao.insertInTx(item.getLinks());
		}
	}

	/**
	 * Sets each date's content id from its parent content, then inserts that content's dates in
	 * one batch per content.
	 */
	private void saveDates(List<Content> contents) {

		for (Content content : contents) {
			for (int i = 0; i < content.getDatesObject().size(); i++) {
				content.getDatesObject().get(i).setContentId(content.getId());
			}
			dateGuestDao.insertInTx(content.getDatesObject());
		}

	}

	// ======================================================
	// DELETE PROGRAM
	// ======================================================
	private void deleteAll() {
		kappDao.deleteAll();
		configDao.deleteAll();
		contentDao.deleteAll();
		dateGuestDao.deleteAll();
		infoDao.deleteAll();
		linkDao.deleteAll();
		menuDao.deleteAll();
		menuItemDao.deleteAll();
		messageDao.deleteAll();
		poiDao.deleteAll();
		textDao.deleteAll();
	}

	/**
	 * Finds the stored Kapp by key code and deletes texts, messages, links and dates before the
	 * items they point at, with the Kapp row last. Returns false only when no Kapp has that key
	 * code. Exceptions are not caught here, so inside saveProgram they reach its catch.
	 */
	public boolean deleteProgram(String keyCode) {

		boolean result = true;

		Kapp kapp = kappDao.queryBuilder().where(KappDao.Properties.KeyCode.eq(keyCode)).unique();

		if (kapp != null) {

			configDao.delete(kapp.getConfig());

			// delete texts
			textDao.deleteInTx(kapp.getInfo().getTexts());
			for (Content content : kapp.getContent())
				textDao.deleteInTx(content.getTexts());
			for (POI poi : kapp.getPoi())
				textDao.deleteInTx(poi.getTexts());

			// delete messages
			messageDao.deleteInTx(kapp.getInfo().getMessages());
			for (Content content : kapp.getContent())
				messageDao.deleteInTx(content.getMessages());
			for (POI poi : kapp.getPoi())
				messageDao.deleteInTx(poi.getMessages());

			// delete links
			linkDao.deleteInTx(kapp.getInfo().getLinks());
			for (Content content : kapp.getContent())
				linkDao.deleteInTx(content.getLinks());
			for (POI poi : kapp.getPoi())
				linkDao.deleteInTx(poi.getLinks());

			// delete dates
			for (Content content : kapp.getContent())
				dateGuestDao.deleteInTx(content.getDates());

			// delete main
			infoDao.delete(kapp.getInfo());
			// Menus go through deleteMenu so their link rows are removed along with them. Beacons
			// and the Kapp row follow.
			contentDao.deleteInTx(kapp.getContent());
			deleteMenu(kapp.getMenu1());
			deleteMenu(kapp.getMenu2());
			deleteMenu(kapp.getMenu3());
			poiDao.deleteInTx(kapp.getPoi());

			beaconDao.deleteInTx(kapp.getBeacons());

			kappDao.deleteInTx(kapp);

		} else
			result = false;

		return result;
	}

	/**
	 * Deletes rows that match the objects a save tried to insert, using the Kapp's in-memory lists
	 * rather than queries. Any exception stops the remaining steps and is returned as false.
	 */
	public boolean undoPartialSave(Kapp kapp, String keyCode) {

		boolean result = true;

		try {

			// The Kapp is removed here by key and again as an entity at the end.
			kappDao.deleteByKey(keyCode);

			// Contents and POIs may be absent, as saveProgram allows.
			List<Content> contents = kapp.getContentObject() != null ? kapp.getContentObject() : new ArrayList<Content>();
			List<POI> pois = kapp.getPOIObject() != null ? kapp.getPOIObject() : new ArrayList<POI>();

			// Config and info are used without null checks; if either is null, the catch ends the
			// undo and returns false.
			configDao.delete(kapp.getConfigObject());

			// delete texts
			textDao.deleteInTx(kapp.getInfoObject().getTexts());
			for (Content content : contents)
				textDao.deleteInTx(content.getTexts());
			for (POI poi : pois)
				textDao.deleteInTx(poi.getTexts());

			// delete messages
			messageDao.deleteInTx(kapp.getInfoObject().getMessages());
			for (Content content : contents)
				messageDao.deleteInTx(content.getMessages());
			for (POI poi : pois)
				messageDao.deleteInTx(poi.getMessages());

			// delete links
			linkDao.deleteInTx(kapp.getInfoObject().getLinks());
			for (Content content : contents)
				linkDao.deleteInTx(content.getLinks());
			for (POI poi : pois)
				linkDao.deleteInTx(poi.getLinks());

			// delete dates
			for (Content content : contents)
				dateGuestDao.deleteInTx(content.getDates());

			// delete main
			infoDao.delete(kapp.getInfoObject());
			contentDao.deleteInTx(contents);
			// Menu lists are passed as they are; deleteMenu removes their link rows before the
			// menus.
			deleteMenu(kapp.getMenu1Object());
			deleteMenu(kapp.getMenu2Object());
			deleteMenu(kapp.getMenu3Object());
			poiDao.deleteInTx(pois);

			beaconDao.deleteInTx(kapp.getBeaconsObject());

			kappDao.deleteInTx(kapp);

		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Collects the ids of the given menus, deletes every MenuItem whose menu id is among them,
	 * then deletes the menus. For menus with ids 4 and 5, link rows for menu 4 or 5 go first, then
	 * both menus.
	 */
	private void deleteMenu(List<Menu> menuList) {
		List<Long> menuIDList = new ArrayList<Long>();
		for (Menu menu : menuList)
			menuIDList.add(menu.getId());
		List<MenuItem> menuItemList = menuItemDao.queryBuilder().where(MenuItemDao.Properties.MenuId.in(menuIDList))
				.list();
		menuItemDao.deleteInTx(menuItemList);
		menuDao.deleteInTx(menuList);
	}

	// ======================================================
	// FAVORITE
	// ======================================================
	public void setFavoriteContent(Content item) {
		// Writes the whole item row back as it stands; no field is changed here, so callers set
		// the flag on the object first.
		contentDao.update(item);
	}

	public void setFavoritePoi(POI item) {
		poiDao.update(item);
	}

	public void setFavoriteInfo(Info item) {
		infoDao.update(item);
	}

	// ======================================================
	// DYNAMICS
	// ======================================================
	public List<Kapp> getKappList() {
		return kappDao.queryBuilder().list();
	}

	/**
	 * Returns null when no program has this key code.
	 */
	public Kapp getKapp(String keyCode) {
		return kappDao.queryBuilder().where(KappDao.Properties.KeyCode.eq(keyCode)).unique();
	}

	public Info getInfoKapp(Kapp kapp) {
		// Loads the info by the id stored on the Kapp, with a fresh query rather than the Kapp's
		// relation.
		return infoDao.queryBuilder().where(InfoDao.Properties.Id.eq(kapp.getInfoId())).unique();
	}

	/**
	 * Works in two queries: the menu's link rows, then the contents whose ids are among their
	 * content ids. Because the second query uses an IN filter, a content linked twice comes back
	 * once.
	 */
	public List<Content> getMenuContent(Menu menu) {
		List<MenuItem> menuItems = menuItemDao.queryBuilder().where(MenuItemDao.Properties.MenuId.eq(menu.getId()))
				.list();
		List<String> idList = new ArrayList<String>();
		for (MenuItem menuItem : menuItems)
			idList.add(menuItem.getContentId());
		return contentDao.queryBuilder().where(ContentDao.Properties.Id.in(idList)).list();
	}

	/**
	 * Same two-step lookup as getMenuContent, but reads the POI column filled for menu 3.
	 */
	public List<POI> getMenuPoi(Menu menu) {
		List<MenuItem> menuItems = menuItemDao.queryBuilder().where(MenuItemDao.Properties.MenuId.eq(menu.getId()))
				.list();
		List<String> idList = new ArrayList<String>();
		for (MenuItem menuItem : menuItems)
			idList.add(menuItem.getPoiId());
		return poiDao.queryBuilder().where(POIDao.Properties.Id.in(idList)).list();
	}

	/**
	 * Reloads the item from its own table by id. Anything that is neither Content nor POI is
	 * loaded as Info.
	 */
	public Item getItemUpdated(Item item) {
		if (item instanceof Content) {
			return contentDao.load(item.getId());
		} else if (item instanceof POI) {
			return poiDao.load(item.getId());
		} else {
			return infoDao.load(item.getId());
		}
	}

	/**
	 * Matches beacons whose content id equals the item's id, whatever the item's type.
	 */
	public List<Beacon> getBeaconForContent(Item item) {
		return beaconDao.queryBuilder().where(BeaconDao.Properties.ContentId.eq(item.getId())).list();
	}

	public List<Beacon> getBeaconForId(String id) {
		return beaconDao.queryBuilder().where(BeaconDao.Properties.Id.eq(id)).list();
	}

	/**
	 * Deletes only the Kapp row. Unlike deleteProgram, it leaves config, items, menus and beacons
	 * in place.
	 */
	public void removeKapp(Kapp kapp) {
		kappDao.delete(kapp);
	}

}
