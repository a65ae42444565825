/*
 * Shows a floating, draggable battery-level ball as a StandOut window with id ID_PUFFERBALL. A
 * battery-change receiver forwards level and scale to that window through sendData, and
 * onReceiveData redraws the wheel with the same arc and colour rules as the widget. After the
 * window coasts to a screen edge, a TO_TRANSPARENT request schedules a fade to half opacity seven
 * seconds later. A touch restores full opacity and restarts that delay. MyHandler runs the delayed
 * fade and holds the service only weakly.
 */
package com.dorrazo.android.widgets;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.todddavies.components.progressbar.ProgressWheel;

import java.lang.ref.WeakReference;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class PufferBall extends StandOutWindow {

    private static final String LOGTAG = "PufferBall";

    public static final int ID_PUFFERBALL = 513;

    /**
     * Handler message that fades the window; its obj is the window id.
     */
    private static final int MSG_TO_TRANSPARENT = 0x5001;

    /**
     * Request codes this service sends to its own window through sendData.
     */
    public static final int REQUEST_CODE_UPDATE_BATTERY_INFORMATION = 257;
    public static final int REQUEST_CODE_TO_TRANSPARENT = 258;

    private MyHandler mHandler;

    private DisplayMetrics mMetrics;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BatteryReceiver mBatteryReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        mHandler = new MyHandler(this);

        mMetrics = getResources().getDisplayMetrics();

        mBatteryReceiver = new BatteryReceiver(new BatteryLogger() {
            @Override
            public void log(ContentValues values) {
                Bundle data = new Bundle();
                data.putInt("level", values.getAsInteger("level"));
                data.putInt("scale", values.getAsInteger("scale"));
                // Only level and scale are passed on; the window need not be open, since
                // onReceiveData checks for it.
                sendData(PufferBall.this, PufferBall.class, ID_PUFFERBALL,
                        REQUEST_CODE_UPDATE_BATTERY_INFORMATION, data, PufferBall.class, DISREGARD_ID);
            }
        });
        registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBatteryReceiver);
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public int getAppIcon() {
        return R.drawable.ic_launcher;
    }

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        if (id == ID_PUFFERBALL) {
            LayoutInflater inflater = LayoutInflater.from(this);
            inflater.inflate(R.layout.pufferball, frame, true);
        } else {
            throw new IllegalStateException("Unknown window id");
        }
    }

    @Override
    public StandOutLayoutParams getParams(int id, Window window) {
        if (id == ID_PUFFERBALL) {
            int width = getResources().getDimensionPixelSize(R.dimen.pufferball_frame_width);
            int height = getResources().getDimensionPixelSize(R.dimen.pufferball_frame_height);
            return new StandOutLayoutParams(id, width, height, Integer.MAX_VALUE, 0);
        } else {
            throw new IllegalStateException("Unknown window id");
        }
    }

    @Override
    public int getFlags(int id) {
        if (id == ID_PUFFERBALL) {
            // For the ball, body dragging and coasting are on and focus is off; other ids keep the
            // library defaults.
            return StandOutFlags.FLAG_BODY_MOVE_ENABLE
                    | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
                    | StandOutFlags.FLAG_WINDOW_COASTING_ENABLE;
        } else {
            return super.getFlags(id);
        }
    }

    @Override
    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        if (id == ID_PUFFERBALL) {
            if (requestCode == REQUEST_CODE_UPDATE_BATTERY_INFORMATION) {
                Window window = getWindow(id);
                // A reading can arrive before the window is shown or after it is closed, and in
                // that case it is ignored.
                if (window != null) {
                    int scale = data.getInt("scale");
                    int level = data.getInt("level");
                    int scaledLevel = Utils.scaleLevel(level, scale);

                    ProgressWheel pw = (ProgressWheel) window.findViewById(R.id.pw_spinner);
                    pw.setText(String.valueOf(scaledLevel));

                    // Same integer arc as the widget: a level of 10 gives 36 degrees and a red
                    // bar, since 10 is at most 15.
                    int progress = 360 * scaledLevel / 100;
                    pw.setProgress(progress);

                    if (scaledLevel <= 15) {
                        pw.setBarColor(getResources().getColor(R.color.widget_gauge_wheel_red));
                    } else if (scaledLevel <= 30) {
                        pw.setBarColor(getResources().getColor(R.color.widget_gauge_wheel_yellow));
                    } else {
                        pw.setBarColor(getResources().getColor(R.color.widget_gauge_wheel_green));
                    }

                    // The first reading swaps the loading spinner for the wheel; later readings
                    // find the wheel visible and skip this.
                    if (pw.getVisibility() != View.VISIBLE) {
                        View spinner = window.findViewById(R.id.loading_spinner);
                        spinner.setVisibility(View.GONE);

                        pw.setVisibility(View.VISIBLE);
                    }
                }
            } else if (requestCode == REQUEST_CODE_TO_TRANSPARENT) {
                // Any pending fade is dropped before a new one is queued, so at most one fade
                // waits and it fires 7000 ms after the latest request.
                mHandler.removeMessages(MSG_TO_TRANSPARENT);
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TO_TRANSPARENT, id), 7000);
            }
        } else {
            super.onReceiveData(id, requestCode, data, fromCls, fromId);
        }
    }

    @Override
    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        if (ID_PUFFERBALL == id) {
            // Outside touches leave the timer and opacity alone; any other touch restores full
            // opacity and restarts the 7000 ms countdown.
            if (MotionEvent.ACTION_OUTSIDE != event.getAction()) {
                mHandler.removeMessages(MSG_TO_TRANSPARENT);
                window.edit().setAlpha(1.0f).commit();
                mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TO_TRANSPARENT, id), 7000);
            }

            return false;
        }

        return super.onTouchBody(id, window, view, event);
    }

    @Override
    public void postShow(final int id, Window window) {
        super.postShow(id, window);

        if (ID_PUFFERBALL == id) {
            // Coasting starts one second after the window is shown and runs through mHandler on
            // the thread that created it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performCoasting(id);
                }
            }, 1000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // when screen orientation changed, some meatures may change too
        //   i.e. screen width/height swapped.
        mMetrics = getResources().getDisplayMetrics();

        // The ball is re-coasted only if it is open, which moves it to an edge of the new screen
        // size.
        if (getWindow(ID_PUFFERBALL) != null) {
            performCoasting(ID_PUFFERBALL);
        }
    }

    @Override
    public int[] computeCoastingPosition(Window window) {
        if (window == null) {
            return null;
        }

        // 14 dp in pixels; each edge target lies this far beyond the screen, so the ball rests
        // partly off screen.
        int EDGE_FIX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mMetrics);

        int xPos = window.getLayoutParams().x;
        int yPos = window.getLayoutParams().y;

        int width = mMetrics.widthPixels;
        // The usable height is the screen height minus 25 dp.
        int height = (int)(mMetrics.heightPixels - 25 * mMetrics.density);

        // Example at density 3 on a 1080-pixel-wide screen with a 200-pixel-wide window: EDGE_FIX
        // is 42, left is -42 and right is 1080 - 200 + 42 = 922. A ball at x 300 is 342 from left
        // and 622 from right, so it goes to -42; on a tie it goes right.
        int top = 0 - EDGE_FIX;
        int bottom = height - window.getLayoutParams().height + EDGE_FIX;
        int left = 0 - EDGE_FIX;
        int right = width - window.getLayoutParams().width + EDGE_FIX;

        // snap to the nearer horizontal edge, keep y inside the screen
        return new int[] {
            Math.abs(right - xPos) > Math.abs(left - xPos) ? left : right,
            Math.min(Math.max(yPos, top), bottom)
        };
    }

    @Override
    public Runnable getAfterCoastingAction() {
        // When coasting ends, a TO_TRANSPARENT request goes to the ball, and onReceiveData starts
        // the fade countdown.
        return new Runnable() {
            @Override
            public void run() {
                sendData(PufferBall.this, PufferBall.class, ID_PUFFERBALL,
                        REQUEST_CODE_TO_TRANSPARENT, null, null, DISREGARD_ID);
            }
        };
    }

    /**
     * Return the title to display in the notification for the persistent notification for the given id.
     */
    @Override
    public String getPersistentNotificationMessage(int id) {
        return "Click to close all windows.";
    }

    /**
     * Return the intent to trigger when the user clicks on the persistent notification for the given id.
     */
    @Override
    public Intent getPersistentNotificationIntent(int id) {
        // Tapping the persistent notification closes every PufferBall window.
        return StandOutWindow.getCloseAllIntent(this, PufferBall.class);
    }

    /**
     * Static with a weak reference so that queued delayed messages do not keep the service alive
     * once it is gone.
     */
    static class MyHandler extends Handler {

        private WeakReference<PufferBall> mHost;

        public MyHandler(PufferBall host) {
            mHost = new WeakReference<PufferBall>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_TO_TRANSPARENT:
                final StandOutWindow host = mHost.get();
                if (host != null) {
                    // obj holds the id passed to Message.obtain.
                    final int id = (Integer) msg.obj;
                    final Window window = host.getWindow(id);
                    if (window != null) {
                        // Animates alpha from 1 to 0.5 over 500 ms and writes each frame's value
                        // to the window.
                        ValueAnimator anim = ValueAnimator.ofFloat(1, 0.5f);
                        anim.setDuration(500);
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float value = (Float) animation.getAnimatedValue();
                                window.edit().setAlpha(value).commit();
                            }
                        });
                        anim.start();
                    }
                }

                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
}
