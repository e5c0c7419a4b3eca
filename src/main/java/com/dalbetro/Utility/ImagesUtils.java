/*
 * Static helpers that turn lists of Link into parallel URL and id arrays, map a numeric serial to
 * a drawable resource id, and build state-dependent backgrounds, text colors and tinted icons for
 * list rows. Most color helpers cast the application context to FourGuest and parse its dark and
 * light color strings with Color.parseColor, so the application object must be a FourGuest whose
 * strings parse as colors. Pressed and selected states get white or the dark color. The default
 * state gets the light color or a color derived from it through contrastColor or
 * contrastWhiteColor. A Picasso transformation that marks bitmaps as having alpha is also
 * supplied.
 */
package com.dalbetro.Utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.dalbetro.fourguest.FourGuest;
import com.dalbetro.fourguest.R;
import com.dalbetro.model.Link;
import com.squareup.picasso.Transformation;

import java.util.List;

public class ImagesUtils {

	/**
	 * Builds an array where uris[i] matches images.get(i), so an empty list gives an empty array
	 * and a null url makes startsWith throw NullPointerException.
	 */
	public static String[] getUriFromListImages(List<Link> images){
		String[] uris = new String[images.size()];
		for(int i = 0; i < images.size(); i++){
			// A leading tilde marks a relative path: it is dropped and the rest is appended to a
			// fixed base URL, so "~img/a.jpg" becomes the base followed by "img/a.jpg"; any other
			// url is copied unchanged.
			if(images.get(i).getUrl().startsWith("~")){
				uris[i] = "http://www.sample-portal.example/" + images.get(i).getUrl().substring(1);
			}else{
				uris[i] = images.get(i).getUrl();
			}
		}
		return uris;
	}
	
	/**
	 * Collects each Link id in list order, so ids[i] pairs with the uris[i] that
	 * getUriFromListImages returns for the same list.
	 */
	public static String[] getIdFromListImages(List<Link> images){
		String[] ids = new String[images.size()];
		for(int i = 0; i < images.size(); i++){
			ids[i] = images.get(i).getId();
		}
		return ids;
		
	}
	
