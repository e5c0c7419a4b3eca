/*
 * Talks to one HTTP backend. Each public method builds either a query URL for a GET or a Gson JSON
 * string for a POST, then wraps it in a CallHttp with the expected response class, registers
 * success and error listeners, and starts it with callVolley. The GET URLs share a device
 * fingerprint built by the get*Url helpers from Build, the default locale, the app_id resource and
 * the installed package version. For the GET methods, a response whose errorId is 0 counts as
 * success, and any other errorId goes to the error method of the callback given to the
 * constructor. Transport failures go there too, as errorId 1. The POST methods report only through
 * a toast or a log line.
 */
package com.dalbetro.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.interfaces.GetPositionsCallback;
import com.dalbetro.interfaces.GetProgramCallback;
import com.dalbetro.interfaces.GetSponsoredProgramsCallback;
import com.dalbetro.parsing.Feedback;
import com.dalbetro.parsing.MetaResponse;
import com.dalbetro.parsing.NotificationToken;
import com.dalbetro.parsing.Position;
import com.dalbetro.parsing.PositionResponse;
import com.dalbetro.parsing.ProgramResponse;
import com.dalbetro.parsing.SponsoredProgramResponse;
import com.dalbetro.parsing.VersionResponse;
import com.dalbetro.saving.SaveTask;
import com.dalbetro.web.CallConfiguration;
import com.dalbetro.web.CallHttp;
import com.dalbetro.web.CallMethod;
import com.dalbetro.web.OnErrorResponseListener;
import com.dalbetro.web.OnResponseListener;

import java.util.ArrayList;
import java.util.Locale;

public class NetworkManager {


    /**
     * Each GET base URL ends in "?", so the helpers can append "name=value&" pairs directly; the
     * POST URLs carry no query.
     */
    private static final String BASE_VERSION_URL = "http://www.backend.example/api/v2/Program/GetVersion?";

    private static final String BASE_URL = "http://www.backend.example/api/v2/Program/Get?";

    private static final String BASE_FEEDBACK_URL = "http://www.backend.example/api/v2/Feedback/Save";

    private static final String BASE_SAVE_TOKEN_URL = "http://www.backend.example/api/v2/Devices/SaveToken";

    private static final String BASE_SPONSORED_URL = "http://www.backend.example/api/v2/Program/GetSponsored?";

    private static final String BASE_GET_POSITIONS_URL = "http://www.backend.example/api/v2/Devices/GetPositions?";

    private static final String BASE_SAVE_POSITION_URL = "http://www.backend.example/api/v2/Devices/SavePosition";



    /**
     * Used by every request, and also to reach resources, package info and the FourGuest
     * application object.
     */
    private Context context;

    /**
     * Set only by the GetProgramCallback constructor; both getProgram overloads and checkVersion
     * call it, so they must run on an instance built that way.
     */
    private GetProgramCallback getProgramCallback;

    /**
     * Set only by the matching constructor and read only by getSponsoredPrograms.
     */
    private GetSponsoredProgramsCallback getSponsoredProgramsCallback;

    /**
     * Set only by the matching constructor and read only by getPositions.
     */
    private GetPositionsCallback getPositionsCallback;

    /**
     * Query parameter names that the URL helpers pair with values through paramsMapping.
     */
    private static final String KEY_CODE = "keyCode";

    private static final String APP_ID = "appID";

    private static final String APP_VERS = "appVers";

    private static final String DEV_ID = "devID";

    private static final String DEV_FACT = "devFactory";

    private static final String DEV_MODEL = "devModel";

    private static final String DEV_VERS = "devVers";

    private static final String DEV_OS = "devOs";

    private static final String PASS_CODE = "passCode";

    private static final String DEV_OS_LANG = "devOsLang";


    /**
     * Each constructor stores the context and at most one callback; the other callback fields stay
     * null.
     */
    public NetworkManager(Context context, GetProgramCallback getProgramCallback) {

        this.context = context;

        this.getProgramCallback = getProgramCallback;

    }

    public NetworkManager(Context context, GetSponsoredProgramsCallback getSponsoredProgramsCallback) {

        this.context = context;

        this.getSponsoredProgramsCallback = getSponsoredProgramsCallback;
    }

    public NetworkManager(Context context, GetPositionsCallback getPositionsCallback) {

        this.context = context;

        this.getPositionsCallback = getPositionsCallback;
    }

    /**
     * Suits the POST methods, which report through a toast or a log line rather than a callback.
     */
    public NetworkManager(Context context) {

        this.context = context;

    }

