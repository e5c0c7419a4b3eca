/*
 * Supplies the menu entries through one eagerly created instance. Its getMenu builds a new list on
 * each call, so callers may change that list freely. Each enum entry carries a position value, an
 * icon resource and a text resource. The list holds seven entries and leaves out MAP, MESSAGGI and
 * SEPARATOR.
 */
package com.dalbetro.constants;

import com.dalbetro.fourguest.R;

import java.util.ArrayList;
import java.util.List;

public class GuestMenu {

	private static GuestMenu ourInstance = new GuestMenu();

	public static GuestMenu getInstance() {
		return ourInstance;
	}

	private GuestMenu() {
	}

	public List<GuestMenu.MyMenuItem> getMenu() {
		List<GuestMenu.MyMenuItem> drawerMenu = new ArrayList<MyMenuItem>();
		drawerMenu.add(MyMenuItem.HEADER);
		drawerMenu.add(MyMenuItem.HOME);
		drawerMenu.add(MyMenuItem.INFOGENERALI);
		drawerMenu.add(MyMenuItem.PREFERITI);
		drawerMenu.add(MyMenuItem.CREDITS);
		drawerMenu.add(MyMenuItem.IMPOSTAZIONI);
		drawerMenu.add(MyMenuItem.ESCI);

		return drawerMenu;
	}

	public enum MyMenuItem {
		
		/**
		 * HEADER and SEPARATOR carry -1 in place of both resource ids, and their negative values
		 * set them apart from the numbered items.
		 */
		HEADER(-2, -1, -1),
		SEPARATOR(-1, -1, -1),
		INFOGENERALI(0, R.drawable.descrizione, R.string.menu_InfoGenerali),
		HOME(1, R.drawable.ic_contents, R.string.menu_home),
		MAP(2, R.drawable.ic_action_map, R.string.mappa),
		PREFERITI(3, R.drawable.ic_star, R.string.menu_favorite),
		MESSAGGI(4, R.drawable.ic_bell, R.string.menu_messages),
		CREDITS(5, R.drawable.ic_credits, R.string.menu_credits),
		IMPOSTAZIONI(6, R.drawable.ic_action_settings, R.string.action_settings),
		ESCI(7, R.drawable.ic_home, R.string.menu_exit);

		private final int value;
		private final int txt;
		private final int icon;

		/**
		 * Arguments come as value, icon, text, while the fields are declared as value, text, icon.
		 * New entries must follow the argument order.
		 */
		private MyMenuItem(int value, int icon, int txt) {
			this.value = value;
			this.txt = txt;
			this.icon = icon;
		}

		public int getValue() {
			return value;
		}

		public int getTxtRes() {
			return txt;
		}

		public int getIconRes() {
			return icon;
		}

	}
}
