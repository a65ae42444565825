/*
 * Shows a battery overview screen with a progress wheel for the charge level, voltage,
 * temperature, uptime and estimated time remaining, an eight-hour chart of logged levels, toggles
 * for Wi-Fi, Bluetooth and screen brightness, and a quick-action menu that opens system settings.
 * Battery broadcasts go through BatteryReceiver into a wrapper logger, which stores each reading
 * with the database logger and then refreshes the text and the remaining-time estimate. A handler
 * that holds the activity only weakly drives periodic refreshes: uptime every second, the chart
 * every six minutes, and the toggles on demand. onResume registers the battery receiver and starts
 * these loops, and onPause undoes both. The Wi-Fi/Bluetooth receiver lives from onCreate to
 * onDestroy, and a confirmed single tap that reaches the activity's own touch handling closes it.
 */
package com.dorrazo.android.widgets;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.androidplot.Plot;
import com.androidplot.PlotListener;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;
import com.dorrazo.android.widgets.estimate.IBatteryLifeEstimator;
import com.dorrazo.android.widgets.estimate.SimpleEstimationCalculator;
import com.dorrazo.android.widgets.settings.BluetoothStateTracker;
import com.dorrazo.android.widgets.settings.StateTracker;
import com.dorrazo.android.widgets.settings.WifiStateTracker;
import com.dorrazo.android.widgets.ui.ActionItem;
import com.dorrazo.android.widgets.ui.QuickAction;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.todddavies.components.progressbar.ProgressWheel;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Date;

public class BatteryOverview extends Activity {
	private static final boolean DEBUG = false;
	/**
	 * Request code for the preferences screen; onActivityResult matches it to reapply the latest
	 * stored reading, for example after the temperature unit changes.
	 */
	private static final int CHANGE_PREFERENCES = 0x1212;
	/**
	 * Backlight thresholds on the 0..255 system scale: above 102 counts as high, above 30 as low,
	 * 30 and below as minimum; 30 is also the floor whenever brightness is written, and 255
	 * converts a ratio into a level.
	 */
	private static final int DEFAULT_BACKLIGHT = 102;
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int MINIMUM_BACKLIGHT = 30;
	private static final String LOGTAG = "BatteryOverview";
	/**
	 * Resource suffixes appended to the wheel's percentage text and the voltage text.
	 */
	private CharSequence mPercentage;
	private CharSequence mVoltageUnit;
	
	private XYPlot mGauge;
	private IntentFilter mBatteryFilter;
	/**
	 * Registered only between onResume and onPause, so readings arrive only while the screen is in
	 * the foreground.
	 */
	private BroadcastReceiver mBatteryReceiver;
	private IntentFilter mControlStateFilter;
	/**
	 * Registered in onCreate and unregistered in onDestroy, unlike the battery receiver.
	 */
	private BroadcastReceiver mControlStateReceiver;
	private QuickAction mQuickAction;
	private GestureDetector mDetector;
	private MyHandler mHandler;
	
	private View mSettings;
	private View mPreferences;
	private TextView mUptime;
	private TextView mVoltage;
	private TextView mTemp;
	private ProgressWheel mWheel;
	private LevelSeries mSeries;
	
	/**
	 * Ids given to the quick-action items; onItemClick switches on them to choose the settings
	 * intent.
	 */
	private static final int ID_QA_WIFI = 0x1234;
	private static final int ID_QA_BT = 0x1235;
	private static final int ID_QA_GPS = 0x1236;
	private static final int ID_QA_PREF = 0x1237;
	
	private StateTracker mWifiState;
	private StateTracker mBluetoothState;
	
	/**
	 * The battery-state and gauge messages reschedule themselves, and the controls message is
	 * one-shot.
	 */
	private static final int EVENT_UPDATE_BATTERY_STATE = 500;
	private static final int EVENT_UPDATE_GAUGE = 600;
	private static final int EVENT_UPDATE_CONTROLS = 700;
	
