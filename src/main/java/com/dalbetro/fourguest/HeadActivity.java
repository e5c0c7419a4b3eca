/*
 * Home screen that lists the stored programs (Kapp objects) in a HeadListFragment and lets the
 * user add one by typed code, QR scan, opened link, sponsored list or demo, or refresh the ones
 * already stored. Every new code goes through onCodePositiveButtonPressed, which rejects codes
 * already stored and asks a NetworkManager for the program. Replies come back through the
 * GetProgramCallback methods, where onProgramDownloaded adds the program to the list and starts
 * its message and update services. A refresh sends one version check per stored program and counts
 * the replies in pendingVersionChecks. When the last reply arrives, the programs found newer are
 * offered in a dialog whose choice starts downloads, counted in updatedProgramsInParallel. The
 * kapps list, both counters and the kappsToUpdate/kappNames pair are shared by these callbacks,
 * and the callbacks that decrement the counters are synchronized.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.dalbetro.Utility.Utils;
import com.dalbetro.constants.Constants;
import com.dalbetro.db.DataManager;
import com.dalbetro.dialog.CodeDialogFragment;
import com.dalbetro.dialog.CreditsDialogFragment;
import com.dalbetro.interfaces.GetProgramCallback;
import com.dalbetro.interfaces.HeadCallback;
import com.dalbetro.model.Content;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.POI;
import com.dalbetro.network.NetworkManager;
import com.dalbetro.parsing.VersionResponse;
import com.dalbetro.service.ServiceManager;
import com.dalbetro.task.DownloadService;
import com.dalbetro.task.MessageService;
import com.dalbetro.task.UpdateService;
import com.splunk.mint.Mint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class HeadActivity extends ActionBarActivity implements
		CodeDialogFragment.CodeInterface, HeadCallback, GetProgramCallback{

	/**
	 * Query parameter names accepted for a key code in an opened link; handleIntent checks the
	 * camel-case name first, so it wins when both are present.
	 */
	private static final String KEY_CODE = "keyCode";
	private static final String KEY_CODE_LOWER_CASE = "keycode";
	/**
	 * Last code submitted, with whitespace removed; onProgramError with errorId -1 reopens the
	 * code dialog with it.
	 */
	private String code;
	/**
	 * Dismissed only once updatedProgramsInParallel falls to zero, so it stays up while parallel
	 * downloads are still pending.
	 */
	private ProgressDialog progress;
	/**
	 * kappsToUpdate and kappNames are parallel lists: index i of each refers to the same program.
	 * updateAllPrograms resets both and onVersionChecked fills them.
	 */
	private List<String> kappsToUpdate;
	private List<String> kappNames;
    /**
     * Version checks sent but not yet answered; the update dialogs are only shown when this
     * returns to zero.
     */
    private int pendingVersionChecks;
	/**
	 * Matched in onActivityResult to recognise the reply from SponsoredProgramActivity.
	 */
	private static final int SPONSORED_REQUEST_CODE = 10;
    private DataManager dataManager;
	/**
	 * Written by loadKapps on a background thread and replaced in onProgramDownloaded by the list
	 * that the fragment returns.
	 */
	private List<Kapp> kapps;
    /**
     * Push registration runs once per activity instance, on the first loadKapps completion; later
     * resumes skip it.
     */
    private boolean callForToken=true;
	/**
	 * Program downloads still awaiting a reply. For example, updating three programs at once sets
	 * it to 3, and the list reappears only after the third onProgramDownloaded.
	 */
	private int updatedProgramsInParallel;
    /**
     * Set to the activity itself in onCreate and handed to every NetworkManager, so all network
     * replies come back to this class.
     */
    private GetProgramCallback getProgramCallback;
    private int demoCounter;
    /**
     * Set before a scanned code is requested, so a failed request shows the scan-specific message;
     * both reply callbacks clear it.
     */
    private boolean codeFromQrScan=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);
        // Must be set before handleIntent at the end of onCreate, which can already build a
        // NetworkManager.
        getProgramCallback = this;
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.logo_app);
        // SRC_ATOP keeps the logo's alpha shape and paints its visible pixels white.
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setIcon(drawable);

		// Only on first creation; after a recreation the FragmentManager restores the existing
		// list fragment, and replacing it would throw away the restored one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new HeadListFragment(), HeadListFragment.class.getName()).commit();
        }

        // A link's code is handled here, before the first onResume, so the DataManager must exist.
        dataManager = new DataManager(FourGuest.getSession());
        handleIntent(getIntent());
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume from the current session, then the list is reloaded, so programs
        // added while the activity was away show up on return.
        dataManager = new DataManager(FourGuest.getSession());
        loadKapps();
    }

    /**
     * Reads the stored programs off the main thread, then on the main thread starts the beacon
     * service, registers for push once, and feeds every program to the list fragment.
     */
    private void loadKapps(){
        new AsyncTask<Void, Void, List<Kapp>>() {

                @Override
                protected List<Kapp> doInBackground(Void... params) {
                    kapps = dataManager.getKappList();
                    return kapps;
                }
                @Override
                protected void onPostExecute(List<Kapp> kapps) {
                    if(Constants.BEACONS) {
                        ServiceManager.startBeaconService(HeadActivity.this, kapps);
                    }
                    if(callForToken) {
                        // If the list is null no registration happens, but callForToken is still
                        // cleared below, so it is not retried on later resumes.
                        if (kapps != null) {
                            ArrayList<String> keyCodes = new ArrayList<String>();
                            for (Kapp kapp : kapps) {
                                keyCodes.add(kapp.getKeyCode());
                            }
							ServiceManager.startPushNotification(HeadActivity.this, keyCodes);
                        }
                        callForToken = false;
                    }
                        FragmentManager fm = getSupportFragmentManager();
                        if (kapps != null && fm != null) {
                            HeadListFragment listFrag = (HeadListFragment) fm.findFragmentByTag(HeadListFragment.class.getName());
                            if (listFrag!=null) {
                                // A fragment that is not visible, for example under the map, is
                                // only given the programs and is not redisplayed.
                                if (listFrag.isVisible()) {
                                    listFrag.setListShown(true);
                                }
                                for (Kapp kapp : kapps) {
                                    listFrag.addKapp(kapp);
                                }
                            }
                        }
                }
        }.execute();
    }




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.head, menu);
        // The demo entry is hidden unless Constants.SHOW_DEMO is set; returning true makes the
        // menu display.
        if(!Constants.SHOW_DEMO)
            menu.findItem(R.id.action_demo).setVisible(false);
		return true;
	}

    /**
     * Requests the DEMO1 program only when the list fragment exists, has an adapter, and that
     * adapter shows no rows.
     */
    private void handleAutoDown(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null) {
            HeadListFragment listFrag = (HeadListFragment) fm.findFragmentByTag(HeadListFragment.class.getName());
            if(listFrag!=null &&
                    listFrag.getListAdapter()!=null &&
                    listFrag.getListAdapter().getCount()==0)
                onCodePositiveButtonPressed("DEMO1");
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean qrMessage = false;
		// ZXing returns null for request codes that are not its own, so a sponsored result skips
		// this block and is handled by the check below.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);
		if (scanResult != null) {
            String msgKey ="KMSG";
            try{
                // If any query parameter name equals KMSG ignoring case, its value is shown as a
                // toast and no code is requested; for example, content ending in "?kmsg=Welcome"
                // shows "Welcome".
                Uri uri = Uri.parse(scanResult.getContents());
                Set<String> parameters = uri.getQueryParameterNames();
                for(String parameter : parameters){
                    String allcapsParam = parameter.toUpperCase();
                    if(allcapsParam.equals(msgKey)){
                        qrMessage = true;
                        Toast.makeText(this,uri.getQueryParameter(parameter),Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if(!qrMessage){
                    String res = scanResult.getContents();
                    int size = res.length();
                    // Otherwise the last five characters of the raw text are taken as the key
                    // code, so text ending in "/AB12C" gives "AB12C". Any exception here, such as
                    // from text shorter than five characters, is only logged.
                    String code = res.substring(size-5,size);

                    codeFromQrScan = true;
                        onCodePositiveButtonPressed(code);
                }

            }catch (Exception e){
                e.printStackTrace();
            }

		}
		if (requestCode == SPONSORED_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// SponsoredProgramActivity returns the chosen key code in the "kapp" extra.
			String keyCode = intent.getStringExtra("kapp");
			if (keyCode != null ){
				onCodePositiveButtonPressed(keyCode);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_settings:
			startSettingsActivity();
			break;
		case R.id.action_credits:
			new CreditsDialogFragment().show(getSupportFragmentManager(),
					CreditsDialogFragment.class.getName());
			break;
		case R.id.action_contactUs:
			Utils.sendMail(HeadActivity.this);
			break;
		case R.id.action_refresh:
				// Starts the version checks; results arrive later in onVersionChecked or
				// onVersionError.
				updateAllPrograms();
			break;
		case R.id.action_add:
                ArrayList<String> keyCodeList = new ArrayList<String>();
				for (Kapp kappInList : kapps) {
					keyCodeList.add(kappInList.getKeyCode());
                }
				// Opens the code dialog with no code filled in; the entered code returns through
				// onCodePositiveButtonPressed.
				showDialog();

			break;
        case R.id.action_demo:
            onCodePositiveButtonPressed("DEMO1");
            break;
        case R.id.action_message_qrcode:
            IntentIntegrator integrator = new IntentIntegrator(this);
            // The scan result comes back through onActivityResult.
            integrator.initiateScan();
            break;
		case R.id.action_download_sponsored:
			// With Constants.SPONSOR_PROGRAM off, the item does nothing.
			if(Constants.SPONSOR_PROGRAM) {
				Intent intentSponsor = new Intent(this,SponsoredProgramActivity.class);
				// The codes already stored are passed along so the sponsored list can leave them
				// out.
				ArrayList<String> kappsToExclude = new ArrayList<String>();
				for(Kapp kapp: kapps){
					kappsToExclude.add(kapp.getKeyCode());
				}
				intentSponsor.putStringArrayListExtra("kapp",kappsToExclude);
				startActivityForResult(intentSponsor, SPONSORED_REQUEST_CODE);
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Resets the counter and both result lists, then sends one checkVersion per stored program
	 * through its own NetworkManager. If kapps is empty but not null, no check is sent, no reply
	 * arrives, and the user sees nothing.
	 */
	public void updateAllPrograms() {
        pendingVersionChecks = 0;
        kappsToUpdate = new ArrayList<String>();
        kappNames = new ArrayList<String>();
		if (kapps != null) {
			for (Kapp kapp : kapps) {
				// Raised once per request, so it equals the number of replies that
				// onVersionChecked and onVersionError will count down.
				pendingVersionChecks++;
				NetworkManager networkManager = new NetworkManager(this, getProgramCallback);
				networkManager.checkVersion(kapp.getKeyCode());
			}
		} else {
			Toast.makeText(
                    HeadActivity.this,
                    getResources().getString(R.string.viaggi_non_presenti),
                    Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The given code, if any, is passed on to CodeDialogFragment.newInstance; onProgramError uses
	 * this to reopen the dialog with the last code.
	 */
	public void showDialog(String... code) {
		// Create and show the dialog.
		CodeDialogFragment newFragment = CodeDialogFragment.newInstance(code);
		newFragment.show(getSupportFragmentManager(), getResources().getString(R.string.inserisciCodice));
	}

	private void showMap(List<Item> items) {
		FragmentManager fm = getSupportFragmentManager();

		// Replaces the list with the map and adds the change to the back stack, so Back returns to
		// the list.
		fm.beginTransaction()
				.replace(R.id.container,
						MyMapFragment.createFragment(items),
						MyMapFragment.class.getName())
				.addToBackStack("map_stack").commit();
	}

	/**
	 * Flattens the content and POI items of every stored program into one list, with each
	 * program's contents before its POIs, for showMap.
	 */
	private List<Item> getAllItems() {
		List<Item> items = new ArrayList<Item>();
		List<Kapp> kapps = dataManager.getKappList();
		for (Kapp kapp : kapps) {
			for (Content contentItem : kapp.getContent()) {
				items.add(contentItem);
			}
			for (POI poiItem : kapp.getPoi()) {
				items.add(poiItem);
			}
		}
		return items;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent and startMainActivity read getIntent() rather than the passed intent, so it
        // must be replaced first or they would see the old extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Handles two kinds of launch: an intent carrying a "kapp" extra, or one whose data URI
     * carries a key code as a query parameter.
     */
    private void handleIntent(Intent intent) {
        if (intent.getExtras() != null && intent.getExtras().containsKey("kapp")) {
            String code = getIntent().getStringExtra("kapp");
            if (code != null && !code.isEmpty()) {
                Kapp kapp = null;
                if (kapp != null) {
                    onKappSelected(kapp);
                }
                // Removes the extra so a later call does not handle the same launch twice.
                getIntent().removeExtra("kapp");
            }
        } else if (intent.getData() != null) {
            // key code passed as query parameter of the opened link
            Uri data = getIntent().getData();
            Set<String> parameters = data.getQueryParameterNames();
            String code = null;
            if (parameters.contains(KEY_CODE)) {
                code = data.getQueryParameter(KEY_CODE);
            } else if (parameters.contains(KEY_CODE_LOWER_CASE)) {
                code = data.getQueryParameter(KEY_CODE_LOWER_CASE);
            }
            if (code != null) {
                onCodePositiveButtonPressed(code);
            }
        }
    }

    /**
     * codes[0] is the key code; an optional codes[1] is passed to getProgram as a second argument,
     * the passcode slot used by the update dialogs. A Mint transaction named after the code is
     * started first.
     */
    @Override
    public void onCodePositiveButtonPressed(String... codes) {
        Mint.transactionStart(codes.length > 0 ? codes[0] : "");
		code = codes[0];
		// Strips all whitespace, so " AB 12C " becomes "AB12C" before the duplicate check and the
		// request.
		code = code.replaceAll("\\s+", "");
        List<Kapp> kapps = dataManager.getKappList();
        for(Kapp kapp : kapps){
            // Codes are compared ignoring case, so "ab12c" matches a stored "AB12C"; a match shows
            // a toast and sends no request.
            if(code.equalsIgnoreCase(kapp.getKeyCode())){
                Toast.makeText(
                        HeadActivity.this,
                        getResources().getString(R.string.viaggio_presente),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        hideFragment();
        // A single request, so the first reply brings the list back.
        updatedProgramsInParallel = 1;
        NetworkManager networkManager = new NetworkManager(this, getProgramCallback);
        if (codes.length > 1) {
            networkManager.getProgram(code, codes[1]);
        } else {
            networkManager.getProgram(code);
        }

    }

	/**
	 * Hides the list content while a download runs; a fragment that is missing or not visible is
	 * left alone.
	 */
	private void hideFragment(){
		FragmentManager fm = getSupportFragmentManager();
		HeadListFragment listFrag = (HeadListFragment) fm.findFragmentByTag(HeadListFragment.class.getName());
		if (listFrag!=null&&listFrag.isVisible()) {
			listFrag.setListShown(false);
		}
	}




    /**
     * Requests the DEMO1 program along the same path as the demo menu item.
     */
    public void update() {
            onCodePositiveButtonPressed("DEMO1");
    }


    /**
     * A null expiry date means the program never expires; the date is parsed with Constants.OLD_DF
     * and compared with now. For example, an expiry of yesterday is before now, so a toast is
     * shown and true is returned. A date that fails to parse counts as not expired.
     */
    private boolean isKappOutofdate(Info info){
        boolean outOfDate;
        if(info.getExpiryDt() == null)
            outOfDate = false;
        else{

            SimpleDateFormat olddf = Constants.OLD_DF;
            try {
                Date scad = olddf.parse(info.getExpiryDt());
                Calendar c = Calendar.getInstance();
                outOfDate = scad.before(c.getTime());
                if(outOfDate) {
                    Toast.makeText(this, R.string.erroreScaduto, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                outOfDate = false;
            }

        }

        return outOfDate;
    }

	/**
	 * Copies the selection and message extras of the current intent to MainActivity. row_selected
	 * takes precedence over head_selected, and either is copied only when the intent also names a
	 * program. The program's colours and info are stored on the application object before the
	 * start.
	 */
	private void startMainActivity(Kapp kapp) {
		Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("row_selected")
                && getIntent().getExtras().containsKey("kapp")) {

            intent.putExtra(
                    "row_selected",
                    (Parcelable) getIntent().getParcelableExtra(
                            "row_selected"));

        } else if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("head_selected")
                && getIntent().getExtras().containsKey("kapp")) {
            intent.putExtra(
                    "head_selected",
                    (Parcelable) getIntent().getParcelableExtra(
                            "head_selected"));
        }
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("message")) {
            intent.putExtra(
                    "message",
                    (Parcelable) getIntent().getParcelableExtra(
                            "message"));
        }
		intent.putExtra("kapp", kapp.getKeyCode());
		// FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and finishes any
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((FourGuest)getApplicationContext()).setDarkColor(kapp.getConfigObject().getDarkColor());
        ((FourGuest)getApplicationContext()).setLightColor(kapp.getConfigObject().getLightColor());
        ((FourGuest)getApplicationContext()).setNavbarColor(kapp.getConfigObject().getNavbarColor());
        ((FourGuest)getApplicationContext()).setInfo(kapp.getInfoObject());
		startActivity(intent);
	}


	/**
	 * Schedules UpdateService to repeat for this program, first run now, every getUpdateMn
	 * minutes; for example, 30 gives 1000*60*30 = 1,800,000 ms. The program's info id is the
	 * request code, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with that code, so
	 * a repeated download does not stack alarms.
	 */
	private void startUpdateService(Kapp kapp) {

		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, UpdateService.class);
		intent.putExtra("kapp", kapp.getKeyCode());
		int reqCode = Integer.parseInt(kapp.getInfo().getId().toString());
		PendingIntent alarmIntent = PendingIntent.getService(this, reqCode,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 1000 * 60 * kapp.getInfo()
						.getUpdateMn().intValue(), alarmIntent);

	}

	private void startDownloadService(Kapp kapp) {
		Intent intent = new Intent(this, DownloadService.class);
		// The whole Kapp is sent as an extra, so it has to be Parcelable or Serializable.
		intent.putExtra("kapp", kapp);
		startService(intent);
	}

	private void startSettingsActivity() {
		Intent intent = new Intent(this, SettingsActivity.class);
		startActivity(intent);
	}

	private void startMessagesService(Kapp kapp) {
		Intent intent = new Intent(this, MessageService.class);
		intent.putExtra("kapp", kapp);
		startService(intent);
	}

	@Override
    public synchronized void onProgramDownloaded(Kapp kapp) {
        codeFromQrScan = false;
        updatedProgramsInParallel--;
        if(updatedProgramsInParallel == 0) {
            if (progress != null)
                progress.dismiss();
        }
        FragmentManager fm = getSupportFragmentManager();
        if (kapp != null && fm != null) {
            HeadListFragment listFrag = (HeadListFragment) fm.findFragmentByTag(HeadListFragment.class.getName());
            if (listFrag!=null) {
                if (listFrag.isVisible()&&updatedProgramsInParallel==0) {
                    listFrag.setListShown(true);
                }

                // The fragment returns its updated list, which becomes the new kapps used for the
                // registrations below.
                kapps = listFrag.addKapp(kapp);
            }
            startMessagesService(kapp);
            startUpdateService(kapp);
            if(updatedProgramsInParallel == 0) {
                if (Constants.BEACONS) {
                    ServiceManager.startBeaconService(this, kapps);
                }
                ArrayList<String> keyCodeList = new ArrayList<String>();
                for (Kapp kappInList : kapps) {
                    keyCodeList.add(kappInList.getKeyCode());
                }
				ServiceManager.startPushNotification(this, keyCodeList);

            }
        }
    }

	@Override
	public void onProgramError(int errorId, String errorMsg) {

		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			HeadListFragment listFrag = (HeadListFragment) fm.findFragmentByTag(HeadListFragment.class.getName());
			// Brings the list back, since hideFragment hid it before the request.
			listFrag.setListShown(true);
		}
		// An errorId of -1 reopens the code dialog with the last code; any other error shows
		// either the scan-specific message or the message received.
		if (errorId != -1) {
			if(codeFromQrScan) {
				Toast.makeText(HeadActivity.this,getResources().getString(R.string.notkeycode_for_qrcode),Toast.LENGTH_LONG).show();
				codeFromQrScan = false;
			}
			else{
				Toast.makeText(HeadActivity.this,errorMsg,Toast.LENGTH_LONG).show();
			}
		} else {
			showDialog(code);
		}

	}

	@Override
	public synchronized void onVersionChecked(VersionResponse versionResponse) {
        pendingVersionChecks--;
        // A fresh local DataManager from the current session, shadowing the field.
        DataManager dataManager = new DataManager(FourGuest.getSession());
        for (Kapp kapp : kapps) {
            if (kapp.getKeyCode().equalsIgnoreCase(versionResponse.data.keyCode)
                    && kapp.getConfig().getVersion().intValue() < versionResponse.data.version) {
                kappsToUpdate.add(kapp.getKeyCode());
                Info infoKapp = dataManager.getInfoKapp(kapp);
                if (infoKapp != null && infoKapp.getDescription()!= null) {
                    kappNames.add(infoKapp.getDescription());
                } else {
                    // Keeps the names in step with kappsToUpdate: a program with no description
                    // is listed by its code.
                    kappNames.add(kapp.getKeyCode());
                }
            }

        }
        // Acts only on the last reply: nothing newer gives a toast, exactly one opens the yes/no
        // dialog, and more open the selection list.
        if (pendingVersionChecks == 0) {
            if (kappsToUpdate.size() == 0) {
                Toast.makeText(HeadActivity.this, getResources().getString(R.string.dati_gia_aggiornati), Toast.LENGTH_SHORT).show();
            }
            else if (kappsToUpdate.size() == 1 && kappNames.size()==1){
                showUpdateSingleProgram(kappsToUpdate.get(0), kappNames.get(0));
            }
            else{
                showUpdateMultipleProgram(kappsToUpdate, kappNames);
            }

        }
	}

	// dialog di update di un singolo programma
	private void showUpdateSingleProgram(final String keyCodeToUpdate, String kappName) {
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
		updateDialog.setMessage(getResources().getString(R.string.aggiornaProgramma, kappName));
		updateDialog.setPositiveButton(getResources().getString(R.string.si), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				hideFragment();
                updatedProgramsInParallel = 1;
				NetworkManager networkManager = new NetworkManager(HeadActivity.this, getProgramCallback);
				String passCode = null;
				try {
					passCode = new DataManager(FourGuest.getSession()).getKapp(keyCodeToUpdate).getConfig().getPassCode();
				} catch (Exception e) {}
				networkManager.getProgram(keyCodeToUpdate, passCode);
			}
		});
		updateDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		updateDialog.show();

	}

	// dialog di update di piu' programmi
	private void showUpdateMultipleProgram(final List<String> keyCodesToUpdate, final List<String> kappNames) {

		// One extra row for the update-all entry: with two programs, size is 3, rows 0 and 1 are
		// the programs and row 2 updates everything and is preselected.
		final int size = kappNames.size()+1;
		boolean[] initialValues = new boolean[size];
		CharSequence[] names = new CharSequence[size];
		for (int i=0; i<size-1; i++) {
			initialValues[i] = false;
			names[i] = kappNames.get(i);
		}
		initialValues[size-1] = true;
		names[size-1] = getResources().getString(R.string.update_all);

		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
		updateDialog.setTitle(getResources().getString(R.string.selezionaProgrammaDaAggiornare));
        // Tapping any row acts at once and then dismisses the dialog; there is no separate confirm
        // button.
        updateDialog.setSingleChoiceItems(names, size-1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				String passCode = null;
				hideFragment();
				NetworkManager networkManager = new NetworkManager(HeadActivity.this, getProgramCallback);
				// The last row updates every queued program, each with its own stored passcode;
				// otherwise the tapped index selects a single program from the parallel lists.
				if (which == kappNames.size()) {
					// Set before any request is sent, so onProgramDownloaded counts down from the
					// full number of programs.
					updatedProgramsInParallel = size-1;
					for (int k=0; k<updatedProgramsInParallel; k++) {
						passCode = null;
						try {
							passCode = new DataManager(FourGuest.getSession()).getKapp(keyCodesToUpdate.get(k)).getConfig().getPassCode();
						} catch (Exception e) {}
						networkManager.getProgram(keyCodesToUpdate.get(k), passCode);
					}
				}

                else{
					updatedProgramsInParallel = 1;
					try {
						passCode = new DataManager(FourGuest.getSession()).getKapp(keyCodesToUpdate.get(which)).getConfig().getPassCode();
					} catch (Exception e) {}
					networkManager.getProgram(keyCodesToUpdate.get(which), passCode);
                }
				dialog.dismiss();
            }
        });

		updateDialog.setNegativeButton(getResources().getString(R.string.annulla), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		updateDialog.create().show();

	}

	@Override
    public synchronized void onVersionError(int errorId, String errorMsg) {
		// A failed check still counts as answered, so it does not hold back the count for the
		// other programs. When it is the last reply, the programs found newer are offered as in
		// onVersionChecked, or else the error is shown.
		pendingVersionChecks--;
		if (pendingVersionChecks == 0) {
			if (kappsToUpdate.size() == 0) {
				Toast.makeText(HeadActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
			else if (kappsToUpdate.size() == 1 && kappNames.size()==1){
				showUpdateSingleProgram(kappsToUpdate.get(0), kappNames.get(0));
			}
			else{
				showUpdateMultipleProgram(kappsToUpdate, kappNames);
			}
		}
	}

	@Override
	public void onKappSelected(Kapp kapp) {
        if(kapp.getInfo()==null || !isKappOutofdate(kapp.getInfo())){
		    startDownloadService(kapp);
			startMessagesService(kapp);
			startMainActivity(kapp);
	    }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}







}
