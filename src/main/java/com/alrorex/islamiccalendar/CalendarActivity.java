/*
 * Shows a six-row by seven-column month grid whose main dates are either Hijri or Gregorian, with
 * the other calendar's day as a small lower label. Beside the grid it shows prayer times and a
 * fasting progress bar for the selected day, plus events drawn from stored records, cached
 * national calendar entries and a fixed holiday table. onCreate binds the views and scales text.
 * Each refresh pass runs onResume's posted runnable: refreshSettingsInfo, HijriCalendar setup,
 * renderMonth, the daltara alarm, update and calendar downloads (answered in onResult), the
 * location request, then setupAds. Buttons reach onChoice either directly or after an interstitial
 * request. The grid state is shared between renderMonth and onDayClicked: a selected day number
 * maps to grid position day + firstDayIndex - 1, so renderMonth must run before any day click is
 * handled.
 */
package com.alrorex.islamiccalendar;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.alrorex.event.EventsActivity;
import com.alrorex.prayer.PrayerTimeSettingActivity;
import com.alrorex.qibla.QiblaActivity;
import com.alrorex.quran.MediaActivity;
import com.alrorex.tasbeeh.TasbeehActivity;

import app.daltara.StopDaltaraClickListener;
import app.daltara.PrayerInfo;
import app.daltara.DaltaraManager;
import app.billing.PurchaseUpdateListener;
import app.billing.BillingSetupListener;
import app.calendar.events.EventEditDialog;
import app.calendar.events.EventRecord;
import app.calendar.events.EventRepository;
import app.calendar.events.EventsDateDialog;
import app.calendar.core.AdManager;
import app.calendar.core.ChoiceListener;
import app.calendar.core.HelpDialog;
import app.calendar.core.ResultCallback;
import app.calendar.core.AppHelper;
import app.calendar.core.UpdateChecker;
import app.calendar.core.SwipeTouchListener;
import app.calendar.core.NoOpAdListener;
import app.calendar.dialogs.HijriCalendar;
import app.calendar.dialogs.NameOfAllahDialog;
import app.calendar.dialogs.RamadanTimeDialog;
import app.calendar.dialogs.YearJumpDialog;
import app.prayer.CalculationMethod;
import app.calendar.prayer.PrayerUtils;
import app.storage.KeyValueStore;
import app.storage.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ChoiceListener so dialogs and button clicks can send results to onChoice, and
 * ResultCallback so async loads started with this activity deliver their data to onResult.
 */
public class CalendarActivity extends Activity implements ChoiceListener, ResultCallback {
	public static final int DEFAULT_INDEX = 0;
	
	/**
	 * Prefix of the request name passed to loadAsync for the calendar update request in onResume.
	 */
	public String tag = "@CalendarActivity";
	
	/**
	 * onCreate binds only indexes 0 to 6 to the weekday labels; index 7 is never assigned here.
	 */
	public TextView dayLabels[] = new TextView[8];
	/**
	 * Eight prayer rows, bound by onCreate in the order fajr, sunrise, dhuhr, asr, sunset,
	 * maghrib, isha, midnight; updateRamadanInfo relies on index 0 being fajr and index 4 being
	 * sunset.
	 */
	public TextView prayerNameLabels[] = new TextView[8];
	/**
	 * Two text views per grid cell: index 2*i is the large day text of position i and 2*i+1 is its
	 * small lower label.
	 */
	public TextView cellTextViews[] = new TextView[6*7*2];
	public TextView prayerTimeValues[] = new TextView[8];
	public TextView monthTitle, monthSubtitle, locationInfoText, dateAdjustmentLabel;
	public ImageView settingsIcon;
	
	public PurchaseUpdateListener purchaseUpdateListener;
	/**
	 * Grid cells in row-major order, so position = row * 7 + column, from 0 to 41.
	 */
	public LinearLayout dayCells[] = new LinearLayout[6*7], dateAdjustmentButton;
	/**
	 * firstDayIndex is the grid position of day 1 of the shown month, or -1 before renderMonth
	 * runs. selectedCellId and clickedCellId hold day numbers, which renderMonth also sets as view
	 * ids, not grid positions.
	 */
	public int firstDayIndex = -1, selectedCellId = -1, calendarDateColor, currentDateColor, 
	otherMonthDateColor, clickedCellId = -1;
	
	public ProgressBar progressBar;
	
	/**
	 * isArabic true means the main grid dates are Hijri and holidays are matched by Hijri
	 * month-day. needsRefresh gates the reload in onResume and is set again before leaving for the
	 * settings or events screens.
	 */
	public boolean isArabic, needsRefresh = true;
	/**
	 * Fixed holidays keyed by Hijri "month-day" text, filled once in onCreate.
	 */
	public HashMap<String, String> holidayNames = new HashMap<String, String>();
	/**
	 * Cached national entries for the shown month, keyed by grid position as a decimal string;
	 * each value is a JSON array string.
	 */
	public HashMap<String, String> nationalEvents = new HashMap<String, String>();
	/**
	 * Maps a cell view id (a day number) back to its grid position, rebuilt on every renderMonth.
	 */
	public HashMap<Integer, Integer> cellIdToPosition = new HashMap<Integer, Integer>();
	public LocationListener locationListener;
	public RelativeLayout settingsInformation;
	
	/**
	 * cellDates holds the holiday lookup text of each in-month cell and null for all others;
	 * cellDateKeys holds each cell's zero-padded year-month-day key, or "" for cells outside the
	 * month.
	 */
	public String cellDates[] = new String[6*7];
	public String cellDateKeys[] = new String[6*7];
	
	/**
	 * Counts blink steps of the settings hint; its parity selects the shown or hidden phase and it
	 * is not reset between passes.
	 */
	public int blinkCount = 0;
	public Handler blinkHandler;
	public Runnable blinkRunnable;
	