    /**
     * Fetches a program by key code alone; the query carries no passCode.
     */
    public void getProgram(String keyCode) {

        CallHttp<ProgramResponse> callHttp = new CallHttp<>(context, getProgramUrl(keyCode), ProgramResponse.class, new CallConfiguration(context));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {


                ProgramResponse programResponse = (ProgramResponse) objectResponse;

                // Only on errorId 0 is the response handed to SaveTask and the theme colors
                // copied; the casts require the application object to be a FourGuest.
                if (programResponse.errorId == 0) {

                    // SaveTask receives both the response and the program callback; the three
                    // color setters run right after execute returns.
                    new SaveTask( context, getProgramCallback).execute(programResponse);

                    ((FourGuest) context.getApplicationContext()).setDarkColor(programResponse.data.getConfigObject().getDarkColor());

                    ((FourGuest) context.getApplicationContext()).setLightColor(programResponse.data.getConfigObject().getLightColor());

                    ((FourGuest) context.getApplicationContext()).setNavbarColor(programResponse.data.getConfigObject().getNavbarColor());

                } else {

                    // Server-side errors pass the server's own id and message through unchanged.
                    getProgramCallback.onProgramError(programResponse.errorId, programResponse.errorMsg);

                }

            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {

                // Transport failures always report errorId 1 with the localized erroreNetwork
                // text, so the callback handles them like a server error; the errorCode from
                // CallHttp is dropped.
                getProgramCallback.onProgramError(1, context.getResources().getString(R.string.erroreNetwork));

            }
        });

