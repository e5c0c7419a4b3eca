/*
 * Schedules future notifications for a Kapp off the main thread. While the Kapp's end date is
 * still ahead, it walks the messages of its POIs, then its content, then its info. Each message
 * whose start time is still to come is kept in messList and gets a wake-up alarm that starts
 * NotificationService at that time. The first exception of any kind stops the scan and is reported
 * as progress with error code -2.
 */
package com.dalbetro.task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.dalbetro.Utility.InternalStorage;
import com.dalbetro.error.MyError;
import com.dalbetro.model.Info;
import com.dalbetro.model.Item;
import com.dalbetro.model.Kapp;
import com.dalbetro.model.Message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SetupMessagesAsyncTask extends AsyncTask<Void, MyError, Void> {

    private static final String LOG = "SetupMessagesAsyncTask";
    /**
     * Reads timestamps that carry no zone, so they are taken in the device's default time zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private Kapp kapp;
    private Context context;
    private InternalStorage internalStorage;
    private List<Message> messList;
    private AlarmManager alarmMgr;

    public SetupMessagesAsyncTask(Context context, Kapp kapp){
        this.internalStorage = InternalStorage.createInstance(context);
        this.alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
        this.kapp = kapp;
    }

    @Override
    protected Void doInBackground(Void... params) {

        messList = new ArrayList<>();

        try{

            if (kapp != null){

                // A null info or end date, or text that does not match DATE_FORMAT, throws here
                // and nothing is scheduled.
                Date endDate = DATE_FORMAT.parse(kapp.getInfo().getEndDt());
                Date today = new Date();

                if (today.before(endDate)) {

                    addMessages(kapp, kapp.getPoi());
                    addMessages(kapp, kapp.getContent());

                    // Info is a single item, so it is wrapped in a one-element list to reuse
                    // addMessages.
                    List<Info> infoList = new ArrayList<>();
                    infoList.add(kapp.getInfo());

                    addMessages(kapp, infoList);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            // Alarms set before the failure stay set; later messages are not scheduled.
            publishProgress(new MyError(-2, null, null));
        }

        return null;
    }

    private void addMessages(Kapp kapp, List<? extends Item> items) throws ParseException {

        for (int itemIndex = 0; itemIndex < items.size(); itemIndex ++){

            Item item = items.get(itemIndex);

            for (int messageIndex = 0; messageIndex < item.getMessages().size(); messageIndex ++){
                Message msg = item.getMessages().get(messageIndex);

                Date dataMsg = DATE_FORMAT.parse(msg.getStartDt());
                Date today = new Date();

                // Messages starting now or earlier are skipped.
                if ( today.before(dataMsg) ){

                    Log.i(LOG, "Messaggio aggiunto: " + msg.getId());

                    messList.add(msg);
                    setupNotification(kapp, item, msg);

                }

            }
        }

    }

    private void setupNotification(Kapp kapp, Item item, Message msg){

        Intent intent = new Intent(context, NotificationService.class);
        intent.putExtra("kapp", kapp);
        intent.putExtra("row_selected", item);
        intent.putExtra("message", msg);

        // The id parsed as an int is the request code, so FLAG_CANCEL_CURRENT replaces an earlier
        // alarm for the same id. A non-numeric id throws out of this method and ends the scan in
        // doInBackground.
        PendingIntent alarmIntent = PendingIntent.getService(context,
                Integer.parseInt(msg.getId().toString()),
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        try{

            Date dateToStart = DATE_FORMAT.parse(msg.getStartDt());
            long dt = dateToStart.getTime();

            alarmMgr.set(AlarmManager.RTC_WAKEUP, dt, alarmIntent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