	/**
	 * Holds the activity through a WeakReference so queued delayed messages keep no strong
	 * reference to it.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<BatteryOverview> mOverview;
		
		public MyHandler(BatteryOverview activity) {
			mOverview = new WeakReference<BatteryOverview>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// Once the activity has been collected, messages are dropped and nothing is
			// rescheduled, which ends the periodic chains.
			BatteryOverview overview = mOverview.get();
			if (overview != null) {
				switch (msg.what) {
					case EVENT_UPDATE_BATTERY_STATE:
						overview.updateTimes();
						// Reposts itself every second until onPause removes pending messages of
						// this type.
						sendEmptyMessageDelayed(EVENT_UPDATE_BATTERY_STATE,DateUtils.SECOND_IN_MILLIS);
						break;
					case EVENT_UPDATE_GAUGE:
						overview.updateGauge();
						// The chart is reloaded from the log every six minutes.
						sendEmptyMessageDelayed(EVENT_UPDATE_GAUGE,DateUtils.MINUTE_IN_MILLIS * 6);
						break;
					case EVENT_UPDATE_CONTROLS:
                        // Sent by the state receiver, by the brightness click, and once in
                        // onResume, with no repeat.
                        overview.updateControlState();
						break;
					default:
						super.handleMessage(msg);
						break;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The widget launch sets the "widget" extra; both branches send the same event, with value
		// 1 for a widget launch and 0 otherwise.
		boolean fromWidget = getIntent().getBooleanExtra("widget", false);
		if (fromWidget) {
			if (Constants.sGaEnabled)
				EasyTracker.getInstance(this).send(MapBuilder.createEvent("activity", "behavior", "invoked_by_widget_press", 1L).build());
		} else if (Constants.sGaEnabled)
			EasyTracker.getInstance(this).send(MapBuilder.createEvent("activity", "behavior", "invoked_by_widget_press", 0L).build());
		
		setContentView(R.layout.overview_dialog);
		// Preferences are synced before anything reads BatterySettings, such as the Celsius check
		// in updateBatteryInformation.
		BatterySettings.getInstance().syncSharedPreferences(this,PreferenceManager.getDefaultSharedPreferences(this));
		
		final Resources res = getResources();
		
		mGauge = (XYPlot) findViewById(R.id.battery_gauge);
		mGauge.setRangeStep(XYStepMode.SUBDIVIDE, 5);
		mGauge.setDomainStep(XYStepMode.SUBDIVIDE, 8);
		
		// The domain window and the axis labels are both anchored to this single moment, taken
		// once in onCreate, so the chart spans the eight hours before the screen opened.
		final long now = new Date().getTime();
		mGauge.setDomainBoundaries(now - (DateUtils.HOUR_IN_MILLIS * 8), now, BoundaryMode.FIXED);
		mGauge.setRangeBoundaries(0, 100, BoundaryMode.FIXED);
		mGauge.setRangeValueFormat(new DecimalFormat("#"));
		mGauge.setDomainValueFormat(new Format() {
			@Override
			public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
				// Domain values arrive as Doubles holding epoch milliseconds, and the label is
				// whole hours before now, truncated; a point 3.5 hours old gives 3, so it shows
				// "3H", and the left edge shows "8H".
				Date logTime = new Date(((Double)object).longValue());
				long diff =  (now - logTime.getTime()) / DateUtils.HOUR_IN_MILLIS;
				buffer.append(String.valueOf(diff) + "H");
				return buffer;
			}
			@Override
			public Object parseObject(String string, ParsePosition position) {
				// Parsing is not supported; only formatting is used for the labels.
				return null;
			}
		});
		
		// With the title, legend and axis-label widgets removed, the following lines place the
		// graph widget at 0,0 with no margins or padding so it fills the whole plot.
		mGauge.getLayoutManager().remove(mGauge.getTitleWidget());
		mGauge.getLayoutManager().remove(mGauge.getLegendWidget());
		mGauge.getLayoutManager().remove(mGauge.getRangeLabelWidget());
		mGauge.getLayoutManager().remove(mGauge.getDomainLabelWidget());
		mGauge.setBorderStyle(Plot.BorderStyle.SQUARE, 0.0f, 0.0f);
		mGauge.getBorderPaint().setColor(Color.TRANSPARENT);
		mGauge.setPlotMargins(0, 0, 0, 0);
		mGauge.setPlotPadding(0, 0, 0, 0);
		mGauge.getGraphWidget().position(0, XLayoutStyle.ABSOLUTE_FROM_LEFT, 0, YLayoutStyle.ABSOLUTE_FROM_TOP);
		mGauge.getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
		mGauge.getBackgroundPaint().setColor(res.getColor(R.color.gauge_background_color));
		mGauge.getGraphWidget().getGridBackgroundPaint().setColor(Color.TRANSPARENT);
		mGauge.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
		mGauge.getGraphWidget().getDomainOriginLinePaint().setColor(Color.TRANSPARENT);
		mGauge.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
		mGauge.getGraphWidget().getRangeGridLinePaint().setColor(res.getColor(R.color.gauge_plot_grid_line_color));
		mGauge.getGraphWidget().getRangeOriginLinePaint().setColor(res.getColor(R.color.gauge_plot_grid_line_color));

		mGauge.getGraphWidget().getDomainLabelPaint().setColor(res.getColor(android.R.color.tertiary_text_dark));
		mGauge.getGraphWidget().getRangeLabelPaint().setColor(res.getColor(android.R.color.tertiary_text_dark));
		mGauge.getGraphWidget().setRangeLabelHorizontalOffset(res.getDimension(R.dimen.gauge_range_label_horizontal_offset));
		mGauge.getGraphWidget().setRangeLabelVerticalOffset(res.getDimension(R.dimen.gauge_range_label_vertical_offset));
		mGauge.getGraphWidget().setDomainLabelVerticalOffset(res.getDimension(R.dimen.gauge_domain_label_vertical_offset));
		
		LineAndPointFormatter domainFormatter = new LineAndPointFormatter();
		domainFormatter.setPointLabelFormatter(new PointLabelFormatter());
		domainFormatter.configure(this, R.xml.line_point_formatter_battery_levels);
		
		// Vertical gradient for the area under the line, running from the top to the gauge height;
		// CLAMP repeats the end colors beyond that span.
		domainFormatter.getFillPaint().setShader(
				new LinearGradient(
						0,0,
						0,res.getDimension(R.dimen.overview_gauge_height),
						res.getColor(R.color.gauge_plot_series_fill_color), 
						res.getColor(R.color.gauge_plot_series_fill_color2),
						Shader.TileMode.CLAMP));
		
		domainFormatter.getLinePaint().setAntiAlias(true);
		domainFormatter.getLinePaint().setStrokeJoin(Paint.Join.ROUND);
		// A corner radius of 10 rounds the joints between successive points.
		domainFormatter.getLinePaint().setPathEffect(new CornerPathEffect(10));
		
		// The series starts with no data, so its size is 0 until updateGauge loads the logs.
		mSeries = new LevelSeries(null,0,"Levels");
		mGauge.addSeries(mSeries,domainFormatter);
		
		// Installs a striped grid background after a draw, because the grid rectangle is only
		// known once the plot has been laid out.
		mGauge.addListener(new PlotListener() {
			private RectF mRect;
			
			@Override
			public void onBeforeDraw(Plot source, Canvas canvas) {
			}
			
			@Override
			public void onAfterDraw(Plot source, Canvas canvas) {
				XYPlot view = (XYPlot) source;
				RectF rect = view.getGraphWidget().getGridRect();
				// The shader is rebuilt only when a grid rectangle first appears or changes;
				// without this check the redraw() below would re-enter this callback forever.
				if ((mRect == null && rect != null) || (rect != null && !rect.equals(mRect))) {
					mRect = rect;
					int color1 = res.getColor(R.color.gauge_plot_background_color_1);
					int color2 = res.getColor(R.color.gauge_plot_background_color_2);
					
					// Seven alternating colors give seven vertical bands.
					int[] colors = new int[] {
							color1,
							color2,
							color1,
							color2,
							color1,
							color2,
							color1
					};
					
					// A 7x1 bitmap is scaled unfiltered to the grid width, then CLAMP across and
					// REPEAT down so each column holds one color for the full height; a 700 px
					// grid gives bands 100 px wide.
					Bitmap bmp = Bitmap.createBitmap(colors,7,1,Bitmap.Config.ARGB_8888);
					BitmapShader myShader = new BitmapShader(Bitmap.createScaledBitmap(bmp, (int)mRect.width(), 1, false),Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
					Matrix m = new Matrix();
					// Shifts the stripes so they start at the grid's top-left corner rather than
					// the canvas origin.
					m.setTranslate(mRect.left, mRect.top);
					myShader.setLocalMatrix(m);
					view.getGraphWidget().getGridBackgroundPaint().setShader(myShader);
					// The earlier transparent color has zero alpha, which would also hide the
					// shader; an opaque color restores full alpha while the shader supplies the
					// pixels.
					mGauge.getGraphWidget().getGridBackgroundPaint().setColor(Color.BLACK);
					// Redraws so the new shader shows; the rectangle check above stops this from
					// looping.
					source.redraw();
				}
			}
		});
		
		mWheel = (ProgressWheel) findViewById(R.id.percentage_spinner);
		mUptime = (TextView) findViewById(R.id.uptime);
		mVoltage = (TextView) findViewById(R.id.voltage);
		mTemp = (TextView) findViewById(R.id.temperature);
		mVoltageUnit = getText(R.string.voltage_unit);
		mPercentage = getText(R.string.percentage);
		mHandler = new MyHandler(this);
		// Passes Wi-Fi or Bluetooth broadcasts to the matching tracker, then always queues a
		// refresh of all three toggles.
		mControlStateReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
		    	String action = intent.getAction();
		    	if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
		    		// mWifiState is assigned below but before registerReceiver runs, so it is set
		    		// by the time a broadcast can arrive.
		    		mWifiState.onActualStateChange(context, intent);
				} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
					mBluetoothState.onActualStateChange(context, intent);
				}
					
                mHandler.sendEmptyMessage(EVENT_UPDATE_CONTROLS);
		    }
		};
		mWifiState = new WifiStateTracker();
		mWifiState.setViewBinder(new StateTracker.ViewBinder<View>() {
			@Override
			public void bindView(final Context context, View views) {
				final ToggleButton btn = (ToggleButton) views.findViewById(R.id.wifi_toggle);
				// Only off, on and switching are handled; any other value leaves the button as it
				// was. The click listener is reattached on every binding.
				switch (mWifiState.getTriState(context)) {
					case StateTracker.STATE_DISABLED:
						btn.setEnabled(true);
						btn.setChecked(false);
						break;
					case StateTracker.STATE_ENABLED:
						btn.setEnabled(true);
						btn.setChecked(true);
						break;
					case StateTracker.STATE_INTERMEDIATE:
						btn.setEnabled(false);
						if (mWifiState.isTurningOn()) {
							btn.setChecked(true);
						} else {
							btn.setChecked(false);
						}
						break;
					default:
						break;
				}
				
				// A new listener is set on each binding; the tracker changes the real radio state,
				// and the resulting broadcast rebinds the button.
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Constants.sGaEnabled) {
							EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
									"ui_action",     // Event category (required)
									"button_press",  // Event action (required)
									"wifi_toggle_button",   // Event label
									btn.isChecked() ? 0L : 1L	// Event value
									).build());
						}
						
						mWifiState.toggleState(context);
					}
				});
			}
		});
		mBluetoothState = new BluetoothStateTracker();
		mBluetoothState.setViewBinder(new StateTracker.ViewBinder<View>() {
			@Override
			public void bindView(final Context context, View views) {
				final ToggleButton btn = (ToggleButton) views.findViewById(R.id.bluetooth_toggle);
				// Uses the same tri-state mapping as the Wi-Fi binder, with a disabled button
				// while the radio is switching.
				switch (mBluetoothState.getTriState(context)) {
					case StateTracker.STATE_DISABLED:
						btn.setEnabled(true);
						btn.setChecked(false);
						break;
					case StateTracker.STATE_ENABLED:
						btn.setEnabled(true);
						btn.setChecked(true);
						break;
					case StateTracker.STATE_INTERMEDIATE:
						btn.setEnabled(false);
						if (mBluetoothState.isTurningOn()) {
							btn.setChecked(true);
						} else {
							btn.setChecked(false);
						}
						break;
					default:
						break;
				}
				
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Constants.sGaEnabled) {
							EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
									"ui_action",     // Event category (required)
									"button_press",  // Event action (required)
									"bt_toggle_button",   // Event label
									btn.isChecked() ? 0L : 1L // Event value
									).build());
						}
						
						// The button is resynced when the Bluetooth state broadcast triggers the
						// controls refresh.
						mBluetoothState.toggleState(context);
					}
				});
			}
		});
		mControlStateFilter = new IntentFilter();
		mControlStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mControlStateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		
		registerReceiver(mControlStateReceiver, mControlStateFilter);
		
		final BatteryLogger databaseLogger = new DatabaseBatteryLogger(this); 
		// Each reading is handed to the database logger first, so the display refresh, which
		// queries Utils.getLatestBatteryLog and the estimator, runs after the reading has been
		// logged.
		final BatteryLogger loggersWrapper = new BatteryLogger() {
			@Override
			public void log(ContentValues values) {
				databaseLogger.log(values);
				
				updateBatteryInformation(values);
				updateRemaining();
			}
		};
		
		// The receiver feeds the wrapper; the filter is only registered in onResume.
		mBatteryReceiver = new BatteryReceiver(loggersWrapper);
		mBatteryFilter = new IntentFilter();
		mBatteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		
		ActionItem wifiItem 	= new ActionItem(ID_QA_WIFI, res.getDrawable(R.drawable.ic_wifi));
		ActionItem btItem 		= new ActionItem(ID_QA_BT, res.getDrawable(R.drawable.ic_bt));
		ActionItem gpsItem 		= new ActionItem(ID_QA_GPS, res.getDrawable(R.drawable.ic_gps));
		ActionItem prefItem 	= new ActionItem(ID_QA_PREF, res.getDrawable(R.drawable.ic_pref));
		
		// Menu with four entries, shown anchored to the settings view.
		mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(wifiItem);
		mQuickAction.addActionItem(btItem);
		mQuickAction.addActionItem(gpsItem);
		mQuickAction.addActionItem(prefItem);
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				Intent intent = null;
				
				switch (actionId) {
					case ID_QA_WIFI:
						if (Constants.sGaEnabled) {
							EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
									"ui_action",     // Event category (required)
									"button_press",  // Event action (required)
									"wifi_button",   // Event label
									null)            // Event value
									.build());
						}
						
			        	intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						break;
					case ID_QA_BT:
						if (Constants.sGaEnabled) {
							EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
									"ui_action",     // Event category (required)
									"button_press",  // Event action (required)
									"bt_button",   // Event label
									null)            // Event value
									.build());
						}
						
			        	intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
						break;
					case ID_QA_GPS:
						if (Constants.sGaEnabled) {
							EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
									"ui_action",     // Event category (required)
									"button_press",  // Event action (required)
									"gps_button",   // Event label
									null)            // Event value
									.build());
						}
			        	
			        	intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						break;
					case ID_QA_PREF:
						if (Constants.sGaEnabled) {
							EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
									"ui_action",     // Event category (required)
									"button_press",  // Event action (required)
									"preferences_button",   // Event label
									null)            // Event value
									.build());
						}
			        	
			        	intent = new Intent(BatteryOverview.this, BatteryPreferences.class);
						break;
					default:
						// Any id other than the four items added above throws.
						throw new IllegalArgumentException("Unknow action id:" + actionId);
				}
				
				// Resolves the intent first so a missing settings screen shows a toast instead of
				// failing.
				ResolveInfo ri = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
				
				if (ri == null) {
	        		String text = res.getString(R.string.not_supported);
	        		Toast toast = Toast.makeText(BatteryOverview.this,text, Toast.LENGTH_SHORT);
	        		toast.show();
				} else {
					try {
						// Only the preferences screen uses a result code; a negative request code
						// starts the activity without a result callback.
						startActivityForResult(intent, (actionId == ID_QA_PREF) ? CHANGE_PREFERENCES : -1);
					} catch (Exception e) {
						String text = res.getString(R.string.not_supported);
		        		Toast toast = Toast.makeText(BatteryOverview.this,text, Toast.LENGTH_SHORT);
		        		toast.show();
					}
				}
			}
		});
		
		mSettings = findViewById(R.id.settings);
		mSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Constants.sGaEnabled) {
					EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
							"ui_action",     // Event category (required)
							"button_press",  // Event action (required)
							"settings_button",   // Event label
							null)            // Event value
							.build());
				}
				
				mQuickAction.show(v);
			}
		});

		// Fed from onTouchEvent; a confirmed single tap closes the screen.
		mDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (Constants.sGaEnabled) {
					EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
							"ui_action",     // Event category (required)
							"gesture",  	 // Event action (required)
							"click_outside", // Event label
							null)            // Event value
							.build());
				}
				finish();
				return true;
			}
		});
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  if (Constants.sGaEnabled) {
		  EasyTracker.getInstance(this).activityStart(this);
	  }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once, and
		// the loops below start on resume.
		registerReceiver(mBatteryReceiver, mBatteryFilter);
		mHandler.sendEmptyMessage(EVENT_UPDATE_BATTERY_STATE);
		mHandler.sendEmptyMessage(EVENT_UPDATE_GAUGE);
		mHandler.sendEmptyMessage(EVENT_UPDATE_CONTROLS);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mBatteryReceiver);
		// Pending messages are removed so the self-repeating chains stop; otherwise each resume
		// would add another parallel chain.
		mHandler.removeMessages(EVENT_UPDATE_BATTERY_STATE);
		mHandler.removeMessages(EVENT_UPDATE_GAUGE);
		mHandler.removeMessages(EVENT_UPDATE_CONTROLS);
	}
	
	@Override
	protected void onStop() {
	  super.onStop();
	  if (Constants.sGaEnabled) {
		  EasyTracker.getInstance(this).activityStop(this);
	  }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
		unregisterReceiver(mControlStateReceiver);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CHANGE_PREFERENCES) {
        	// Reapplies the most recent stored reading, for instance with a new temperature unit;
        	// it is null when nothing has been logged.
        	ContentValues values = Utils.getLatestBatteryLog(this);
			if (values != null) 
				updateBatteryInformation(values);
        } else {
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if (mDetector.onTouchEvent(event)) {
			return true;
		}else {
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * Rebinds all three toggles from the current system state.
	 */
	private void updateControlState() {
		View controls = findViewById(R.id.controls);
		
		mWifiState.bindView(this, controls);
		mBluetoothState.bindView(this, controls);
		bindBrightnessView(this, controls);
	}
	
