package com.dalbetro.Utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalbetro.fourguest.R;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers for parsing, comparing and normalizing values, and for opening an email chooser.
 */
public class Utils {

	/**
	 * Converte una stringa numerica ("1" = true) in boolean
	 */
	public static boolean StringToBool(String txt) {
		// Only "1" gives true, so "2" or "-1" give false. Text that is not a number, or null,
		// throws NumberFormatException.
		return (Integer.parseInt(txt) == 1) ? true : false;
	}

	/**
	 * Converti una stringa comprendente true o false in boolean
	 */
	public static boolean CharsToBool(String txt) {
		// The match is case-sensitive, so "True" gives false. A null txt throws
		// NullPointerException.
		return (txt.equals("true")) ? true : false;
	}

	/**
	 * Converte un intero (diverso da 0 = true) in boolean
	 */
	public static boolean IntToBool(int num) {
		return (num != 0) ? true : false;
	}

	/**
	 * Restituisce il valore di [lat] da stringa
	 * 
	 * @param geo stringa nel formato "lat,lng"
	 */
	public static double StringToLatitude(String geo) {
		// Parses the text before the first comma, e.g. "45.1,9.2" gives 45.1.
		return Double.parseDouble(geo.split(",")[0]);
	}

	/**
	 * Restituisce il valore di [lng] da stringa
	 * 
	 * @param geo stringa nel formato "lat,lng"
	 */
	public static double StringToLongitude(String geo) {
		// A string without a comma throws ArrayIndexOutOfBoundsException here.
		return Double.parseDouble(geo.split(",")[1]);
	}

	/**
	 * Calcola se un luogo è vicino alle coordinate specificate
	 */
	public static boolean isPlaceNear(double latitudeLocation,
			double latitudeGPS, double longitudeLocation, double longitudeGPS) {
		// The argument order is both latitudes first, then both longitudes. Each difference must
		// be below 0.000001 degrees, so only coordinates that agree to about the sixth decimal
		// count as near.
		return Math.abs(latitudeLocation - latitudeGPS) < 0.000001
				&& Math.abs(longitudeLocation - longitudeGPS) < 0.000001;
	}

	/**
	 * Rimuove i segni diacritici e porta in minuscolo una stringa.
	 */
	public static String normalizeString(String text) {
		if(text == null)
			return null;

		// NFD splits an accented letter into its base letter plus a combining mark, and the regex
		// drops the marks, e.g. "Città" becomes "citta". Lowercasing follows the device locale.
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase(Locale.getDefault());
	}

	/**
	 * Serializza una lista di stringhe in una sola separate dalla virgola.
	 */
	public static String serializeListToString(List<String> list) {
		String res = "";
		if(list != null && !list.isEmpty()){
			for(String str : list){
				res += str + ",";
			}
			// Drops the trailing comma, so ["a","b"] gives "a,b". A null or empty list gives "".
			// Items that contain commas are not escaped.
			res = res.substring(0,res.lastIndexOf(","));
		}
		return res;
	}

	/**
	 * Estrapola dalla stringa passata una lista di stringhe.
	 */
	public static ArrayList<String> parseStringToList(String str) {
		ArrayList<String> list;

		if(str == null)
			list = null;
		else {
			String[] arr = str.split(",");
			// "".split(",") yields one empty element, which becomes an empty list. split also
			// drops trailing empty items, so "a,," gives [a]. A null input returns null.
			if(arr.length == 0 || (arr.length == 1 && arr[0].isEmpty())) // stringa vuota: restituisce una lista vuota
				list = new ArrayList<String>();
			else
				list = new ArrayList<String>(Arrays.asList(arr));
		}
		return list;
	}

	/**
	 * Tronca l'orario della data passata: cioè il tempo alle 00.00
	 */
	public static Date truncateTimeFromDate(Date date) {
		
		// Uses the default time zone, so the result is local midnight of that day.
		Calendar calendar = Calendar.getInstance();  
	    calendar.setTime(date);  
	    
	 // set hour, minutes, seconds and millis to zero
	    calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
	    calendar.clear(java.util.Calendar.MINUTE);
	    calendar.clear(java.util.Calendar.SECOND);
	    calendar.clear(java.util.Calendar.MILLISECOND);

	    return calendar.getTime();
	}

	/**
	 * Spedisce una mail tramite un'activity chooser
	 */
	public static void sendMail(Context context) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { context.getResources().getString(R.string.mail) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.mail_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

		try {
			// If no app can handle ACTION_SEND, a toast is shown instead of throwing.
			context.startActivity(Intent.createChooser(emailIntent, "EMAIL"));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, context.getResources().getString(R.string.no_email), Toast.LENGTH_SHORT).show();
		}
	}
}
