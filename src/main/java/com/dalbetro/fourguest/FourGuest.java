package com.dalbetro.fourguest;

import android.app.Application;
import android.graphics.Color;

import com.dalbetro.constants.Colors;
import com.dalbetro.db.DBHelper;
import com.dalbetro.model.DaoSession;
import com.dalbetro.model.Info;
import com.dalbetro.preferences.MyPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application: shared database session, the program colours (kept in MyPreferences) and the image loader.
 */
public class FourGuest extends Application {

    private static FourGuest instance;

    private DBHelper dbHelper;

    private Info info;

    public static FourGuest getInstance() {
        return instance;
    }

    public static DaoSession getSession() {
        return instance.dbHelper.getSession(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbHelper = new DBHelper();
        setColors();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getDarkColor() {
        return MyPreferences.getDarkColor(this);
    }

    public void setDarkColor(String darkColor) {
        MyPreferences.saveColorsPreferences(this, darkColor, getLightColor(), getNavbarColor());
        setColors();
    }

    public String getLightColor() {
        return MyPreferences.getLightColor(this);
    }

    public void setLightColor(String lightColor) {
        MyPreferences.saveColorsPreferences(this, getDarkColor(), lightColor, getNavbarColor());
        setColors();
    }

    public String getNavbarColor() {
        return MyPreferences.getNavbarColor(this);
    }

    public void setNavbarColor(String navbarColor) {
        MyPreferences.saveColorsPreferences(this, getDarkColor(), getLightColor(), navbarColor);
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    private void setColors() {
        Colors.DARK = Color.parseColor(getDarkColor());
        Colors.LIGHT = Color.parseColor(getLightColor());
    }
}
