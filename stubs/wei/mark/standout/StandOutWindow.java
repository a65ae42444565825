/*
 * Small working replacement for the StandOut floating-window library's StandOutWindow, which no
 * registry here serves, written from this app's calls. A service that keeps one Window per id in
 * the WindowManager: show, closeAll and sendData reach it as intents handled in onStartCommand.
 * A shown window gets a persistent notification; the service stops when every window is closed.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
    /** A sender id that stands for no window. */
    public static final int DISREGARD_ID = -2;

    static final String ACTION_SHOW = "SHOW";
    static final String ACTION_CLOSE_ALL = "CLOSE_ALL";
    static final String ACTION_SEND_DATA = "SEND_DATA";

    private final Map<Integer, Window> mWindows = new HashMap<Integer, Window>();
    private WindowManager mWindowManager;
    private float mTouchX, mTouchY;
    private int mStartX, mStartY;

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id));
    }

    public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(getCloseAllIntent(context, cls));
    }

    public static Intent getCloseAllIntent(Context context, Class<? extends StandOutWindow> cls) {
        return new Intent(context, cls).setAction(ACTION_CLOSE_ALL);
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId,
            int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        context.startService(new Intent(context, toCls).setAction(ACTION_SEND_DATA)
                .putExtra("id", toId).putExtra("requestCode", requestCode)
                .putExtra("data", data).putExtra("fromCls", fromCls).putExtra("fromId", fromId));
    }

    public abstract String getAppName();

    public abstract int getAppIcon();

    public abstract void createAndAttachView(int id, FrameLayout frame);

    public abstract StandOutLayoutParams getParams(int id, Window window);

    public int getFlags(int id) {
        return 0;
    }

    public String getPersistentNotificationMessage(int id) {
        return "";
    }

    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    public void onReceiveData(int id, int requestCode, Bundle data,
            Class<? extends StandOutWindow> fromCls, int fromId) {
    }

    public boolean onTouchBody(int id, Window window, View view, MotionEvent event) {
        return false;
    }

    public void postShow(int id, Window window) {
    }

    /** The position a window coasts to after a drag, or null to stay where it was dropped. */
    public int[] computeCoastingPosition(Window window) {
        return null;
    }

    public Runnable getAfterCoastingAction() {
        return null;
    }

    public final Window getWindow(int id) {
        return mWindows.get(id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        int id = intent == null ? 0 : intent.getIntExtra("id", 0);
        if (ACTION_SHOW.equals(action)) {
            showWindow(id);
        } else if (ACTION_SEND_DATA.equals(action)) {
            onReceiveData(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"),
                    (Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls"),
                    intent.getIntExtra("fromId", DISREGARD_ID));
        } else if (ACTION_CLOSE_ALL.equals(action)) {
            // Removes every window at once without asking the subclass. The real StandOutWindow
            // first calls its onCloseAll and onClose hooks, which can cancel the closing.
            for (Window window : mWindows.values()) {
                mWindowManager.removeView(window);
            }
            mWindows.clear();
            stopForeground(true);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /**
     * Shows without the real library's onShow hook, which can cancel the showing; an id already
     * shown is left as it is.
     */
    private void showWindow(int id) {
        if (mWindows.containsKey(id)) {
            return;
        }
        Window window = new Window(this, id);
        createAndAttachView(id, window);
        StandOutLayoutParams params = getParams(id, window);
        if (params.x == Integer.MAX_VALUE) {
            params.x = getResources().getDisplayMetrics().widthPixels - params.width;
        }
        if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        mWindows.put(id, window);
        mWindowManager.addView(window, params);

        Intent intent = getPersistentNotificationIntent(id);
        Notification notification = new Notification.Builder(this)
                .setSmallIcon(getAppIcon())
                .setContentTitle(getAppName())
                .setContentText(getPersistentNotificationMessage(id))
                .setContentIntent(intent == null ? null : PendingIntent.getService(this, 0, intent, 0))
                .build();
        startForeground(getClass().hashCode(), notification);

        postShow(id, window);
    }

    /** Drags the window with the touch; on release it coasts when its flags ask for that. */
    public void onTouchHandleMove(int id, Window window, MotionEvent event) {
        int windowFlags = getFlags(id);
        if ((windowFlags & StandOutFlags.FLAG_BODY_MOVE_ENABLE) == 0) {
            return;
        }
        StandOutLayoutParams params = window.getLayoutParams();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mTouchX = event.getRawX();
            mTouchY = event.getRawY();
            mStartX = params.x;
            mStartY = params.y;
            break;
        case MotionEvent.ACTION_MOVE:
            window.edit().setPosition(mStartX + (int) (event.getRawX() - mTouchX),
                    mStartY + (int) (event.getRawY() - mTouchY)).commit();
            break;
        case MotionEvent.ACTION_UP:
            if ((windowFlags & StandOutFlags.FLAG_WINDOW_COASTING_ENABLE) != 0) {
                performCoasting(id);
            }
            break;
        }
    }

    /** Moves the window to computeCoastingPosition, then runs getAfterCoastingAction. */
    public void performCoasting(int id) {
        Window window = getWindow(id);
        int[] position = computeCoastingPosition(window);
        if (position == null) {
            return;
        }
        window.edit().setPosition(position[0], position[1]).commit();
        Runnable after = getAfterCoastingAction();
        if (after != null) {
            after.run();
        }
    }

    /** Layout params of the window with the given id, placed at xpos, ypos from the top left. */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {
        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, TYPE_PHONE, FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }
}