        callHttp.callVolley();

    }

    /**
     * Same flow as getProgram(String), but the URL also carries passCode, with spaces removed,
     * when passCode is not null.
     */
    public void getProgram(String keyCode, String passCode) {

        CallHttp<ProgramResponse> callHttp = new CallHttp<>(context, getProgramUrl(keyCode, passCode), ProgramResponse.class, new CallConfiguration(context));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {


                ProgramResponse programResponse = (ProgramResponse) objectResponse;

                if (programResponse.errorId == 0) {

                    new SaveTask(context, getProgramCallback).execute(programResponse);

                    ((FourGuest) context.getApplicationContext()).setDarkColor(programResponse.data.getConfigObject().getDarkColor());

                    ((FourGuest) context.getApplicationContext()).setLightColor(programResponse.data.getConfigObject().getLightColor());

                    ((FourGuest) context.getApplicationContext()).setNavbarColor(programResponse.data.getConfigObject().getNavbarColor());

                } else {

                    getProgramCallback.onProgramError(programResponse.errorId, programResponse.errorMsg);

                }

            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                getProgramCallback.onProgramError(1, context.getResources().getString(R.string.erroreNetwork));

            }
        });

        callHttp.callVolley();

    }

    /**
     * The query holds the fingerprint but no key code; on success the response data goes straight
     * to the callback, with no SaveTask and no color changes.
     */
    public void getSponsoredPrograms(String appId) throws PackageManager.NameNotFoundException {

        CallHttp<SponsoredProgramResponse> callHttp = new CallHttp<>(context, getSponsoredProgramsUrl(appId), SponsoredProgramResponse.class, new CallConfiguration(context));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {

                SponsoredProgramResponse sponsoredProgramResponse = (SponsoredProgramResponse) objectResponse;

                // Non-zero ids and transport failures both end in onSponsoredProgramsError, the
                // latter as errorId 1.
                if (sponsoredProgramResponse.errorId == 0) {



                    getSponsoredProgramsCallback.onSponsoredProgramsDownloaded(sponsoredProgramResponse.data);

                }

                else {

                    getSponsoredProgramsCallback.onSponsoredProgramsError(sponsoredProgramResponse.errorId, sponsoredProgramResponse.errorMsg);

                }
            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {

                getSponsoredProgramsCallback.onSponsoredProgramsError(1, context.getResources().getString(R.string.erroreNetwork));

            }
        });

        callHttp.callVolley();

    }

    /**
     * Uses the program callback rather than a callback of its own; on success the whole
     * VersionResponse is passed on, not only its data.
     */
    public void checkVersion(String keyCode){


        CallHttp<VersionResponse> callHttp = new CallHttp<>(context, getVersionUrl(keyCode), VersionResponse.class, new CallConfiguration(context));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {


                VersionResponse versionResponse = (VersionResponse) objectResponse;

                if(versionResponse.errorId == 0){

                    getProgramCallback.onVersionChecked(versionResponse);

                }else{

                    getProgramCallback.onVersionError(versionResponse.errorId, versionResponse.errorMsg);

                }
            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                // Transport failures follow the same errorId 1 convention as the other GET
                // methods.
                getProgramCallback.onVersionError(1, context.getResources().getString(R.string.erroreNetwork));
            }
        });

        callHttp.callVolley();

    }

    /**
     * Downloads positions for one key code; success passes positionResponse.data to the callback,
     * and any failure goes to onPositionsError.
     */
    public void getPositions(String keyCode) {


        CallHttp<PositionResponse> callHttp = new CallHttp<>(context, getAllPositionsUrl(keyCode), PositionResponse.class, new CallConfiguration(context));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {


                PositionResponse positionResponse = (PositionResponse) objectResponse;

                if (positionResponse.errorId == 0) {

                    getPositionsCallback.onPositionsDownloaded(positionResponse.data);

                } else {

                    getPositionsCallback.onPositionsError(positionResponse.errorId, positionResponse.errorMsg);

                }
            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {

                getPositionsCallback.onPositionsError(1, context.getResources().getString(R.string.erroreNetwork));

            }
        });

        callHttp.callVolley();

    }

    /**
     * Serializes the Feedback with Gson and posts it to a fixed URL; the user sees a short toast
     * for success and for either failure path.
     */
    public void postFeedback(Feedback feedback) {


        Gson gson = new Gson();
        String feedbackJSON = gson.toJson(feedback);

        CallHttp<MetaResponse> callHttp = new CallHttp<>(context,
                getFeedbackUrl(), MetaResponse.class, CallMethod.POST,
                new CallConfiguration(context, feedbackJSON));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {

                MetaResponse metaResponse = (MetaResponse) objectResponse;

                if (metaResponse.errorId == 0) { //TODO modificare con il controllo propio sullo stato

                    Toast.makeText(context, context.getResources().getString(R.string.feedback_success), Toast.LENGTH_SHORT).show();

                } else {

                    // A server error and a transport error show the same erroreNetwork toast, so
                    // the user cannot tell them apart.
                    Toast.makeText(context, context.getResources().getString(R.string.erroreNetwork), Toast.LENGTH_SHORT).show();

                }
            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {
                // Feedback is sent from a NetworkManager without a program callback.
                Toast.makeText(context, context.getResources().getString(R.string.erroreNetwork), Toast.LENGTH_SHORT).show();
            }
        });

        callHttp.callVolley();

    }

    /**
     * Uses the context parameter, not the field, for both the payload and the request; the outcome
     * is only logged under the SAVE_TOKEN tag.
     */
    public void postToken(Context context, String devToken, ArrayList<String> keyCodes) {

        Gson gson = new Gson();
        // The keyCodes list is placed in the token object as given and serialized with the device
        // fields.
        String notificationTokenJSON = gson.toJson(getNotificationToken(context, devToken, keyCodes));

        CallHttp<MetaResponse> callHttp = new CallHttp<>(context,
                getSaveTokenUrl(), MetaResponse.class, CallMethod.POST,
                new CallConfiguration(context, notificationTokenJSON));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {

                MetaResponse metaResponse = (MetaResponse) objectResponse;

                if (metaResponse.errorId == 0) { //TODO modificare con il controllo propio sullo stato

                    Log.d("SAVE_TOKEN", "ok");

                } else {

                    Log.d("SAVE_TOKEN", "error");

                }
            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {

                Log.d("SAVE_TOKEN", "error");

            }
        });

        callHttp.callVolley();
    }

    /**
     * Like postToken, but the payload is a Position carrying the given latitude and longitude; the
     * outcome is logged under SAVE_POS.
     */
    public void postPosition(Context context, double lat, double lon) {

        Gson gson = new Gson();
        String positionJSON = gson.toJson(getPositionObject(context, lat, lon));

        CallHttp<MetaResponse> callHttp = new CallHttp<>(context,
                getPositionUrl(), MetaResponse.class, CallMethod.POST,
                new CallConfiguration(context, positionJSON));

        callHttp.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccessResponse(Object objectResponse) {

                MetaResponse metaResponse = (MetaResponse) objectResponse;

                if (metaResponse.errorId == 0) { //TODO modificare con il controllo propio sullo stato

                    Log.d("SAVE_POS", "ok");

                } else {

                    Log.d("SAVE_POS", "error");

                }
            }
        });

        callHttp.setOnErrorResponseListener(new OnErrorResponseListener() {
            @Override
            public void onErrorResponse(int errorCode) {

                Log.d("SAVE_POS", "error");

            }
        });

        callHttp.callVolley();
    }

    /**
     * Constant URL with no query, because the position travels in the JSON payload.
     */
    private String getPositionUrl() {

        return BASE_SAVE_POSITION_URL;

    }

    /**
     * Fills the same device fields as getNotificationToken. Here devVers is Build.DEVICE and
     * devOSVers is the OS release, while the GET queries send the OS release under devVers.
     */
    private static Position getPositionObject(Context context, double lat, double lon) {


        Position position = new Position();

        // Same devID format as getDevId: the app_id resource, a dash, then ANDROID_ID. If app_id
        // were "12", the result would be "12-" followed by the device's ANDROID_ID.
        position.devID = context.getResources().getString(R.string.app_id) + "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        position.devFactory = Build.MANUFACTURER;

        position.devModel = Build.MODEL;

        position.devVers = Build.DEVICE;

        position.devOS = "Android";

        position.devOSVers = Build.VERSION.RELEASE;

        position.devOSLang = Locale.getDefault().getLanguage();

        // A non-numeric app_id resource makes parseInt throw, and appID falls back to 0 instead of
        // stopping the post.
        try {
            position.appID = Integer.parseInt(context.getResources().getString(R.string.app_id));
        } catch (Exception e) {
            position.appID = 0;
        }

        PackageManager manager = context.getPackageManager();

        // If the package lookup fails, appVers keeps its default value and only a stack trace is
        // printed.
        try {
            position.appVers = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The coordinates are copied unchanged; no range check is applied.
        position.lat = lat;

        position.lng = lon;

        return position;
    }

    /**
     * Builds the payload for postToken: the same device fields as getPositionObject plus the push
     * token and the key codes to register.
     */
    private static NotificationToken getNotificationToken(Context context, String token, ArrayList<String> keyCodes) {


        NotificationToken notificationToken = new NotificationToken();

        notificationToken.devID = context.getResources().getString(R.string.app_id) + "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        notificationToken.devFactory = Build.MANUFACTURER;

        notificationToken.devModel = Build.MODEL;

        notificationToken.devVers = Build.DEVICE;

        notificationToken.devOS = "Android";

        notificationToken.devOSVers = Build.VERSION.RELEASE;

        notificationToken.devOSLang = Locale.getDefault().getLanguage();

        // Same fallback as in getPositionObject: appID becomes 0 when app_id cannot be parsed.
        try {
            notificationToken.appID = Integer.parseInt(context.getResources().getString(R.string.app_id));
        } catch (Exception e) {
            notificationToken.appID = 0;
        }

        PackageManager manager = context.getPackageManager();

        try {
            notificationToken.appVers = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        notificationToken.devToken = token;

        notificationToken.keyCodes = keyCodes;

        return notificationToken;
    }


    private String getSaveTokenUrl() {

        return BASE_SAVE_TOKEN_URL;

    }

    private String getFeedbackUrl() {

        return BASE_FEEDBACK_URL;

    }

    /**
     * Parameters are appended in a fixed order: devID, devFactory, devModel, devVers, devOs,
     * devOsLang, keyCode, appID, appVers. Every pair ends in "&".
     */
    private String getVersionUrl(String keyCode) {

        String url = BASE_VERSION_URL;

        url += paramsMapping(DEV_ID, getDevId());

        url += paramsMapping(DEV_FACT, Build.MANUFACTURER);

        // Spaces are removed before encoding, so a model "Pixel 7" is sent as "Pixel7" rather than
        // "Pixel%207".
        String devModel = Build.MODEL.replaceAll(" ", "");

        url += paramsMapping(DEV_MODEL, devModel);

        url += paramsMapping(DEV_VERS, Build.VERSION.RELEASE);

        url += paramsMapping(DEV_OS, "Android");

        url += paramsMapping(DEV_OS_LANG, Locale.getDefault().getLanguage());

        url += paramsMapping(KEY_CODE, keyCode);

        url += paramsMapping(APP_ID, context.getResources().getString(R.string.app_id));

        url += paramsMapping(APP_VERS, getAppVers());

        // Drops the trailing "&" left by the last pair, so "...&appVers=1.0&" ends as
        // "...&appVers=1.0"; this relies on at least one pair having been appended.
        return url.substring(0, url.length() - 1);

    }
    /**
     * Same fingerprint and order as getVersionUrl, aimed at the program endpoint.
     */
    private String getProgramUrl(String keyCode) {

        String url = BASE_URL;

        url += paramsMapping(DEV_ID, getDevId());

        url += paramsMapping(DEV_FACT, Build.MANUFACTURER);

        String devModel = Build.MODEL.replaceAll(" ", "");

        url += paramsMapping(DEV_MODEL, devModel);

        url += paramsMapping(DEV_VERS, Build.VERSION.RELEASE);

        url += paramsMapping(DEV_OS, "Android");

        url += paramsMapping(DEV_OS_LANG, Locale.getDefault().getLanguage());

        url += paramsMapping(KEY_CODE, keyCode);

        url += paramsMapping(APP_ID, context.getResources().getString(R.string.app_id));

        url += paramsMapping(APP_VERS, getAppVers());

        return url.substring(0, url.length() - 1);

    }

    /**
     * Like getProgramUrl(String), but passCode is inserted between keyCode and appID when pass is
     * not null. A pass of "ab 12" is sent as "ab12", and a null pass leaves the parameter out.
     */
    private String getProgramUrl(String keyCode, String pass) {

        String url = BASE_URL;

        url += paramsMapping(DEV_ID, getDevId());

        url += paramsMapping(DEV_FACT, Build.MANUFACTURER);

        String devModel = Build.MODEL.replaceAll(" ", "");

        url += paramsMapping(DEV_MODEL, devModel);

        url += paramsMapping(DEV_VERS, Build.VERSION.RELEASE);

        url += paramsMapping(DEV_OS, "Android");

        url += paramsMapping(DEV_OS_LANG, Locale.getDefault().getLanguage());

        url += paramsMapping(KEY_CODE, keyCode);

        if (pass != null)
            url += paramsMapping(PASS_CODE, pass.replaceAll(" ", ""));

        url += paramsMapping(APP_ID, context.getResources().getString(R.string.app_id));

        url += paramsMapping(APP_VERS, getAppVers());

        return url.substring(0, url.length() - 1);

    }

    /**
     * Same fingerprint with no keyCode; APP_ID comes from the app_id resource.
     */
    private String getSponsoredProgramsUrl(String appId) throws PackageManager.NameNotFoundException {

        String url = BASE_SPONSORED_URL;

        url += paramsMapping(DEV_ID, getDevId());

        url += paramsMapping(DEV_FACT, Build.MANUFACTURER);

        String devModel = Build.MODEL.replaceAll(" ", "");

        url += paramsMapping(DEV_MODEL, devModel);

        url += paramsMapping(DEV_VERS, Build.VERSION.RELEASE);

        url += paramsMapping(DEV_OS, "Android");

        url += paramsMapping(DEV_OS_LANG, Locale.getDefault().getLanguage());

        url += paramsMapping(APP_ID, context.getResources().getString(R.string.app_id));

        url += paramsMapping(APP_VERS, getAppVers());

        return url.substring(0, url.length() - 1);

    }
    /**
     * Same fingerprint and order as getProgramUrl(String), aimed at the positions endpoint.
     */
    private String getAllPositionsUrl(String keyCode) {

        String url = BASE_GET_POSITIONS_URL;

        url += paramsMapping(DEV_ID, getDevId());

        url += paramsMapping(DEV_FACT, Build.MANUFACTURER);

        String devModel = Build.MODEL.replaceAll(" ", "");

        url += paramsMapping(DEV_MODEL, devModel);

        url += paramsMapping(DEV_VERS, Build.VERSION.RELEASE);

        url += paramsMapping(DEV_OS, "Android");

        url += paramsMapping(DEV_OS_LANG, Locale.getDefault().getLanguage());

        url += paramsMapping(KEY_CODE, keyCode);

        url += paramsMapping(APP_ID, context.getResources().getString(R.string.app_id));

        url += paramsMapping(APP_VERS, getAppVers());

        return url.substring(0, url.length() - 1);

    }

    /**
     * Prefixing the app_id gives each app its own id on the same device, because ANDROID_ID alone
     * is shared across apps.
     */
    private String getDevId() {

        return context.getResources().getString(R.string.app_id) + "-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns null when the package lookup fails; callers pass that result on to paramsMapping
     * unchanged.
     */
    private String getAppVers() {

        String version = null;

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;

    }

    /**
     * Only the value goes through Uri.encode, so a value like "a&b" becomes "a%26b" and stays one
     * parameter; the tag is used raw. The trailing "&" is always added, and each URL builder cuts
     * the final one off.
     */
    private String paramsMapping(String tag, String param) {

        return tag + "=" + Uri.encode(param) + "&";

    }

}
