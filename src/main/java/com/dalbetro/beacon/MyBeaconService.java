/*
 * Runs beacon monitoring as a started service. Each start merges the regions carried in its intent
 * and binds to the AltBeacon manager; once connected, one monitored region is registered per
 * beacon. Each region's unique id joins the beacon's enter and leave messages with ";;", and the
 * callbacks split them back out to post a notification. Per beacon, the last enter and exit times
 * are kept in default shared preferences so that repeats within a day are dropped. The held list
 * and the connected flag are the state shared by the start and connect paths.
 */
package com.dalbetro.beacon;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.format.DateUtils;
import android.util.Log;

import com.dalbetro.Utility.BlockContentSharedPref;
import com.dalbetro.constants.Tag;
import com.dalbetro.fourguest.HeadActivity;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Beacon;
import com.dalbetro.parsing.BlockedContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;

public class MyBeaconService extends Service implements BeaconConsumer {

	private static final String TAG = "Beacon";
	public static final SimpleDateFormat OLD_DF = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
	private BackgroundPowerSaver backgroundPowerSaver;
	private BeaconManager beaconManager;
	private List<MyBeaconRegion> beacons = new ArrayList<MyBeaconRegion>();
	private boolean connected;

	@Override
	public void onCreate() {
		super.onCreate();
		this.beaconManager = BeaconManager
				.getInstanceForApplication(MyBeaconService.this);

		// Registered before any bind, so the manager can read frames of this layout once
		// monitoring starts.
		this.beaconManager
				.getBeaconParsers()
				.add(new BeaconParser()
						.setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

		// In the background the manager scans for 1.1 seconds, then waits 30 seconds. An enter or
		// exit may therefore be reported up to about half a minute late.
		this.beaconManager.setBackgroundScanPeriod(1100l);
		this.beaconManager.setBackgroundBetweenScanPeriod(30000l);
		this.backgroundPowerSaver = new BackgroundPowerSaver(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey(Tag.BEACONS)) {
			List<MyBeaconRegion> beaconsTmp = intent
					.getParcelableArrayListExtra(Tag.BEACONS);
			if (beaconsTmp != null) {
				// Merges by UUID, ignoring case: a region whose UUID is already held replaces that
				// entry and goes to the end, and any other is appended. For example, holding A and
				// B and receiving a then C gives B, a, C.
				for (MyBeaconRegion beaconRegion : beaconsTmp) {
					boolean findRegion = false;
					for (int i = 0; i < beacons.size(); i++) {

						if (beacons.get(i).uuid
								.equalsIgnoreCase(beaconRegion.uuid)) {
							beacons.remove(i);
							beacons.add(beaconRegion);
							findRegion = true;
						}
					}
					if (!findRegion) {
						beacons.add(beaconRegion);
					}
				}
			}
		}
		// Bound here, once regions are held: with AltBeacon's scan jobs (Android 8+) bind connects
		// at once, so bound in onCreate it would find no region to monitor. Once bound, bind does not
		// connect again, so the regions of a later start are monitored here.
		if (connected)
			onBeaconServiceConnect();
		this.beaconManager.bind(this);
		// A killed service is restarted with its last intent, so the region list is rebuilt from
		// it.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onBeaconServiceConnect() {
		// Set first so that a later onStartCommand calls this method directly, which replaces the
		// notifier and registers the current regions again.
		connected = true;
		this.beaconManager.setMonitorNotifier(new MonitorNotifier() {
			@Override
			public void didEnterRegion(Region region) {
				String enterMsg;
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(MyBeaconService.this);
				// Index 0 of the unique id built below is the enter message; for "Hi;;Bye" it is
				// "Hi".
				enterMsg = region.getUniqueId().split(";;", -1)[0];

				boolean found = false;

				// Looks in every held region for a beacon matching this region's UUID (ignoring
				// case), major and minor. The found flag ends the outer loop once a matching
				// beacon with a content id has been handled.
				for (MyBeaconRegion beaconRegion : beacons) {
					if (found)
						break;

					for (Beacon beacon : beaconRegion.beacons) { // beacon
																	// maggiore
																	// o minore
						if (beaconRegion.uuid.equalsIgnoreCase(region.getId1()
								.toString())
								&& beacon.getMajor() == region.getId2()
										.toInt()
								&& beacon.getMinor() == region.getId3()
										.toInt()) {
							// The key is "enter" plus the beacon id; for a beacon with id 7 it is
							// "enter7".
							String last_date_entry = sharedPreferences
									.getString("enter" + beacon.getId(), null);

							Calendar calendar = Calendar.getInstance();
							if (last_date_entry != null) {
								// A stored date that does not parse is only printed, and the enter
								// then counts as new and overwrites it.
								try {
									Date last = OLD_DF.parse(last_date_entry);

									// A repeat within a day returns before anything is saved or
									// notified.
									if (calendar.getTime().getTime()
											- last.getTime() < DateUtils.DAY_IN_MILLIS) {
										return;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							String dateToday = OLD_DF.format(calendar.getTime());
							sharedPreferences.edit()
									.putString("enter" + beacon.getId(),
											dateToday).commit();

							// Only a beacon with a content id records blocked content and ends the
							// search. A match without a content id lets the loops go on.
							if (beacon.getContentId() != null) {
								BlockedContent blockedContent = new BlockedContent(
										beacon.getContentId().toString(), true,
										beacon.getId());
								BlockContentSharedPref.addBlockedContent(
										MyBeaconService.this, blockedContent);

								found = true;
								break;
							}

						}
					}
				}

				// Posted even when no held beacon matches, with the enter message as both the
				// title and the text.
				setNotification(enterMsg, enterMsg);
			}

			@Override
			public void didExitRegion(Region region) {
				String exitMsg;
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(MyBeaconService.this);

				// Unlike enter, every matching beacon is checked and stamped under "exit" plus its
				// id. A repeat within a day returns without notifying.
				for (MyBeaconRegion beaconRegion : beacons) {

					for (Beacon beacon : beaconRegion.beacons) { // beacon
																	// maggiore
																	// o minore
						if (beaconRegion.uuid.equalsIgnoreCase(region.getId1()
								.toString())
								&& beacon.getMajor() == region.getId2()
										.toInt()
								&& beacon.getMinor() == region.getId3()
										.toInt()) {
							String last_date_entry = sharedPreferences
									.getString("exit" + beacon.getId(), null);

							Calendar calendar = Calendar.getInstance();
							if (last_date_entry != null) {
								try {
									Date last = OLD_DF.parse(last_date_entry);

									if (calendar.getTime().getTime()
											- last.getTime() < DateUtils.DAY_IN_MILLIS) {
										return;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							String dateToday = OLD_DF.format(calendar.getTime());
							sharedPreferences.edit()
									.putString("exit" + beacon.getId(),
											dateToday).commit();
						}
					}
				}

				// Index 1 of the unique id is the leave message; -1 keeps it when it is empty.
				exitMsg = region.getUniqueId().split(";;", -1)[1];

				setNotification(exitMsg, exitMsg);

			}

			@Override
			public void didDetermineStateForRegion(int state, Region region) {
				Log.i("BEACON",
						"I have just switched from seeing/not seeing beacons: "
								+ state);

			}
		});

		// Regions come from the list held when the service connects or starts again; major and minor
		// together narrow each region to a single beacon.
		try {
			for (MyBeaconRegion beaconRegion : beacons) {
				for (Beacon beacon : beaconRegion.beacons) {
					Region region = new Region(beacon.getEnterMsg() + ";;"
							+ beacon.getLeaveMsg(), Identifier.parse(beaconRegion.uuid),
							Identifier.fromInt(beacon.getMajor()),
							Identifier.fromInt(beacon.getMinor()));

					beaconManager.startMonitoringBeaconsInRegion(region);
				}

			}

		} catch (RemoteException e) {
			// An exception here stops the registration of any remaining regions and is only
			// logged.
			Log.i("BEACON", e.getMessage());
		}
	}

	private void setNotification(String msg, String title) {

		// Tapping the notification opens HeadActivity through this back stack. Request code 1 with
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

		Intent headIntent = new Intent(this, HeadActivity.class);
		stackBuilder.addNextIntent(headIntent);

		PendingIntent contentIntent = stackBuilder.getPendingIntent(1,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);

		mBuilder.setContentTitle(title).setContentText(msg)
				.setSmallIcon(R.drawable.ic_stat_down).setAutoCancel(true)
				.setContentIntent(contentIntent);

		// Only a message equal to "A", ignoring case, turns on the default sound, vibration and
		// lights.
		if (msg.equalsIgnoreCase("A")) {
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
		}

		// The id is fixed, so an exit notification replaces an enter one still shown, and the
		// reverse.
		mNotifyManager.notify(1, mBuilder.build());
	}

}