	private void updateBatteryLevel(int level,int scale) {
		// The wheel takes degrees: 42% gives 360*42/100 = 151 by integer division; 15% and below
		// is red, 16 to 30% yellow, and above that green.
		int scaledLevel = Utils.scaleLevel(level, scale);
		mWheel.setProgress(360 * scaledLevel / 100);
		Resources res = getResources();
		
		if (scaledLevel <= 15) {
			mWheel.setBarColor(res.getColor(R.color.widget_gauge_wheel_red));
		} else if (scaledLevel <= 30) {
			mWheel.setBarColor(res.getColor(R.color.widget_gauge_wheel_yellow));
		} else {
			mWheel.setBarColor(res.getColor(R.color.widget_gauge_wheel_green));
		}
		
		mWheel.setText(String.valueOf(scaledLevel) + mPercentage);
	}
	
	private void updateBatteryInformation(ContentValues values) {
		Integer level = values.getAsInteger(BatteryManager.EXTRA_LEVEL);
		Integer scale = values.getAsInteger(BatteryManager.EXTRA_SCALE);
		updateBatteryLevel(level, scale);
		// Voltage is stored in millivolts, so 4123 becomes "4.123"; the text goes through
		// Html.fromHtml so markup in the unit resources is rendered.
		String voltageString = String.valueOf(values.getAsFloat(BatteryManager.EXTRA_VOLTAGE) / 1000);
		mVoltage.setText(Html.fromHtml(voltageString + mVoltageUnit));

		// Temperature is stored in tenths of a degree Celsius: 315 gives 31.5 °C, or 31.5*9/5+32 =
		// 88.7 °F, formatted to at most two decimals.
		Float temperature = values.getAsFloat(BatteryManager.EXTRA_TEMPERATURE) / 10;
		DecimalFormat df = new DecimalFormat("#.##");
		
		if (!BatterySettings.getInstance().useCelsius()) {
			temperature = (temperature * 9/5) + 32;
			mTemp.setText(Html.fromHtml(df.format(temperature) + getResources().getText(R.string.degree)+getResources().getText(R.string.degree_f)));
		} else {
			mTemp.setText(Html.fromHtml(df.format(temperature) + getResources().getText(R.string.degree)+getResources().getText(R.string.degree_c)));
		}
	}
	