	/**
	 * On finger lift, hides the system bars again when AppHelper's fullscreen flag is set;
	 * otherwise it lays the content out behind the bars and sets the flag, so the next lift hides
	 * them. The event is still passed to the superclass.
	 */
	@Override 
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()) {
		    case MotionEvent.ACTION_UP:
		    	AppHelper helper = AppHelper.instance;
		    	View decorView = getWindow().getDecorView();
				if(helper.fullscreen) {
					helper.hideSystemUi(this);
				}else {
					decorView.setSystemUiVisibility(
			                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					helper.fullscreen = true;
				}
		        break;
		    default:
		        break;
		}
		return super.onTouchEvent(event);
	}
	
	@Override  
	public void onWindowFocusChanged(boolean hasFocus)   { 
		super.onWindowFocusChanged(hasFocus);  
		if (hasFocus){
		    AppHelper helper = AppHelper.instance;
	    	helper.hideSystemUi(this);
		}
	}
	
	public String[] dayNames = new String[]{
			"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		
		monthTitle = (TextView) findViewById(R.id.monthTitle1);
		monthSubtitle = (TextView) findViewById(R.id.monthTitle2);
		
		// These id arrays line up index by index with the label arrays they fill, so their order
		// sets which label is which prayer.
		int[] dayLabelIds = new int[] {R.id.day0, R.id.day1, R.id.day2,
				                       R.id.day3, R.id.day4, R.id.day5, R.id.day6};
		int[] prayerNameIds = new int[] {R.id.fajr, R.id.sunrize, R.id.dhuhr, R.id.asr, R.id.sunset,
										 R.id.magrib, R.id.isha, R.id.midnight};
		int[] prayerTimeIds = new int[] {R.id.fajr0, R.id.sunrize0, R.id.dhuhr0, R.id.asr0, R.id.sunset0,
										 R.id.magrib0, R.id.isha0, R.id.midnight0};
		int i, j;
		for(i = 0; i < 7; i ++) {
			dayLabels[i] = (TextView) findViewById(dayLabelIds[i]);
			dayLabels[i].setText(dayNames[i]);
		}
		
		// Bound by prayerNameLabels.length, which is 8, matching both eight-entry id arrays.
		for(i = 0; i < prayerNameLabels.length; i ++) {
			prayerNameLabels[i] = (TextView) findViewById(prayerNameIds[i]);
			prayerTimeValues[i] = (TextView) findViewById(prayerTimeIds[i]);
		}
		
		int[] rowIds = new int[]{R.id.row0, R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5};
		int[] cellIds = new int[]{R.id.c0, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6};
		
		// Every row layout reuses the same c0 to c6 ids, so each cell is looked up inside its own
		// row rather than in the whole window.
		for(i = 0; i < 6; i ++) {
			LinearLayout row = (LinearLayout) findViewById(rowIds[i]);
			for(j = 0; j < 7; j ++) {
				dayCells[i * 7 + j] = (LinearLayout) row.findViewById(cellIds[j]);
				cellTextViews[(i * 7 + j) * 2] = (TextView) dayCells[i * 7 + j].findViewById(R.id.cell_top);
				cellTextViews[((i * 7 + j) * 2) + 1] = (TextView) dayCells[i * 7 + j].findViewById(R.id.cell_bl);
			}
		}
		
		// Colors for in-month dates, today's date and dates outside the shown month, reused on
		// every render.
		calendarDateColor = getResources().getColor(R.color.text_calendar_date);
		currentDateColor = getResources().getColor(R.color.text_current_date);
		otherMonthDateColor = getResources().getColor(R.color.text_other_month_date);
		settingsInformation = (RelativeLayout) findViewById(R.id.settingsInformation);
		
		// The screen height in pixels is kept in screenHeight, and -1 marks an unreadable display. The
		// layout below scales only for heights of 800 or less.
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			AppHelper helper = AppHelper.instance;
			helper.screenHeight = metrics.heightPixels;
        }catch(Exception ex) {
        	ex.printStackTrace();
        	AppHelper helper = AppHelper.instance;
        	helper.screenHeight = -1;
        }
		
		// Text sizes are scaled down for small screen heights
		AppHelper helper = AppHelper.instance;
		// Scaling applies only when the height was read. Below 601 px the sizes are fixed; from
		// 601 to 800 px they are multiplied by the display density, so with density 1.5 the title
		// bar is (int)(38*1.5) = 57 px and the date text is (int)(7*1.5) = 10. Taller screens
		// leave titleBarHeight at -1 and the layout unchanged.
		if(helper.screenHeight != -1){
			LinearLayout dateSelector = (LinearLayout) findViewById(R.id.calendar_title);
			ViewGroup.LayoutParams params = dateSelector.getLayoutParams();
			int titleBarHeight = -1, dayNameSize = 0, prayerTimeSize = 0, dateSize = 0, titleSize = 0, subtitleSize = 0, lowerDateSize = 0;
			float factor = getResources().getDisplayMetrics().density;
			
			if(helper.screenHeight < 601){
				
				titleBarHeight = 28;
				dayNameSize = 9;
				prayerTimeSize = 11;
				dateSize = 9;
				lowerDateSize = 8;
				titleSize = 14;
				subtitleSize = 9;
				
			}else if(helper.screenHeight < 801){
				titleBarHeight = (int)(38 * factor);
				dayNameSize = (int)(7 * factor);
				prayerTimeSize = (int)(7 * factor);
				dateSize = (int)(7 * factor);
				lowerDateSize = (int)(6 * factor);
				titleSize = (int)(10 * factor);
				subtitleSize = (int)(8 * factor);
			}
			
			if(titleBarHeight != -1){
				
				// The bar height is in pixels, while the integer text sizes below are passed to
				// setTextSize(float), which reads them as scaled pixels.
				params.height = titleBarHeight;
				dateSelector.requestLayout();
				
				monthTitle.setTextSize(titleSize);
				monthSubtitle.setTextSize(subtitleSize);
				for(i = 0; i < 7; i ++){ dayLabels[i].setTextSize(dayNameSize); }
				for(i = 0; i < 8; i ++){
						prayerNameLabels[i].setTextSize(prayerTimeSize);
						prayerTimeValues[i].setTextSize(prayerTimeSize); 
				}
				
				for(i = 0; i < 6; i ++){ 
					for(j = 0; j < 7; j ++){ 
						int index = (i * 7) + (j);
						cellTextViews[(index * 2) + 0].setTextSize(dateSize);
						cellTextViews[(index * 2) + 1].setTextSize(lowerDateSize);
					}
				}
			}
		}
		
		locationInfoText = (TextView) findViewById(R.id.methodLocationInfo);
		settingsIcon = (ImageView) findViewById(R.id.icon_settings);
		dateAdjustmentButton = (LinearLayout) findViewById(R.id.btnDateAdjustment);
		dateAdjustmentLabel = (TextView) findViewById(R.id.labelDateAdjustment);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Stays hidden until the date adjustment button starts a rebuild.
		progressBar.setVisibility(View.INVISIBLE);
		
		helper = AppHelper.instance;
		// versionCode is set to 52 in refreshSettingsInfo. Any other value left in the shared
		// instance shows a warning toast.
		if(helper.versionCode != 52){
			Toast.makeText(this, "Version code did not match: " + 
		        helper.versionCode + "!=52", Toast.LENGTH_LONG).show();
		}
		
		// Default mode before refreshSettingsInfo reads the cached is_arabic value.
		isArabic = true;
		
		// Resets the cached alarm time each time the activity is created.
		helper.updateCache(0, "ALARM_TIME", "0");
		
		// Hijri "month-day" keys of the fixed holidays
		String[] holidays = {"1-1:Islamic New Year", "3-12:Milad un Nabi", "7-27:Laylat al-Mi'raj", "8-15:Laylat al-Bara'at",
				"9-1:Start of Ramadan", "9-27:Laylat al Kadr", "10-1:Eid-al-Fitr", "12-8:Hajj", "12-11:Hajj",
				"12-12:Hajj", "12-13:Hajj", "12-9:Day of Arafah", "12-10:Eid-al-Adha"};
		// Each entry is split at ":" into key and name, so no name here may contain a colon. The
		// four Hajj days are separate keys with the same name.
		holidayNames.clear();
		for(i = 0; i < holidays.length; i ++){
			String[] parts = holidays[i].split(":");
			holidayNames.put(parts[0], parts[1]);
		}
	}
	
	@Override
	public void onDestroy(){
		// Stops location callbacks so the manager does not keep calling into a destroyed activity.
		if(locationListener != null){
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
		}
		// If resetting AdManager throws, the method calls super.onDestroy and returns early, so
		// the media player cleanup below does not run on that path.
		try{
			AdManager.instance.reset();
			needsRefresh = true;
        }catch(Exception e){
        	e.printStackTrace();
        	super.onDestroy();
        	return;
        }
		
		// The media player is stopped, reset and released, then cleared, so a later daltara creates
		// a new one.
		try{
			DaltaraManager am = DaltaraManager.instance;
			am.daltaraView.setVisibility(View.INVISIBLE);
			MediaPlayer mediaPlayer = am.mediaPlayer;
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					am.mediaPlayer.stop();
				}
				am.mediaPlayer.reset();
				am.mediaPlayer.release();
				am.mediaPlayer = null;
			}
		}catch(Exception e){}
		
		super.onDestroy();
	}
	
	/**
	 * Registered in onResume on refresh passes and unregistered in every onPause.
	 */
	public BroadcastReceiver daltaraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Nothing is done on receipt.
        }
	};
	
	/**
	 * Shared by the navigation and feature buttons. When helper.dst is set, the click goes to
	 * AdManager.requestInterstitial with this activity as listener and the view id; otherwise the
	 * id goes to onChoice as decimal text, which onChoice parses back into its switch.
	 */
	public final View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppHelper helper = AppHelper.instance;
			if(helper.dst){ AdManager.instance.requestInterstitial(CalendarActivity.this, CalendarActivity.this, v.getId()); }
			else{ CalendarActivity.this.onChoice("" + v.getId()); }
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the blinking hint while paused; refreshSettingsInfo starts a new one if settings
		// are still incomplete.
		if(blinkHandler != null){
			blinkHandler.removeCallbacks(blinkRunnable); 
			blinkHandler = null;
			blinkRunnable = null;
		}
		daltaraReceiver.clearAbortBroadcast();
		
		// Pairs with the registration at the end of onResume.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(daltaraReceiver);
		
		AppHelper.instance.hideSystemUi(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume, or one after needsRefresh was set again, reloads; this early
		// return also skips the receiver registration below.
		if(!needsRefresh)return;
		
		// Posted to the main looper so the reload runs after onResume returns instead of inside
		// it.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// refreshSettingsInfo must run first: it sets isArabic, the location and the
				// purchase flags that the calendar setup and ads below read.
				refreshSettingsInfo();
				HijriCalendar hijri = HijriCalendar.instance;
				hijri.initialize(CalendarActivity.this, isArabic);
				
				// On the first pass nothing is selected yet, so the calendar's own selected day
				// for the current mode is used.
				if(selectedCellId == -1){
					selectedCellId = hijri.isHijri ? hijri.selectedHijriDay : hijri.selectedDay;
				}
				renderMonth(hijri.buildMonthGrid());
				
				try{
					DaltaraManager am = DaltaraManager.instance;
					// The daltara view and stop button are bound again on each pass, then the
					// launching intent is checked for a pending daltara and the alarm is
					// scheduled.
					am.daltaraView = (LinearLayout) findViewById(R.id.daltaraNotificationContainer);
					am.daltaraView.setVisibility(View.INVISIBLE);
					((ImageView) findViewById(R.id.stopButton)).setOnClickListener(new StopDaltaraClickListener(am));
					
					am.checkAndPlayDaltara(CalendarActivity.this, getIntent());
					am.scheduleAlarm(CalendarActivity.this);
					
				}catch(Exception ex){
					ex.printStackTrace();
				}
				AppHelper helper = AppHelper.instance;
				// All network steps, which are the update check, the calendar download and the
				// location request, run only when online.
				if(helper.isOnline(CalendarActivity.this)){
					UpdateChecker checker = UpdateChecker.instance;
					if(checker.pending){
						checker.context = CalendarActivity.this;
						if(helper.isOnline(CalendarActivity.this)){
							String packageName = getPackageName();
							try{
								// This plain assignment cannot throw ActivityNotFoundException, so
								// uri always ends up as the market form.
								checker.uri = "market://details?id=" + packageName;
							}catch(ActivityNotFoundException ex){
								checker.uri = "https://play.google.com/store/apps/details?id=" + packageName;
							}
							if(checker.uri != null){
								try{
									AppHelper.instance.loadAsync("AppUpdater", new String[]{ "action" }, 
											new String[]{ "versioncheck" }, checker);
								}catch(Exception ex){}
							}
						}
					}
					
					//************************* updated calendar process **************************************/// START 
					try{
						// Sends the last cached UPDATED_CALENDAR_TIME, or "" when none is stored,
						// and the country or default location. The response arrives in onResult
						// because this activity is the callback.
						String updateTime = helper.getCachedValue(CalendarActivity.this, "UPDATED_CALENDAR_TIME"), 
					    		   locationText = (helper.country!= null && !helper.country.isEmpty()) ? 
					    		   helper.country : helper.getDefaultLocation(CalendarActivity.this);
				    	helper.loadAsync(tag + "/onCreate()", new String[]{ "action", "updated_time", "calendarfor" }, 
								       new String[] { "updated_calendar2", (updateTime == null) ? "" : updateTime, locationText }, CalendarActivity.this);
					}catch(Exception e){ e.printStackTrace(); }
					
					//***************************** updated calendar process **************************************/// END
					/**  permission check **/
					try {
						// On API 23 and later, when both location permissions are denied, a
						// disclosure dialog is shown first. Its "Return" choice reaches onChoice,
						// which requests the permissions with code 1. Otherwise location is
						// requested at once.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationContext()
								.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
								getApplicationContext()
										.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
							
							AppHelper.instance.showSingleChoice(CalendarActivity.this, "Disclosure", 
								getResources().getString(R.string.disclosure), "Return", CalendarActivity.this);
							
						}else{
							requestLocation();
						}
						
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
				
				// setupAds runs before needsRefresh is cleared because its ad setup branch
				// requires needsRefresh to be true.
				setupAds();
				
				needsRefresh = false;
			}
		});
		
		// Listens for local broadcasts whose action is the package name plus ".CalendarActivity".
		LocalBroadcastManager.getInstance(this).registerReceiver(daltaraReceiver, new IntentFilter(this.getPackageName() + ".CalendarActivity"));
	}

	@Override
	public void onStart() {
		super.onStart();
		
        // This second settings button sets needsRefresh itself, so returning from the settings
        // screen reloads everything.
        findViewById(R.id.btnPrayerTimeSettings2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	needsRefresh = true;
                Intent i = new Intent(getApplicationContext(), PrayerTimeSettingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        
        findViewById(R.id.btnCloseSettingsDirection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				settingsInformation.setVisibility(View.INVISIBLE);
			}
		});
        
        // Opens the year dialog, whose "JumpYear" choice is handled in onChoice. Returning false
        // leaves the long press unconsumed.
        findViewById(R.id.calendar_title).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new YearJumpDialog(CalendarActivity.this, CalendarActivity.this, isArabic).show();
				return false;
			}
		});
        
        // Unless hourOffset is 7, builds a BillingClient around the PurchaseUpdateListener created
        // in setupAds, stores it on that listener and starts the connection. Any exception,
        // including a missing listener, is caught and printed.
        findViewById(R.id.btnAdfree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					AppHelper helper = AppHelper.instance;
					if(helper.hourOffset != 7){
						
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								PurchaseUpdateListener billing = purchaseUpdateListener;
								try{
									if(AppHelper.instance.hourOffset != 7){
										try{
											CalendarActivity activity = billing.activity;
											BillingClient billingClient = BillingClient.newBuilder(activity)
													.enablePendingPurchases().setListener(billing).build();
											billing.billingClient = billingClient;
											billingClient.startConnection(new BillingSetupListener(billing));
										}catch(Exception ex){
											ex.printStackTrace();
										}
									}
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
						});
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		// All these buttons share one listener; each view's id becomes the case key in onChoice.
		findViewById(R.id.leftArrow).setOnClickListener(buttonClickListener);
		findViewById(R.id.rightArrow).setOnClickListener(buttonClickListener);
		findViewById(R.id.calendar_title).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnPrayerTimeSettings).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnEvents).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnAllah).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnQuran).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnTasbeeh).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnShare).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnFacebook).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnPrayerTime).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnHelp).setOnClickListener(buttonClickListener);
		findViewById(R.id.btnQibla).setOnClickListener(buttonClickListener);

		// Both the review icon and the rating button open the store listing with the same extra
		// query text.
		findViewById(R.id.iconReview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper helper = AppHelper.instance;
				helper.openStoreListing(CalendarActivity.this, getPackageName(), "&reviewId=0");
			}
		});

		findViewById(R.id.btnRating).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper helper = AppHelper.instance;
				helper.openStoreListing(CalendarActivity.this, getPackageName(), "&reviewId=0");
			}
		});
		
		// The label was set by renderMonth: "-1 day" when the shown Hijri month has 30 in-month
		// days, which calls shiftHijriMonths, and "+1 day" otherwise, which calls
		// buildHijriMonths. The rebuild is posted so the spinner is shown before the work starts,
		// then hidden.
		dateAdjustmentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							if(dateAdjustmentLabel.getText().toString().equals("-1 day")){
								renderMonth(HijriCalendar.instance.shiftHijriMonths());
							}else{
								renderMonth(HijriCalendar.instance.buildHijriMonths());
							}
						}catch(Exception ex){ ex.printStackTrace(); }
						progressBar.setVisibility(View.INVISIBLE);
					}
				}, 0);
			}
		});
		
		// Opens the web page only when online; otherwise a toast asks for a connection.
		findViewById(R.id.iconMuthoSoft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(AppHelper.instance.isOnline(CalendarActivity.this)){
					Intent i = new Intent(Intent.ACTION_VIEW,
					    Uri.parse("http://www.appmaker.example"));
					startActivity(i);
				}else{
					Toast.makeText(CalendarActivity.this, "Connect to internet first", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// An anonymous SwipeTouchListener subclass with no overrides, so only its own handling
		// applies.
		findViewById(R.id.main).setOnTouchListener(new SwipeTouchListener(this) {});
		
		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CalendarActivity.this.finish();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Fills the 6x7 grid from months, one row per cell: [0] is the day text and [1] is a
	 * dash-separated date whose last part becomes the small lower label. Cells of the current
	 * month get view ids 1, 2, 3… in order, so a view id equals the day number within the shown
	 * month. cellIdToPosition maps that id back to the grid position.
	 */
	public final void renderMonth(String[][] months){
		// Reset so the first in-month cell of this grid sets it again.
		firstDayIndex = -1;
		HijriCalendar hijri = HijriCalendar.instance;
		monthTitle.setText(hijri.title.toUpperCase());
		monthSubtitle.setText(hijri.rangeTitle);
		
		EventRepository eventRepository = EventRepository.instance;
		// Events are rebuilt for the shown month from three sources below: stored records, cached
		// national entries and the holiday table.
		eventRepository.events.clear();
		cellIdToPosition.clear();
		
		int year = hijri.selectedYear;
		int month = hijri.selectedMonth + 1;
		// The zero-based selectedMonth is made one-based and padded, so index 2 becomes "03". The
		// prefix is used only when the main dates are Gregorian.
		String monthText = (month < 10 ? "0" : "") + month;
		String activeDataKeyPrefix = year + "-" + monthText + "-";
		int cellIndex = 0;
		nationalEvents.clear();
		
		// Every one of the 42 cells first gets the default colors and background, so nothing from
		// the previous month is left highlighted.
		for(int i = 0; i < 6 * 7; i ++) {
			cellDates[i] = null;
			cellTextViews[2 * i].setTextColor(calendarDateColor);
			cellTextViews[2 * i + 1].setTextColor(calendarDateColor);
			dayCells[i].setBackgroundResource(R.drawable.bg_date_cell);
			
			if(months[i][0] == null){continue;}
			// In-month day text is at most two characters, so longer text marks a cell outside the
			// month. Only its part after the last dash is shown, so a value ending "-29" shows
			// "29".
			if(months[i][0].length() > 2){
				cellTextViews[2 * i].setTextColor(otherMonthDateColor);
				cellTextViews[2 * i + 1].setTextColor(otherMonthDateColor);
				cellTextViews[2 * i].setText(months[i][0].substring(months[i][0].lastIndexOf("-") + 1));
				// Id -1 makes onDayClicked ignore clicks on this cell, even if it still has a
				// listener from an earlier render.
				dayCells[i].setId(-1);
				// cellIndex has not moved yet, so before the first in-month cell this entry
				// points 0 at the cell; after the last one, that day's own entry is kept.
				if(!cellIdToPosition.containsKey(cellIndex)) cellIdToPosition.put(cellIndex, i);
				cellDateKeys[i] = "";
				
			}else{
				if(firstDayIndex < 0)firstDayIndex = i;
				String activeDataKeyByDate = "";
				
				try {
					// Date key of this cell, used for cached calendar entries and stored events
					if(!isArabic) {
						int monthDay = Integer.parseInt(months[i][0]);
						String date = monthDay < 10 ? activeDataKeyPrefix + "0" + monthDay : activeDataKeyPrefix + monthDay;
						activeDataKeyByDate = date;
					}else {
						String gregorianDate[] = months[i][1].split("-");
						int gregorianMonth = Integer.parseInt(gregorianDate[1]), gregorianDay = Integer.parseInt(gregorianDate[2]);
						String date = gregorianMonth < 10? gregorianDate[0] + "-0" + gregorianMonth + "-" : gregorianDate[0] + "-" + gregorianMonth + "-";
						if(gregorianDay < 10){
							activeDataKeyByDate = date + "0" + gregorianDay;
						}else {
							activeDataKeyByDate = date + gregorianDay;
						}
					}
					cellDateKeys[i] = activeDataKeyByDate;
					AppHelper helper = AppHelper.instance;
					// Cached calendar entries are stored per location text under
					// "CE:<country>:<dateKey>", the same keys that onResult writes. A hit is
					// kept as a JSON array string indexed by grid position.
					String event = helper.getCachedValue(this, "CE:" + helper.country + ":" + activeDataKeyByDate);
					if(event != null){ nationalEvents.put("" + i, event); }
				}catch(Exception ex){ex.printStackTrace();}

				cellTextViews[2 * i].setText(months[i][0]);
				// The listeners read the view id when clicked, so they pick up the id assigned a
				// few steps below.
				dayCells[i].setOnClickListener(new View.OnClickListener() {
					@Override
                     public void onClick(View v) {
						try{
							clickedCellId = v.getId();
							onDayClicked();

						}catch(Exception ex){ex.printStackTrace();}
                     }
                });
				
				dayCells[i].setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
							try{
								clickedCellId = v.getId();
								// The position found from the day id gives a blank record,
								// prefilled with that position and date key, to the edit dialog.
								int position = cellIdToPosition.get(clickedCellId);
								new EventEditDialog(CalendarActivity.this, 
										new EventRecord(position, cellDateKeys[position], "", "", "", "", false), CalendarActivity.this).show();
								
							}catch(Exception ex){ex.printStackTrace();}
						return false;
					}
				});
				  

				// Pre-increment gives day 1 the id 1. With firstDayIndex 3, day 15 sits at
				// position 17 = 15 + 3 - 1, the formula used by onDayClicked and the selected
				// branch below.
				dayCells[i].setId(++ cellIndex);
				// isToday receives the day number parsed from the cell text.
				boolean isToday = hijri.isToday(Integer.parseInt(months[i][0]));
				
				if(isToday){
					selectedCellId = cellIndex;
					cellTextViews[2 * i].setTextColor(currentDateColor);
					cellTextViews[2 * i + 1].setTextColor(currentDateColor);
					dayCells[i].setBackgroundResource(R.drawable.rounded_rectangle_current_date_bg);
					updateRamadanInfo(selectedCellId);
				}else if(selectedCellId == Integer.parseInt(months[i][0]) && !hijri.isToday(selectedCellId)){  
					dayCells[selectedCellId + firstDayIndex - 1].setBackgroundResource(R.drawable.rounded_rectangle_selected_date_bg);
					updateRamadanInfo(selectedCellId);
				}
				
				String holidayKey = "";
				
				// Hijri mode keys holidays as "hijriMonth-day", matching holidayNames. Gregorian
				// mode uses the lower date text after its first dash, so a year-month-day label
				// gives month-day.
				if(isArabic){
					cellDates[i] = "" + cellIndex;
					holidayKey = (hijri.selectedHijriMonth+1) + "-" + cellIndex;
				}else{
					cellDates[i] = months[i][1].substring(months[i][1].indexOf("-") + 1);
					holidayKey = cellDates[i];
				}
				
				try {
					// Stored events use keys "EVENT|dateKey|..." and pipe-separated values. A
					// two-field value gets type "NONE"; otherwise the third field is the type, and
					// a fourth field sets the final flag to true.
					ArrayList<SearchResult> results = KeyValueStore.instance.search("EVENT|" + activeDataKeyByDate + "|", 0);
					for(SearchResult result : results){
						try{
							String[] keyParts = result.key.split("\\|");
							String[] valueParts = result.value.split("\\|");
							if(valueParts.length == 2){
								eventRepository.events.add(new EventRecord(i, keyParts[1], keyParts[2], 
										valueParts[0], valueParts[1], "NONE", false));
							}else{
								eventRepository.events.add(new EventRecord(i, keyParts[1], keyParts[2], 
										valueParts[0], valueParts[1], valueParts[2], valueParts.length == 4));
							}
						}catch(Exception ex){ex.printStackTrace();}
					}
					
				}catch(Exception ex){ex.printStackTrace();}

				try{
					if(nationalEvents.containsKey("" + i)){
						String event = nationalEvents.get("" + i);
						JSONArray events = new JSONArray(event);
						for(int k = 0; k < events.length(); k ++){
							// The ";;" separator is removed here, while buildEventsHtml splits on
							// it to get title and detail.
							EventRepository.instance.addEvent(i, activeDataKeyByDate, 
									events.getString(k).replace(";;", ""), "", "", "NATIONAL", false);
						}
					}
					
				}catch(Exception ex){ ex.printStackTrace(); }
				
				try{if(holidayNames.containsKey(holidayKey)){
					// A fixed holiday is added with its "month-day" key as the event type.
					EventRepository.instance.addEvent(i, activeDataKeyByDate, 
							holidayNames.get(holidayKey), "", "", holidayKey, false);
				}}catch(Exception ex){ ex.printStackTrace(); }
				
				// Written after the loop's out-of-month entries, so it overrides any entry put
				// there under this id.
				cellIdToPosition.put(cellIndex, i);
				// Paints holiday, national and today states; the selected flag is always false
				// during rendering.
				updateCellBackground(holidayKey, i, isToday, false);

			}
			// Lower label is the text after the last dash of the second value, for cells in and
			// outside the month.
			cellTextViews[2 * i + 1].setText(months[i][1].substring(months[i][1].lastIndexOf("-") + 1));
		}
		
		// The adjustment button exists only in Hijri mode. cellIndex now counts the month's days,
		// so 30 offers "-1 day" and 29 offers "+1 day".
		if(isArabic){
			dateAdjustmentButton.setVisibility(View.VISIBLE);
			if(cellIndex >= 30){
				dateAdjustmentLabel.setText("-1 day");
			}else{
				dateAdjustmentLabel.setText("+1 day");
			}
		}else{
			dateAdjustmentButton.setVisibility(View.INVISIBLE);
		}
	}
	
	public final void refreshSettingsInfo(){
		AppHelper helper = AppHelper.instance;
		// Once prayer_time_settings is cached, the setup hint is hidden.
		String value = helper.getCachedValue(this, "prayer_time_settings");
		if(value != null){ settingsInformation.setVisibility(View.INVISIBLE); }
		
		KeyValueStore store = KeyValueStore.instance;
		// The store is loaded from disk only once; later passes reuse its contents.
		if(!store.loaded){ store.load(this); }
		
		// Fills helper settings such as adjustment, city, calculation method and high latitude
		// method, which the rest of this method reads.
		helper.loadSettings(CalendarActivity.this);
		
		/* android ID as device unique ID */ 
		try{ helper.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); }catch(Exception ex){}
		// Country is replaced by the default location on every pass, before the completeness check
		// below.
		try{helper.country = helper.getDefaultLocation(CalendarActivity.this);}catch(Exception ex){}
		try{ helper.versionCode = 52; }catch(Exception ex){}
		
		// A missing or non-numeric PURCHASE_STATUS leaves hourOffset unchanged.
		try {
			String val = helper.getCachedValue(CalendarActivity.this, "PURCHASE_STATUS");
			helper.hourOffset = Integer.parseInt(val);
		}catch(Exception ex){}
		
		// dst is true for every hourOffset except 7 and decides whether clicks go through
		// interstitials and whether ads load.
		helper.dst = helper.hourOffset != 7;
		helper.packageName = this.getPackageName();
		
		// is_arabic is cached as "1" or "0" by the title toggle in onChoice; a missing or bad
		// value keeps Hijri mode.
		isArabic = true;
		try{
			isArabic = Integer.parseInt(helper.getCachedValue(this, "is_arabic")) == 1;
		}catch(Exception e){ }
		// Converts the selection into the day numbering of the current mode.
		selectedCellId = HijriCalendar.instance.selectDay(isArabic, selectedCellId);
		
		locationInfoText.setText("Please complete settings for precise prayer times");
		// 0xFFFFFF has a zero alpha byte, so the icon background is fully transparent.
		settingsIcon.setBackgroundColor(0xFFFFFF);
		
		// Stops any running blink before deciding whether to start one, so only one runnable
		// reposts itself.
		if(blinkHandler != null){
			blinkHandler.removeCallbacks(blinkRunnable); 
			blinkHandler = null;
			blinkRunnable = null;
		}
		
		try{
			// Settings count as incomplete when adjustment is zero or less or when city or country
			// is null or blank.
			if(helper.adjustment <= 0 || helper.city == null || 
				helper.country == null || helper.country.trim().isEmpty() || 
				helper.city.trim().isEmpty()){
				
				// Settings are incomplete: blink the hint and the settings icon
				blinkHandler = new Handler();
				// Each step increments blinkCount. An odd count shows the hint and an opaque red
				// icon for 1000 * (1 + 1) = 2000 ms; an even count clears both for 1000 ms.
				blinkHandler.post(blinkRunnable = new Runnable() {
				    @Override
				    public void run() {
				    	try{
				    		blinkCount++;
				    		if(blinkCount%2 == 0){
				    			locationInfoText.setText("");
				    			settingsIcon.setBackgroundColor(0xFFFFFF);
				    		}else{
								AppHelper helper = AppHelper.instance;
								String hint = (helper.city != null && 
										!helper.city.isEmpty()) ?
										"Please complete settings for precise prayer times, " + helper.city:
											"Please complete settings for precise prayer times";
								locationInfoText.setText(hint);
								settingsIcon.setBackgroundColor(0xFFFF0000);
				    		}
				    	}catch(Exception ex){
				    		ex.printStackTrace();
				    	}
				        blinkHandler.postDelayed(this, 1000 * ((blinkCount%2) + 1) );
				    }
				});
	        }else{
        		// Shows the method name indexed by calcMethod and the asr school "Hanafi" or
        		// "Sahfii". The city is appended only when it is longer than three characters.
        		String methodText = helper.adjustment > 0 ? 
        				CalculationMethod.NAMES[helper.calcMethod] + 
        				" & " + (helper.asrMethod ==
        				CalculationMethod.HANAFI ? "Hanafi" : "Sahfii") : 
        					"Please complete settings for precise prayer times";
        		
        		locationInfoText.setText(methodText + 
        				((helper.city != null && helper.city.length() > 3) ? 
        						", " + helper.city : ""));
        		
	        }
			
		}catch(Exception e){ e.printStackTrace(); }

		return;
	}
	
	public final void updateRamadanInfo(int activeCellId){
		HijriCalendar hijri = HijriCalendar.instance;
		try{
			// Rows are indexed by day number minus one, so day 1 reads row 0.
			Object[][] dayPrayerTimes = hijri.dayPrayerTimes;
			Object[] highlightedSalah = (dayPrayerTimes != null && dayPrayerTimes.length >= activeCellId) ? 
					dayPrayerTimes[activeCellId - 1] : null;
			if(highlightedSalah != null){
				// Each row entry is upper-cased into the name labels, and every label in the row
				// is first reset to white.
				for(int prayerIndex=0; prayerIndex<highlightedSalah.length; prayerIndex++){
					prayerNameLabels[prayerIndex].setTextColor(0xFFFFFFFF);
					prayerTimeValues[prayerIndex].setTextColor(0xFFFFFFFF);
					prayerNameLabels[prayerIndex].setText(highlightedSalah[prayerIndex].toString().toUpperCase());
				} 
			}
			
			AppHelper helper = AppHelper.instance;
			// In Hijri mode, highLatMethod 0 always turns the fasting view on, and 1 turns it on
			// only when the month title contains RAMADAN. Any other value, or Gregorian mode,
			// hides it.
			boolean ramadanHighlight = isArabic && ((helper.highLatMethod == 0) || (helper.highLatMethod == 1 && 
					hijri.title.toUpperCase().contains("RAMADAN")));
			
			if(ramadanHighlight){
				int ramadanHolidayTextColor = getResources().getColor(R.color.foreground_highlight_5prayertimes);
				prayerTimeValues[0].setTextColor(ramadanHolidayTextColor);
				prayerTimeValues[4].setTextColor(ramadanHolidayTextColor);
				prayerNameLabels[0].setTextColor(ramadanHolidayTextColor);
				prayerNameLabels[4].setTextColor(ramadanHolidayTextColor);
				if(highlightedSalah != null){
					try{
						findViewById(R.id.ramadanDurationContainer).setVisibility(View.VISIBLE);

						// Times like "4:30 AM" and "6:45 PM" lose their suffix. The end gets 720
						// minutes to move it past noon, and both get day * 1440. For day 10: start
						// = 240 + 14400 + 30 = 14670 and end = 360 + 15120 + 45 = 15525, so
						// duration is 855 minutes, shown as "14h 15m".
						String startInfo = highlightedSalah[0].toString().toUpperCase().replace(" AM", "");
						String endInfo = highlightedSalah[4].toString().toUpperCase().replace(" PM", "");

						String []startParts = startInfo.split(":");
						String []endParts = endInfo.split(":");

						// Minutes counted from the start of the month
						int fastStart = Integer.parseInt(startParts[0]) * 60 + 
								activeCellId * 24*60 + Integer.parseInt(startParts[1]);
						int fastEnd = Integer.parseInt(endParts[0]) * 60 + 
								(activeCellId * 24*60+720) + Integer.parseInt(endParts[1]);
						
						// Now is measured on the same scale using today's Hijri day, so it is
						// comparable only within the same month; the year and month checks below
						// handle other months for the bar.
						int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + 
								hijri.todayHijriDay * 24*60 + 
								Calendar.getInstance().get(Calendar.MINUTE);

						int duration = (fastEnd - fastStart);
						int hr = duration/60, min = (duration - hr*60);
						String durationText = (hr < 10 ? ("0" + hr) : hr) + "h " + 
						(min < 10 ? ("0" + min) : min) + "m";

						((TextView)findViewById(R.id.textRamadanDuration)).setText("Today's Fasting: " + durationText);

						int passedTime = (now-fastStart);

						// Before the fast starts the bar shows zero passed; after the end it shows
						// the full duration. In between, both parts are split into hours and
						// minutes.
						if(passedTime <= 0){
							passedTime = 0;
							((TextView)findViewById(R.id.textPassedTime)).setText("Passed 00h 00m");
							((TextView)findViewById(R.id.textRemainTime)).setText("Remain " + durationText);
						}else if(passedTime >= duration){
							passedTime = duration; 
							((TextView)findViewById(R.id.textPassedTime)).setText("Passed " + durationText);
							((TextView)findViewById(R.id.textRemainTime)).setText("Remain 00h 00m");
						}else{
							hr = passedTime/60;
							min = (passedTime - hr*60);

							String durationText2 = (hr < 10 ? ("0" + hr) : hr) + "h " + 
							(min < 10 ? ("0" + min) : min) + "m";
							((TextView)findViewById(R.id.textPassedTime)).setText("Passed " + durationText2);

							int remainingTime = (duration-passedTime);
							hr = remainingTime/60;
							min = (remainingTime - hr*60);
							durationText2 = (hr < 10 ? ("0" + hr) : hr) + "h " + 
							(min < 10 ? ("0" + min) : min) + "m";

							((TextView)findViewById(R.id.textRemainTime)).setText("Remain " + durationText2);  

						}

						// These overrides adjust only the bar weights: a past month shows full, a
						// future month empty. The text set above is left as it is.
						if(hijri.todayHijriYear > hijri.selectedHijriYear){
							passedTime = duration; 
						}else if(hijri.todayHijriYear < hijri.selectedHijriYear){
							passedTime = 0;
						}else if(hijri.todayHijriMonth > hijri.selectedHijriMonth){
							passedTime = duration; 
						}else if(hijri.todayHijriMonth < hijri.selectedHijriMonth){
							passedTime = 0;
						}

						LinearLayout passedLayout = (LinearLayout) findViewById(R.id.ramadanTimePassed),
								remainLayout = (LinearLayout) findViewById(R.id.ramadanTimeRemains);

						LinearLayout.LayoutParams pLayoutParams = (LinearLayout.LayoutParams) passedLayout.getLayoutParams(),
								rLayoutParams = (LinearLayout.LayoutParams) remainLayout.getLayoutParams();

						// Weights split the bar in proportion, so 300 of 855 minutes passed gives
						// weights 300 and 555.
						pLayoutParams.weight = passedTime;
						passedLayout.setLayoutParams(pLayoutParams);

						rLayoutParams.weight = duration - passedTime;
						remainLayout.setLayoutParams(rLayoutParams);
					}catch(Exception ex){
						ex.printStackTrace();
						// Any parse or lookup failure hides the whole fasting view.
						findViewById(R.id.ramadanDurationContainer).setVisibility(View.GONE);
					}
				}
			}else{
				findViewById(R.id.ramadanDurationContainer).setVisibility(View.GONE);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			// Returning here skips the current-prayer highlight below.
			return;
		}

		try{
			// The current prayer is drawn in black only when the shown day is today; a type of -1
			// marks no current prayer.
			if(hijri.isToday(activeCellId)){
				PrayerInfo p = PrayerUtils.getCurrentPrayer(CalendarActivity.this);
				int activePrayerIndex = p.type;
				if(activePrayerIndex > -1 ){
					prayerNameLabels[activePrayerIndex].setTextColor(0xFF000000);
					prayerTimeValues[activePrayerIndex].setTextColor(0xFF000000);
				}
			}
			
		}catch(Exception ex){ex.printStackTrace();}
	}

	@Override
	public void onChoice(Object choice) {
		/** trying to handle user's choices by opening corresponding activities or dialogs
		 * */
		try{
			// A "JumpYear" pair carries the year as text. In Hijri mode years 1400 to 1471 set the
			// Hijri year; otherwise years 1980 to 2050 set selectedYear. The grid is rebuilt even
			// when neither range matches.
			if(choice instanceof String[]){
				String choices[] = (String[]) choice;
				if(choices[0].equals("JumpYear")){
					int year = Integer.parseInt(choices[1]);
					HijriCalendar hijri = HijriCalendar.instance;
					if(hijri.isHijri && year > 1399 && year < 1472 /** hijri century limits year **/){
						hijri.loadYear(hijri.selectedHijriYear = year, hijri.isHijri);
					}else if(/** gregorian century limits year **/year > 1979 && year < 2051){
						hijri.loadYear(hijri.selectedYear = year, hijri.isHijri);
					}
					renderMonth(hijri.buildMonthGrid());
					return;
				}
			}
		}catch(Exception e){ e.printStackTrace(); }
		
		try{
			// Event dialog results re-render so new or edited stored events show. "Return" comes
			// from the disclosure dialog and asks for both location permissions with request code
			// 1.
			if(choice instanceof String && ((String)choice).startsWith("AddEvent")){
				renderMonth(HijriCalendar.instance.buildMonthGrid());
				return;
				
			}else if(choice instanceof String && ((String)choice).startsWith("UpdateEvent")){
				renderMonth(HijriCalendar.instance.buildMonthGrid());
				return;
				
			}else if(choice instanceof String && ((String)choice).startsWith("Return")){
				requestPermissions(new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION, 
						Manifest.permission.ACCESS_FINE_LOCATION}, 1);
				return;
			}
		}catch(Exception e){ e.printStackTrace(); }
		
		try{
			// Remaining choices are view ids as decimal text; text that is not a number throws and
			// is caught below.
			switch(Integer.parseInt(choice.toString())){
				case -1:
					this.finish();
				break;
				
				case R.id.btnQibla : {
					Intent i = new Intent(getApplicationContext(), QiblaActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(i);
				}	
				break;
				case R.id.btnPrayerTime : new RamadanTimeDialog(CalendarActivity.this).show();
				break;
				case R.id.btnShare: AppHelper.instance.shareApp(CalendarActivity.this, 
						false, getResources().getString(R.string.app_name) + " is an exciting " +
								"and useful app. I would like to share it with you.");
				break;
				case R.id.btnFacebook: AppHelper.instance.shareApp(CalendarActivity.this, 
						true, getString(R.string.app_name) +
								" is an exciting and useful app. I would like to share it with you.");
				break;
				case R.id.btnAllah : new NameOfAllahDialog(this).show();
				break;
				case R.id.btnHelp : new HelpDialog(this).show();
				break;
				case R.id.btnTasbeeh: {
					Intent i = new Intent(getApplicationContext(), TasbeehActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            startActivity(i);
				}
				break;
				case R.id.btnPrayerTimeSettings:
					needsRefresh = true;
					Intent i = new Intent(getApplicationContext(), PrayerTimeSettingActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				break;
				case R.id.btnEvents: {
					needsRefresh = true;
					Intent j = new Intent(getApplicationContext(), EventsActivity.class);
					j.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(j);
				}
				break;
				case R.id.btnQuran: {
					Intent m = new Intent(getApplicationContext(), MediaActivity.class);
					m.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(m);
				}
				break;
				case R.id.rightArrow:
					renderMonth(HijriCalendar.instance.nextMonth());
				break;
				case R.id.leftArrow:
					renderMonth(HijriCalendar.instance.previousMonth());
				break;
				// The title click toggles the mode, converts the selection, stores is_arabic for
				// later passes and re-renders.
				case R.id.calendar_title:
					isArabic = !isArabic;
					HijriCalendar hijri = HijriCalendar.instance;
					selectedCellId = hijri.selectDay(isArabic, selectedCellId);
					AppHelper helper = AppHelper.instance;
					helper.updateCache(0, "is_arabic", isArabic ? "1" : "0");
					renderMonth(hijri.buildMonthGrid());
				break;
				// This fixed value handles the last clicked cell again through onDayClicked.
				case 20151121: {
					onDayClicked();
				}
			}
		}catch(Exception e){ e.printStackTrace(); }

	}

	@Override
	public void onResult(int status, String data) {
		// Only status 1 with non-empty data is parsed.
		if(status == 1 && !data.isEmpty()) {
			try{
				final JSONObject calendar = new JSONObject(data);
				AppHelper helper;
				boolean invalidateAll = false;
				// When adjustment is nonzero, all "CE:<country>:" entries are removed before the
				// day entries are written under the same prefix. This prevents stale days from
				// remaining, and these are the keys renderMonth reads.
				if((helper=AppHelper.instance).adjustment != 0 && !calendar.isNull("calendardays")){
					try {
						KeyValueStore store = KeyValueStore.instance;
						String start = "CE:" + helper.country + ":";
						store.removeMatching(start, 0);
						
						JSONObject names = calendar.getJSONObject("calendardays");
						Iterator<String> iter = names.keys();
						while(iter.hasNext()){
							String key = iter.next();
							String value = names.getString(key);
							helper.updateCache(0, "CE:" + helper.country + ":" + key, value);
						}
						KeyValueStore.instance.saveAsync(this);
						invalidateAll = true;
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// updatedTime is cached for the next request, and each key of updatedCalendar is
				// cached under its own name.
				if(!calendar.isNull("updatedTime")) {
					try {
						String time = calendar.getString("updatedTime");
						helper.updateCache(0, "UPDATED_CALENDAR_TIME", time);
						
						String json = calendar.getString("updatedCalendar");
						if(!TextUtils.isEmpty(json)) {
							JSONObject object = new JSONObject(json);
							Iterator<String> keys = object.keys();
							while(keys.hasNext()){
								String key = keys.next();
								String value = object.getString(key);
								helper.updateCache(0, key, value);
							}
							KeyValueStore.instance.saveAsync(this);
							invalidateAll = true;
						}
					} catch (Exception e) { e.printStackTrace(); }
				}

				// After any cache change the calendar is set up again and the grid redrawn so the
				// new entries show.
				if(invalidateAll){
					HijriCalendar hijri = HijriCalendar.instance;
					hijri.initialize(CalendarActivity.this, isArabic);
					renderMonth(hijri.buildMonthGrid());
				}
					
			}catch(Exception e){ e.printStackTrace(); }
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Portrait orientation is requested again on every configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Ad setup runs only on a refresh pass. The attempt count becomes minAttempts plus 0 or 1
	 * at random. An abs of Integer.MIN_VALUE is still negative, but its remainder is 0.
	 */
	public void setupAds(){
		AppHelper helper = AppHelper.instance;
		// hourOffset 7 turns dst off and hides both the ad-free button and the ad container.
		if(helper.hourOffset == 7){
			helper.dst = false;
			findViewById(R.id.btnAdfree).setVisibility(View.GONE);
			findViewById(R.id.adViewContainer).setVisibility(View.GONE);
		}else if(needsRefresh) {
			// A new listener on each refresh pass is what the ad-free button's billing flow uses.
			purchaseUpdateListener = new PurchaseUpdateListener(this);
			
			AdManager adManager = AdManager.instance;
			adManager.activity = this;
			adManager.context = getApplicationContext();
			try{
				// Cached wait time and minimum attempts; a missing or bad value keeps AdManager's
				// previous one.
				adManager.waitMillis = Integer.parseInt(helper.getCachedValue(this, "INTERSTITIAL_AD_WAIT_TIME"));
			}catch(Exception ex){}
			try{
				adManager.minAttempts = Integer.parseInt(AppHelper.instance.getCachedValue(this, "MIN_INTERSTITIAL_ATTEMPT_COUNT"));
			}catch(Exception ex){}
			int random = new Random().nextInt();
			// With minAttempts 3 the count becomes 3 or 4.
			adManager.attemptCount = (random < 0 ? -random : random) % 2 + adManager.minAttempts;
			try{
				if(helper.dst && helper.isOnline(adManager.context)){
					// The initialized flag limits this setup to once until AdManager's state is
					// reset.
					if(!adManager.initialized){
						adManager.initialized = true;
						c.s.a.i(adManager.activity, NoOpAdListener.INSTANCE);
						adManager.showBanner(adManager.activity, helper.dst);
					}
				}else{
					// When ads are off or the device is offline, the ad container is hidden.
					adManager.activity.findViewById(R.id.adViewContainer).setVisibility(View.GONE);
				}
			}catch(Exception ex){}
		    // The banner call is repeated outside the try with the current dst value.
		    adManager.showBanner(this, AppHelper.instance.dst);
		}
	}
	
	/**
	 * Called once PURCHASE_STATUS 7 is cached: hides the ads as setupAds does for that status.
	 */
	public void onPurchaseCompleted(){
		setupAds();
	}
	
	public final void requestLocation(){
		try {
			//acquire a reference to the system Location Manager
			LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

			// Provider preference is GPS, then network, then passive; with none enabled nothing is
			// requested.
			String provider = LocationManager.GPS_PROVIDER;
			if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
				provider = null;
	    	}

		    if(provider == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){ 
		        provider = LocationManager.NETWORK_PROVIDER;
		    }

		    if(provider == null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)){
		        provider = LocationManager.PASSIVE_PROVIDER;
		    }

		    // The last known fix is applied first. A single listener then asks for updates at
		    // least 1000 ms and 1000 m apart.
		    if(provider != null){
		    	try {
		    		Location location = locationManager.getLastKnownLocation(provider);
			    	if(location != null){
			    		updateLocation(location);
			    	}
		    	}catch(Exception ex){
		    		ex.printStackTrace();
		    	}
		    	

		    	// Define a listener that responds to location updates; an earlier pass's listener is
		    	// removed first, so only one stays registered.
		    	if(locationListener != null){ locationManager.removeUpdates(locationListener); }
		    	locationListener = new LocationListener() {
		    	    @Override
		    	    public void onLocationChanged(Location location) {
		    	    	if(location != null){
				    		updateLocation(location);
				    	}
		    	    }

		    	    @Override
		    	    public void onStatusChanged(String provider, int status, Bundle extras) {
		    	     }

		    	    @Override
		    	    public void onProviderEnabled(String provider) {
		    	    }

		    	    @Override
		    	    public void onProviderDisabled(String provider) {
		    	    }
		    	};

		    	// Register the listener with the Location Manager to receive location updates
		    	locationManager.requestLocationUpdates(provider, 1000, 1000, locationListener);
		    }
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stores the fix, reverse-geocodes one address, and stores its country and city.
	 */
	public final void updateLocation(Location location){
		try {
			Geocoder geocoder = null;
		    List<Address> addresses = null;
		    // The geocoder uses the device locale for address names.
		    geocoder = new Geocoder(this, Locale.getDefault());
		    
		    AppHelper helper = AppHelper.instance;
		    helper.latitude = location.getLatitude();
		    helper.longitude = location.getLongitude();
		    // Only one address is requested and used.
		    addresses = geocoder.getFromLocation(helper.latitude, helper.longitude, 1);
		    if(addresses != null && addresses.size() > 0){
		    	Address address = addresses.get(0);
		    	String country = address.getCountryName();
			    String city = address.getSubLocality();

			    // City falls back from sublocality to locality, sub-admin area and admin area,
			    // then "".
			    if(city == null){ city = address.getLocality(); }
			    if(city == null){ city = address.getSubAdminArea(); }
			    if(city == null){ city = address.getAdminArea(); }
			    if(city == null){ 
			    	city = "";
			    }
			    
			    // Only when the country or city differs from the stored one does it try
			    // applyCityOffset; when that returns false, the device zone's raw offset in
			    // milliseconds is used, without daylight saving.
			    if(country != null && (!country.equalsIgnoreCase(helper.country) 
			    		|| !city.equalsIgnoreCase(helper.city))){
			    	if(!helper.applyCityOffset(this, country, city)){
			    		helper.timezoneOffset = Calendar.getInstance().getTimeZone().getRawOffset();
			    	}
			    }
			    	
			    // Country and city are replaced only when the geocoder gave them.
			    if(country != null){
			    	helper.country = country;
			    }
			    
			    if(city.length() > 0){
			    	helper.city = city;
			    }
			    
			    // Fields are written comma-separated in a fixed order, with -1 as the eighth
			    // field.
			    helper.updateCache(0, "prayer_time_settings", 
				       (helper.timezoneOffset) + "," +
				        helper.calcMethod + "," +
				        helper.country + "," +
				        helper.city + "," +
				        helper.latitude + "," +
				        helper.longitude + "," +
				        helper.asrMethod + "," +
				        -1+ "," +
				        helper.adjustment + "," +
				        helper.highLatMethod);
		    }
		    
		    // Settings, calendar year and grid are reloaded so the new location takes effect.
		    refreshSettingsInfo();
			HijriCalendar hijri = HijriCalendar.instance;
			helper.loadSettings(hijri.context);
			hijri.loadYear(hijri.isHijri ? hijri.selectedHijriYear : 
				hijri.selectedYear, hijri.isHijri);
			renderMonth(hijri.buildMonthGrid());

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	public final void onDayClicked(){
		try {
			// Ids of 0 or less, such as the -1 of cells outside the month, are ignored.
			if(clickedCellId > 0){
				HijriCalendar hijri = HijriCalendar.instance;
				// The previous selection is repainted without its selected flag, then the new one
				// with it. With firstDayIndex 3, old day 10 is position 12 and new day 15 is
				// position 17.
				int lastSelectedDate = selectedCellId + firstDayIndex - 1;
				boolean isToday = hijri.isToday(selectedCellId);
				
				// The holiday key is "hijriMonth-day" in Hijri mode and the stored cellDates text
				// otherwise, matching renderMonth.
				String calendarKey = isArabic ? (hijri.selectedHijriMonth + 1) + "-" + selectedCellId : cellDates[lastSelectedDate];
				updateCellBackground(calendarKey, lastSelectedDate, isToday, false);
				selectedCellId = clickedCellId;
				int newlySelectedDate = selectedCellId + firstDayIndex - 1; 
				isToday = hijri.isToday(selectedCellId);
				calendarKey = isArabic ? (hijri.selectedHijriMonth + 1) + "-" + clickedCellId : cellDates[newlySelectedDate];
				updateCellBackground(calendarKey, newlySelectedDate, isToday, true);
				updateRamadanInfo(clickedCellId);
				// The day's events dialog opens only when that position has a named event.
				if(EventRepository.instance.hasNamedEvent(newlySelectedDate)){
					new EventsDateDialog(CalendarActivity.this, newlySelectedDate, CalendarActivity.this).show();
				}
			}
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public final void updateCellBackground(String holidayKey, int cellIndex, boolean today, boolean selected) {
		// Bits: 1 for a national or named event, 16 for a fixed holiday, 256 for today and 4096
		// for selected. For example, today with a holiday gives 16 | 256 = 272. Each of the 16
		// combinations maps to a drawable below.
		int mask = 0;
		try{
			mask = nationalEvents.containsKey("" + cellIndex) ? 1 : 0;
		}catch(Exception ex){}
		
		try{
			if(holidayNames.containsKey(holidayKey)){
				mask |= 1<<4;
			}
		}catch(Exception ex){}

		try{
			if(EventRepository.instance.hasNamedEvent(cellIndex)){
				mask |= 1;
			}
		}catch(Exception ex){}
		
		if(today)mask |= 1<<8;
		if(selected)mask |= 1<<12;
		
		if(mask == 0){
			dayCells[cellIndex].setBackgroundResource(R.drawable.bg_date_cell);
			
		}else if(mask == 1){
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_national_date_bg);
			
		}else if(mask == 16){ //date(0x10)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_important_date_bg);
			
		}else if(mask == 17){ //date(0x11)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_national_date_bg);
			
		}else if(mask == 256){ //today
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_current_date_bg);
			
		}else if(mask == 257){ //date(0x101)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_current_and_important_date_bg);
			
		}else if(mask == 272){ // date(0x110)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_current_and_important_date_bg);
			
		}else if(mask == 273){ // date(0x111)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_current_and_important_date_bg); 
			
		}else if(mask == 4096){ //selected
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_date_bg);
			
		}else if(mask == 4097){ //date(0x1001)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_and_important_national_date_bg); 
			
		}else if(mask == 4112){ //date(0x1010)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_and_important_national_date_bg); 
			
		}else if(mask == 4113){ // date(0x1011)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_and_important_national_date_bg); 
			
		}else if(mask == 4352){ //date(0x1100)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_current_date_bg); 
			
		}else if(mask == 4353){ //date(0x1101)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_current_and_important_date_bg); 
			
		}else if(mask == 4368){ //date(0x1110)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_current_and_important_date_bg); 
			
		}else if(mask == 4369){ //date(0x1111)
			dayCells[cellIndex].setBackgroundResource(R.drawable.rounded_rectangle_selected_current_and_important_date_bg); 
			
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	        int[] grantResults) {
	    
		switch (requestCode) {
	        // Only request code 1 is handled, and only the first result, coarse location, is
	        // checked before location is requested.
	        case 1: // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                requestLocation();
	            }
	            return;
	        }
	}
	
	public String buildEventsHtml(String calendarDate){
		String events = "";
		try{
			// Key is the grid position as decimal text, as stored by renderMonth.
			if(nationalEvents.containsKey(calendarDate)){
				String event = nationalEvents.get(calendarDate);
				JSONArray eventArray = new JSONArray(event);
				for(int index = 0; index < eventArray.length(); index ++){
					try{
						// Each entry's part before ";;" becomes an h2 and a non-blank part after
						// it an h3. An entry without ";;" keeps its h2, and the failure on the
						// missing part is caught for that entry alone.
						String[] element = eventArray.getString(index).split(";;");
						events+="<h2>" + element[0] + "</h2>";
						if(element[1].trim().length() > 0)
							events+="<h3>" + element[1] + "</h3>";
					} catch(Exception e){ e.printStackTrace(); }
				}
			}
		} catch(Exception e){ e.printStackTrace(); }
		return events;
	}

}
