/*
 * Decides which links get downloaded, resolves portal-relative URLs, builds a JSON request and a
 * feedback object that carry device and app details, and decodes JSON response streams into banner
 * and error objects with Gson. The methods share no state; each reads what it needs from the
 * Context, Build and the default Locale.
 */
package com.dalbetro.Utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalbetro.banner.BannerResponse;
import com.dalbetro.constants.Constants;
import com.dalbetro.error.MyError;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Link;
import com.dalbetro.parsing.Feedback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class DownloadUtils {

    public static boolean isToDown(Link link, int piano) {
        // Only the four types PDF, IMG, VID and MP3 are candidates, compared after trimming and
        // ignoring case; every other type returns false on any plan.
        if (!link.getType().trim().equalsIgnoreCase(("PDF")) && (!link.getType().trim().equalsIgnoreCase(("IMG"))) && (!link.getType().trim().equalsIgnoreCase(("VID"))) && (!link.getType().trim().equalsIgnoreCase(("MP3"))))
            return false;

        // A PDF whose in-app value Utils.CharsToBool reports true is downloaded on every plan.
        if (link.getType().trim().equalsIgnoreCase(("PDF")) && Utils.CharsToBool(link.getInApp()))
            return true;

        // PIANO3 accepts all four types and PIANO2 any of them flagged in-app; any other plan
        // value accepts only in-app PDFs, which the check above already let through, so an in-app
        // IMG there returns false.
        if (piano == Constants.PIANO3) {
            return true;
        } else if (piano == Constants.PIANO2) {
            if (Utils.CharsToBool(link.getInApp()))
                return true;
            else
                return false;
        } else {
            if (!(link.getType().trim().equalsIgnoreCase(("PDF"))))
                return false;

            if (Utils.CharsToBool(link.getInApp()))
                return true;
            else
                return false;
        }
    }

    public static boolean isImageLocal(int version) {
        // Only version 1 counts as not local; 0, 2 or negative values all report local.
        if (version == 1)
            return false;
        else
            return true;
    }

    public static String getAbsoluteURL(String link) {
        String abs;
        // A leading tilde marks a path relative to the portal root, so "~img/a.png" becomes the
        // base followed by "img/a.png"; other links return unchanged and a null link throws.
        if (link.startsWith("~"))
            abs = "http://www.app-portal.example/" + link.substring(1);
        else
            abs = link;
        return abs;
    }

    public static HttpPost getDownloadKAPPPost(final Context context, final String URL, final String... code) throws Exception {
        final HttpPost request = new HttpPost(URL);
        final JsonObject jsonReq = new JsonObject();
        // code must hold at least one value or indexing throws; a second value goes out as UID2
        // and any further ones are ignored.
        jsonReq.addProperty("UID", code[0]);
        if (code.length > 1)
            jsonReq.addProperty("UID2", code[1]);
        jsonReq.addProperty("devOsLang", Locale.getDefault().getLanguage());
        jsonReq.addProperty("devOs", "Android");
        jsonReq.addProperty("devOsVers", Build.VERSION.RELEASE);
        jsonReq.addProperty("devFactory", Build.MANUFACTURER);
        jsonReq.addProperty("devModel", Build.MODEL);
        final String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        jsonReq.addProperty("devID", androidId);
        // The body is the JSON text of all fields collected above, and both headers declare JSON
        // for the request and the expected reply.
        request.setEntity(new StringEntity(jsonReq.toString()));
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-Type", "application/json");
        return request;
    }

    public static Feedback getFeedbackPost(final Context context, final Integer programID, final Integer itemID, final String text, final float rating) {
        // Doubling before rounding keeps half-star steps as integers: 3.5 gives 7, and 2.25 gives
        // 4.5, which Math.round turns into 5.
        final int ratingInt = Math.round(rating * 2);
        final Feedback fb = new Feedback();
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // devID prefixes the device id with the app_id resource and a hyphen, while appID below
        // parses that same resource as a number.
        fb.devID = context.getResources().getString(R.string.app_id) + "-" + androidId;
        fb.devFactory = Build.MANUFACTURER;
        fb.devModel = Build.MODEL;
        fb.devVers = Build.DEVICE;
        fb.devOS = "Android";
        fb.devOSVers = Build.VERSION.RELEASE;
        fb.devOSLang = Locale.getDefault().getLanguage();
        try {
            // A non-numeric app_id falls back to 0 instead of failing the whole feedback.
            fb.appID = Integer.parseInt(context.getResources().getString(R.string.app_id));
        } catch (final Exception e) {
            fb.appID = 0;
        }
        final PackageManager pm = context.getPackageManager();
        try {
            // If the own package cannot be found, appVers keeps its default and the rest of the
            // feedback is still returned.
            fb.appVers = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        fb.contentID = itemID;
        fb.programID = programID;
        fb.text = text;
        fb.rating = ratingInt;
        return fb;
    }

    public static BannerResponse parseBanners(InputStream is) {
        BannerResponse bannerResp = null;
        Gson gson;
        InputStreamReader isr = null;
        BufferedReader bsr = null;

        try {
            gson = new Gson();
            isr = new InputStreamReader(is);
            bsr = new BufferedReader(isr);
            // Any read or parse failure is printed and leaves the result null, so callers must
            // check for null.
            bannerResp = gson.fromJson(bsr, BannerResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped reader and the caller's
                // stream, so that stream cannot be reused afterwards.
                bsr.close();
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bannerResp;
    }

    public static MyError parseError(InputStream is) {
        MyError error = null;
        Gson gson;
        InputStreamReader isr = null;
        BufferedReader bsr = null;

        try {
            gson = new Gson();
            isr = new InputStreamReader(is);
            bsr = new BufferedReader(isr);
            // Same pattern as parseBanners: null on failure, and the given stream is closed when
            // the method returns.
            error = gson.fromJson(bsr, MyError.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bsr.close();
                isr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return error;
    }
}