	private void updateGauge() {
		// Loads every stored log, newest first, and replaces the series data before redrawing.
		ContentValues[] rawData = Utils.getBatteryLogs(this, null, null, "timestamp DESC");
		mSeries.setData(rawData);
		mGauge.redraw();
	}
	
	private void updateTimes() {
		// Time since boot, including deep sleep; zero is bumped to 1 before formatting.
		long ut = SystemClock.elapsedRealtime();
		
		if (ut == 0) {
		    ut = 1;
		}
		
		String uptime = Utils.epochToReadableTime(ut, true);
		mUptime.setText(uptime);
	}
	
	private void updateRemaining() {
		IBatteryLifeEstimator estimator = new SimpleEstimationCalculator(this);
		// A negative estimate means none is available and shows "calculating", zero shows "00:00",
		// and any other value is formatted as hours and minutes.
		long rt = estimator.getEstimation();
		
		ContentValues values = Utils.getLatestBatteryLog(this);
		
		String remaining;
		
		if (rt < 0) {
			remaining = "--:--";
		} else if (rt == 0) {
			remaining = "00:00";
		} else {
			remaining = Utils.epochToHoursAndMinutes(this, rt, false, false); 
		}
		
		Resources res = getResources();
		mWheel.setSecondaryTextColor(res.getColor(android.R.color.secondary_text_dark));
		mWheel.setSecondaryTextSize((int)PixelUtils.spToPix(14));
		
		if (rt >= 0) {
			// While charging or full, the time is labeled as time until full, otherwise as time
			// remaining; a line-break tag separates the time from its label.
			if (values.getAsInteger(BatteryManager.EXTRA_STATUS) == BatteryManager.BATTERY_STATUS_FULL
					|| values.getAsInteger(BatteryManager.EXTRA_STATUS) == BatteryManager.BATTERY_STATUS_CHARGING) {
				mWheel.setSecondaryText(remaining + "<br/>" + res.getString(R.string.until_full));
			} else {
				mWheel.setSecondaryText(remaining + "<br/>" + res.getString(R.string.remaining));
			}
		} else {
			mWheel.setSecondaryText(res.getString(R.string.calculating));
		}
	}
	