	/**
	 * Maps a serial to a drawable resource id through a fixed switch; serials with no case, such
	 * as 0, 4, 6 or anything above 109, return -1, so callers must test for -1 before using the
	 * result as a resource id.
	 */
	public static int getIconFromSerial(int serial){
		int iconDraw = -1;
		switch (serial) {
		case 1:
			iconDraw = R.drawable.servizio_hotel_icon;
			break;
		case 2:
			iconDraw = R.drawable.ic_trasporto;
			break;
		case 3:
			iconDraw = R.drawable.ic_guida;
			break;
		case 5:
			iconDraw = R.drawable.servizio_ristorante_icon;
			break;
		case 7:
			iconDraw = R.drawable.servizio_ingresso_icon;
			break;
		case 9:
			iconDraw = R.drawable.servizio_notte_rosa;
			break;
		// Case 8 sits after case 9, but switch labels match exact values, so their order has no
		// effect.
		case 8:
			iconDraw = R.drawable.ic_globo;
			break;
		case 10:
			iconDraw = R.drawable.ic_piston;
			break;
		case 11:
			iconDraw = R.drawable.ic_car;
			break;
		case 12:
			iconDraw = R.drawable.ic_archive;
			break;
		case 13:
			iconDraw = R.drawable.ic_picture;
			break;
		case 14:
			iconDraw = R.drawable.ic_compas;
			break;
		case 15:
			iconDraw = R.drawable.ic_flag;
			break;
		case 16:
			iconDraw = R.drawable.ic_document;
			break;
		case 17:
			iconDraw = R.drawable.ic_micro;
			break;
		case 18:
			iconDraw = R.drawable.ic_stopwatch;
			break;
		case 19:
			iconDraw = R.drawable.ic_megaphone;
			break;
		case 20:
			iconDraw = R.drawable.ic_wheel;
			break;
		case 21:
			iconDraw = R.drawable.ic_pie_chart;
			break;
		case 22:
			iconDraw = R.drawable.ic_tire;
			break;
		case 23:
			iconDraw = R.drawable.ic_opened_folder;
			break;
		case 24:
			iconDraw = R.drawable.ic_timer;
			break;
		case 25:
			iconDraw = R.drawable.ic_railroad_car;
			break;
		case 26:
			iconDraw = R.drawable.ic_help;
			break;
		case 27:
			iconDraw = R.drawable.ic_finish_flag;
			break;
		case 28:
			iconDraw = R.drawable.ic_star;
			break;
		case 29:
			iconDraw = R.drawable.ic_train;
			break;
		case 30:
			iconDraw = R.drawable.ic_paper_clip;
			break;
		case 31:
			iconDraw = R.drawable.ic_info;
			break;
		case 32:
			iconDraw = R.drawable.ic_ipad;
			break;
		case 33:
			iconDraw = R.drawable.ic_like;
			break;
		case 34:
			iconDraw = R.drawable.ic_ferry;
			break;
		case 35:
			iconDraw = R.drawable.ic_airplane;
			break;
		case 36:
			iconDraw = R.drawable.ic_sail_boat;
			break;
		case 37:
			iconDraw = R.drawable.ic_cargo_ship;
			break;
		case 38:
			iconDraw = R.drawable.ic_search;
			break;
		case 39:
			iconDraw = R.drawable.ic_servizio_a;
			break;
		case 40:
			iconDraw = R.drawable.ic_servizio_a_min;
			break;
		case 41:
			iconDraw = R.drawable.ic_servizio_addom_man;
			break;
		case 42:
			iconDraw = R.drawable.ic_servizio_addom_wom;
			break;
		case 43:
			iconDraw = R.drawable.ic_servizio_b;
			break;
		case 44:
			iconDraw = R.drawable.ic_servizio_b_min;
			break;
		case 45:
			iconDraw = R.drawable.ic_servizio_bicip_man;
			break;
		case 46:
			iconDraw = R.drawable.ic_servizio_brc_man_gambe_man;
			break;
		case 47:
			iconDraw = R.drawable.ic_servizio_brc_man_gambe_wom;
			break;
		case 48:
			iconDraw = R.drawable.ic_servizio_brc_man_glutei_man;
			break;
		case 49:
			iconDraw = R.drawable.ic_servizio_brc_wom;
			break;
		case 50:
			iconDraw = R.drawable.ic_servizio_c;
			break;
		case 51:
			iconDraw = R.drawable.ic_servizio_c_min;
			break;
		case 52:
			iconDraw = R.drawable.ic_servizio_d;
			break;
		case 53:
			iconDraw = R.drawable.ic_servizio_e;
			break;
		case 54:
			iconDraw = R.drawable.ic_servizio_f;
			break;
		case 55:
			iconDraw = R.drawable.ic_servizio_full;
			break;
		case 56:
			iconDraw = R.drawable.ic_servizio_g;
			break;
		case 57:
			iconDraw = R.drawable.ic_servizio_h;
			break;
		case 58:
			iconDraw = R.drawable.ic_servizio_i;
			break;
		case 59:
			iconDraw = R.drawable.ic_servizio_k;
			break;
		case 60:
			iconDraw = R.drawable.ic_servizio_l;
			break;
		case 61:
			iconDraw = R.drawable.ic_servizio_m;
			break;
		case 62:
			iconDraw = R.drawable.ic_servizio_n;
			break;
		case 63:
			iconDraw = R.drawable.ic_servizio_o;
			break;
		case 64:
			iconDraw = R.drawable.ic_servizio_p;
			break;
		case 65:
			iconDraw = R.drawable.ic_servizio_petto_brc_man;
			break;
		case 66:
			iconDraw = R.drawable.ic_servizio_petto_brc_wom;
			break;
		case 67:
			iconDraw = R.drawable.ic_servizio_piano0;
			break;
		case 68:
			iconDraw = R.drawable.ic_servizio_piano1;
			break;
		case 69:
			iconDraw = R.drawable.ic_servizio_piano10;
			break;
		case 70:
			iconDraw = R.drawable.ic_servizio_piano11;
			break;
		case 71:
			iconDraw = R.drawable.ic_servizio_piano12;
			break;
		case 72:
			iconDraw = R.drawable.ic_servizio_piano2;
			break;
		case 73:
			iconDraw = R.drawable.ic_servizio_piano3;
			break;
		case 74:
			iconDraw = R.drawable.ic_servizio_piano4;
			break;
		case 75:
			iconDraw = R.drawable.ic_servizio_piano5;
			break;
		case 76:
			iconDraw = R.drawable.ic_servizio_piano6;
			break;
		case 77:
			iconDraw = R.drawable.ic_servizio_piano7;
			break;
		case 78:
			iconDraw = R.drawable.ic_servizio_piano8;
			break;
		case 79:
			iconDraw = R.drawable.ic_servizio_piano9;
			break;
		case 80:
			iconDraw = R.drawable.ic_servizio_pianomeno1;
			break;
		case 81:
			iconDraw = R.drawable.ic_servizio_pianomeno2;
			break;
		case 82:
			iconDraw = R.drawable.ic_servizio_pianomeno3;
			break;
		case 83:
			iconDraw = R.drawable.ic_servizio_pianomeno4;
			break;
		case 84:
			iconDraw = R.drawable.ic_servizio_pianomeno5;
			break;
		case 85:
			iconDraw = R.drawable.ic_servizio_pianomeno6;
			break;
		case 86:
			iconDraw = R.drawable.ic_servizio_q;
			break;
		case 87:
			iconDraw = R.drawable.ic_servizio_r;
			break;
		case 88:
			iconDraw = R.drawable.ic_servizio_s;
			break;
		case 89:
			iconDraw = R.drawable.ic_servizio_solo_petto_man;
			break;
		case 90:
			iconDraw = R.drawable.ic_servizio_t;
			break;
		case 91:
			iconDraw = R.drawable.ic_servizio_u;
			break;
		case 92:
			iconDraw = R.drawable.ic_servizio_v;
			break;
		case 93:
			iconDraw = R.drawable.ic_servizio_w;
			break;
		case 94:
			iconDraw = R.drawable.ic_servizio_x;
			break;
		case 95:
			iconDraw = R.drawable.ic_servizio_y;
			break;
		case 96:
			iconDraw = R.drawable.ic_servizio_z;
			break;
		case 97:
			iconDraw = R.drawable.ic_servizio_weightlift;
			break;
		case 98:
			iconDraw = R.drawable.ic_servizio_barbell;
			break;
		case 99:
			iconDraw = R.drawable.ic_servizio_barbell2;
			break;
		case 100:
			iconDraw = R.drawable.ic_servizio_leg;
			break;
		case 101:
			iconDraw = R.drawable.ic_servizio_hand_biceps;
			break;
		case 102:
			iconDraw = R.drawable.ic_servizio_pilates;
			break;
		case 103:
			iconDraw = R.drawable.ic_servizio_exercise;
			break;
		case 104:
			iconDraw = R.drawable.ic_servizio_torso;
			break;
		case 105:
			iconDraw = R.drawable.ic_servizio_dumbbell;
			break;
		case 106:
			iconDraw = R.drawable.ic_servizio_trailer;
			break;
		case 107:
			iconDraw = R.drawable.ic_servizio_home;
			break;
		case 108:
			iconDraw = R.drawable.ic_servizio_hotel2;
			break;
		case 109:
			iconDraw = R.drawable.ic_mutoid;
			break;
		// Unmatched serials keep the -1 set at the start.
		default:
			break;
		}
		return iconDraw;
	}
	