	/**
	 * The button is checked when brightness is automatic or above 30, and its on-label names auto,
	 * high or low; 30 and below, including -1 from a failed read, leave it unchecked.
	 */
	private void bindBrightnessView(Context context, View views) {
		ToggleButton btn = (ToggleButton) views.findViewById(R.id.brightness);
		Resources res = context.getResources();
		btn.setEnabled(true);
		
		if (getBrightnessMode(context)) {
			btn.setTextOn(res.getString(R.string.brightness_auto));
			btn.setChecked(true);
		} else if (getBrightness(context) > DEFAULT_BACKLIGHT) {
			btn.setTextOn(res.getString(R.string.brightness_high));
			btn.setChecked(true);
		} else if (getBrightness(context) > MINIMUM_BACKLIGHT) {
			btn.setTextOn(res.getString(R.string.brightness_low));
			btn.setChecked(true);
		} else {
			btn.setChecked(false);
		}
		
		btn.setOnClickListener(mBrightnessListener);
	}
	
	/**
	 * Cycles the brightness: auto goes to minimum (ratio 0.1, level 30); minimum goes to 0.4,
	 * which is level 102 and so counts as low; low goes to full (1.0, level 255); high goes back
	 * to auto.
	 */
	View.OnClickListener mBrightnessListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ToggleButton btn = (ToggleButton) v;