	/**
	 * Pressed and selected rows show the app's dark color, any other state the light color.
	 * StateListDrawable uses the first state set that matches the current view state, so the empty
	 * set must be added last or it would match every state and hide the pressed and selected
	 * entries. A color string that Color.parseColor cannot read makes it throw
	 * IllegalArgumentException.
	 */
	public static StateListDrawable getListItemBackground(Context context){
		//Colori
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, 
		    new ColorDrawable(Color.parseColor(((FourGuest) context.getApplicationContext()).getDarkColor())));
		states.addState(new int[] {android.R.attr.state_selected}, 
		    new ColorDrawable(Color.parseColor(((FourGuest) context.getApplicationContext()).getDarkColor())));
		// The empty state set matches any state, which is why it is the final fallback.
		states.addState(new int[] { },
		    new ColorDrawable(Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor())));
		
		return states;
	}
	
	/**
	 * Same state order as the one-argument version, but pressed and selected use white and the
	 * default state uses the given color int; context is never read.
	 */
	public static StateListDrawable getListItemBackground(Context context, int colore){
		//Colori
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, 
		    new ColorDrawable(Color.WHITE));
		states.addState(new int[] {android.R.attr.state_selected}, 
		    new ColorDrawable(Color.WHITE));
		states.addState(new int[] { },
		    new ColorDrawable(colore));
		
		return states;
	}
	
	/**
	 * Text colors meant for rows drawn with getListItemBackground: white when selected or pressed,
	 * otherwise contrastWhiteColor of the light color, which is the dark color (or black) only
	 * when the light color is exactly white and white in every other case. ColorStateList also
	 * picks the first matching entry, so the empty spec stays last.
	 */
	public static ColorStateList getListItemTextColor(Context context){
		//Colori
		int[][] sta = new int[][]{
			    new int[]{android.R.attr.state_selected},
			    new int[]{android.R.attr.state_pressed},
			    new int[]{}
			};

		int[] colors = new int[] {
		    Color.WHITE,
		    Color.WHITE,
		    contrastWhiteColor(Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor()), context)
		};
		ColorStateList myList = new ColorStateList(sta, colors);
		
		return myList;
	}
	
	/**
	 * Fixed description colors, white in selected or pressed rows and black otherwise; context is
	 * not used.
	 */
	public static ColorStateList getListItemDescriptionColor(Context context){
		//Colori
		int[][] sta = new int[][]{
			    new int[]{android.R.attr.state_selected},
			    new int[]{android.R.attr.state_pressed},
			    new int[]{}
			};

		int[] colors = new int[] {
		    Color.WHITE,
		    Color.WHITE,
		    Color.BLACK
		};
		ColorStateList myList = new ColorStateList(sta, colors);
		
		return myList;
	}
	
	/**
	 * Builds a 2-pixel rectangular outline that is white by default and, when pressed or selected,
	 * contrastColor of the light color. Over a light background that is the dark color, or black
	 * if none is set, and over a dark one it is white. The state order matches the other row
	 * backgrounds.
	 */
	public static FilterableStateListDrawable getListItemOraBackground(Context context){
		ShapeDrawable sd1 = new ShapeDrawable(new RectShape());
		sd1.getPaint().setColor(Color.WHITE);
		sd1.getPaint().setStyle(Paint.Style.STROKE);
		sd1.getPaint().setStrokeWidth(2.0f);
		
		ShapeDrawable sd2 = new ShapeDrawable(new RectShape());
		// contrastColor reads getDarkColor itself and falls back to black when it is null.
		sd2.getPaint().setColor(contrastColor(Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor()), context));
		sd2.getPaint().setStyle(Paint.Style.STROKE);
		sd2.getPaint().setStrokeWidth(2.0f);
		
		FilterableStateListDrawable sd = new FilterableStateListDrawable();
		sd.addState(new int[] {android.R.attr.state_pressed}, sd2);
		sd.addState(new int[] {android.R.attr.state_selected}, sd2);
		sd.addState(new int[] { },sd1);
		return sd;
	}
	
	/**
	 * Adds the same mutated drawable for three states, each with its own PorterDuffColorFilter:
	 * white when selected or pressed, contrastWhiteColor of the light color otherwise. SRC_ATOP
	 * paints the filter color only where the icon is drawn and keeps its alpha, so only the icon's
	 * shape is recolored.
	 */
	public static FilterableStateListDrawable getIconBackground(Drawable drawable, Context context){
		// mutate() stops this drawable from sharing its constant state with other drawables loaded
		// from the same resource, so changes made here do not spread to them.
		Drawable draw = drawable.mutate();
		FilterableStateListDrawable selectorDrawable = new FilterableStateListDrawable();
		
		selectorDrawable.addState(new int[] {android.R.attr.state_selected}, draw, new PorterDuffColorFilter (Color.WHITE, PorterDuff.Mode.SRC_ATOP));  
		selectorDrawable.addState(new int[] {android.R.attr.state_pressed}, draw, new PorterDuffColorFilter (Color.WHITE, PorterDuff.Mode.SRC_ATOP));
		selectorDrawable.addState(new int[] { },draw, new PorterDuffColorFilter (contrastWhiteColor(Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor()), context), PorterDuff.Mode.SRC_ATOP));

		return selectorDrawable;
	}
	
	/**
	 * Builds the same selector as getIconBackground, with identical states, order and filters.
	 */
	public static FilterableStateListDrawable getIconBackgroundSecondLevel(Drawable drawable, Context context){
		Drawable draw = drawable.mutate();
		
		FilterableStateListDrawable selectorDrawable = new FilterableStateListDrawable();
		
		selectorDrawable.addState(new int[] {android.R.attr.state_selected}, draw, new PorterDuffColorFilter (Color.WHITE, PorterDuff.Mode.SRC_ATOP));  
		selectorDrawable.addState(new int[] {android.R.attr.state_pressed}, draw, new PorterDuffColorFilter (Color.WHITE, PorterDuff.Mode.SRC_ATOP));
		selectorDrawable.addState(new int[] { },draw, new PorterDuffColorFilter (contrastWhiteColor(Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor()), context), PorterDuff.Mode.SRC_ATOP));

		return selectorDrawable;
	}
	
	/**
	 * Returns a new Picasso Transformation that flags each bitmap as having alpha and hands back
	 * the same bitmap instead of a new one.
	 */
	public static Transformation getPicassoTransformation(){
		Transformation transformation = new Transformation() {
			
			@Override
			public Bitmap transform(Bitmap source) {
				// setHasAlpha(true) makes the bitmap's alpha channel count when drawn, so
				// transparent pixels stay transparent.
				source.setHasAlpha(true);
				// Returning source itself means there is no second bitmap, so Picasso's rule to
				// recycle the source after creating a replacement does not apply.
				return source;
			}
			 
			@Override
			public String key() {
				// Picasso uses key() to tell cached transformed results apart; it is a constant,
				// so every instance reports the same key.
				return "transformation" + " " + "desiredWidth";
			}
		};
		return transformation;
	}
	
	// Darkness of the color: below 0.5 the color is light
	public static int contrastColor(int color, Context context) {
	    // Weights red, green and blue by 0.299, 0.587 and 0.114, divides by 255 and subtracts from
	    // 1, giving 0 for white and 1 for black. Yellow (255, 255, 0) weighs 0.886 after division,
	    // so y is about 0.114.
	    double y = 1.0 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
	    // Below 0.5 the input counts as light and gets the dark color, or black when getDarkColor
	    // is null; otherwise it gets white. Yellow therefore gets the dark color, while navy (0,
	    // 0, 128) has y of about 0.94 and gets white.
	    return y < 0.5 ? (((FourGuest) context.getApplicationContext()).getDarkColor()==null ? Color.BLACK : Color.parseColor(((FourGuest) context.getApplicationContext()).getDarkColor())) : Color.WHITE;
	}
	
	
	/**
	 * Only an exact match with opaque white (0xFFFFFFFF) returns the dark color, or black when
	 * none is set; any other value, even a near-white or a semi-transparent white, returns white.
	 */
	public static int contrastWhiteColor(int color, Context context) {
	    return (color == Color.WHITE)  ? (((FourGuest) context.getApplicationContext()).getDarkColor()==null ? Color.BLACK : Color.parseColor(((FourGuest) context.getApplicationContext()).getDarkColor())) : Color.WHITE;
	}
	
	public static int dividerColor(int color, Context context) {
	    // Same darkness measure as contrastColor.
	    double y = 1.0 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255.0;
	    // A light input returns black and a dark one returns the app's light color; unlike
	    // contrastColor there is no null fallback before parseColor.
	    return y < 0.5 ? Color.BLACK : Color.parseColor(((FourGuest) context.getApplicationContext()).getLightColor());
	}
}