    		float targetBrightness = 0;
    		// The button stays disabled until the queued controls refresh rebinds it, which
    		// re-enables it.
    		btn.setEnabled(false);
    		
    		if (getBrightnessMode(BatteryOverview.this)) {
    			targetBrightness = 0.1f;
    			
    			if (Constants.sGaEnabled) {
    				EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
    						"ui_action",     // Event category (required)
    						"button_press",  // Event action (required)
    						"brightness_button",   // Event label
    						0L)                 // Event value
    						.build());
    			}
    		} else if (getBrightness(BatteryOverview.this) > DEFAULT_BACKLIGHT) {
    			targetBrightness = -1f;
    			
    			if (Constants.sGaEnabled) {
    				EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
    						"ui_action",     // Event category (required)
    						"button_press",  // Event action (required)
    						"brightness_button",   // Event label
    						3L)                 // Event value
    						.build());
    			}
    		} else if (getBrightness(BatteryOverview.this) > MINIMUM_BACKLIGHT) {
    			targetBrightness = 1f;
    			
    			if (Constants.sGaEnabled) {
    				EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
    						"ui_action",     // Event category (required)
    						"button_press",  // Event action (required)
    						"brightness_button",   // Event label
    						2L)                 // Event value
    						.build());
    			}
    		} else {
    			targetBrightness = 0.4f;
    			
    			if (Constants.sGaEnabled) {
    				EasyTracker.getInstance(BatteryOverview.this).send(MapBuilder.createEvent(
    						"ui_action",     // Event category (required)
    						"button_press",  // Event action (required)
    						"brightness_button",   // Event label
    						1L)                 // Event value
    						.build());
    			}
    		}
    		
    			
    		changeBrightness(BatteryOverview.this, targetBrightness);
			mHandler.sendEmptyMessage(EVENT_UPDATE_CONTROLS);
		}
	};
	
	/**
	 * A negative ratio selects automatic mode; a ratio from 0 to 0.1 gives level 30 in manual
	 * mode; a larger ratio gives 255*ratio, with a floor of 30. Both the system setting and this
	 * window's brightness are written so the change shows at once, and any exception is logged and
	 * swallowed.
	 */
	private static void changeBrightness(Activity activity,float brightnessRatio) {
		try {
			PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
			
			if (power != null) {
				ContentResolver cResolver = activity.getContentResolver();
		    	int originalBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
		    	// In the automatic case the level written below is just the value read here, left
		    	// unchanged.
		    	int newBrightness = originalBrightness;
		    	float newBrightnessRatio = brightnessRatio;
		    	
		    	if (brightnessRatio < 0) {
		    		newBrightnessRatio = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		    		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
				} else if (brightnessRatio >= 0 && brightnessRatio <= 0.1f) {
					newBrightness = MINIMUM_BACKLIGHT;
					newBrightnessRatio = 0.1f;
					Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		    	} else {
		    		// A ratio of 0.4 gives (int)(255*0.4) = 102.
		    		newBrightness = (int)(MAXIMUM_BACKLIGHT * brightnessRatio);
		    		if (newBrightness < MINIMUM_BACKLIGHT) {
		    			newBrightness = MINIMUM_BACKLIGHT;
		    		}
		    		Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		    	}
		    	
		    	Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, newBrightness);
		    	Window window = activity.getWindow();
		    	WindowManager.LayoutParams lp = window.getAttributes();
		    	lp.screenBrightness = newBrightnessRatio;
		    	window.setAttributes(lp);
			}
		} catch (Exception e) {
			Log.e(LOGTAG, "toggleBrightness: " + e);
		}
	}
	
	/**
	 * Returns -1 when there is no power service or the read fails, and callers then treat the
	 * screen as at or below minimum.
	 */
	private static int getBrightness(Context context) {
		try {
			PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			
			if (power != null) {
				int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		    	return brightness;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.w(LOGTAG, "getBrightness: ", e);
		}
		return -1;
	}
	
	/**
	 * A failed read reports manual mode.
	 */
	private static boolean getBrightnessMode(Context context) {
		try {
			PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			
			if (power != null) {
				return Settings.System.getInt(context.getContentResolver(), 
						Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
			}
		} catch (Exception e) {
			Log.w(LOGTAG, "getBrightnessMode: ", e);
		}
		return false;
	}
	
	/**
	 * Adapts an array of logged readings to the plot: x is the "timestamp" value and y is the
	 * level scaled by Utils.scaleLevel. The array passed to setData is kept as-is.
	 */
	private static class LevelSeries implements XYSeries {
		private ContentValues[] data;
		private String title;
		
		public LevelSeries(ContentValues[] data,int seriesIndex,String title) {
			this.data = data;
			this.title = title;
		}
		
        public void setData(ContentValues[] data) {
        	this.data = data;
        }
		@Override
		public String getTitle() {
			return this.title;
		}

		@Override
		public Number getX(int index) {
			return data[index].getAsLong("timestamp");
		}

		@Override
		public Number getY(int index) {
			int scale = data[index].getAsInteger(BatteryManager.EXTRA_SCALE);
			int level = data[index].getAsInteger(BatteryManager.EXTRA_LEVEL);
			return Utils.scaleLevel(level, scale);
		}
		
		@Override
        public int size() {
            // A null array reports size 0, so the chart draws empty before the first load.
            return (data != null) ? data.length : 0;
        }
		
	}
}
