/*
 * Tests the floating ball, PufferBall, which runs on the StandOutWindow stub. The launcher
 * activity asks for the ball and finishes. The service is created by hand and fed every recorded
 * start, because Robolectric only records starts. Windows are counted through the shadow window
 * manager. Touches go through the ball's Window and then feed(), so any start the touch handler
 * asked for is also handled.
 */
package com.dorrazo.android.widgets;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.todddavies.components.progressbar.ProgressWheel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import wei.mark.standout.ui.Window;

@RunWith(RobolectricTestRunner.class)
public class PufferBallTest {
    private final ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());
    private final ShadowWindowManagerImpl mWindows = (ShadowWindowManagerImpl)
            shadowOf((WindowManager) Phone.context().getSystemService(Context.WINDOW_SERVICE));
    private final DisplayMetrics mMetrics = Phone.context().getResources().getDisplayMetrics();
    private ServiceController<PufferBall> mBall;
    private Window mWindow;

    /** Hands the ball every start that was asked for, as Android does. */
    private void feed() {
        Intent intent;
        while ((intent = mApp.getNextStartedService()) != null) {
            mBall.withIntent(intent).startCommand(0, 0);
            Phone.idle();
        }
    }

    @Before
    public void launch() {
        // A 25 percent discharging reading, made sticky before the launcher runs, so the ball has
        // a level when it is first shown.
        Phone.context().sendStickyBroadcast(Phone.reading(25, BATTERY_STATUS_DISCHARGING));
        assertTrue(Robolectric.buildActivity(PufferBallLauncher.class).setup().get().isFinishing());
        mBall = Robolectric.buildService(PufferBall.class).create();
        feed();
        // Null if no start showed this id, since the stub keeps only shown windows.
        mWindow = mBall.get().getWindow(PufferBall.ID_PUFFERBALL);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Robolectric records an obtained event's raw coordinates as x and y, and the drag code in
        // the stub reads those.
        mWindow.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        feed();
    }

    private int ballWindows() {
        int count = 0;
        for (View view : mWindows.getViews()) {
            // Counts only ball windows, so other views added to the window manager don't change
            // the count.
            if (view instanceof Window) count++;
        }
        return count;
    }

    @Test
    public void launcherShowsOneBallWithTheLevel() {
        assertEquals(1, ballWindows());
        assertTrue(mWindows.getViews().contains(mWindow));
        ProgressWheel wheel = mWindow.findViewById(R.id.pw_spinner);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        assertEquals("25", wheel.getText());
        assertEquals(Phone.context().getColor(R.color.widget_gauge_wheel_yellow), wheel.getBarColor());
        assertEquals(View.GONE, mWindow.findViewById(R.id.loading_spinner).getVisibility());
    }

    @Test
    public void ballDragsCoastsToTheNearerEdgeAndFades() {
        // 14 dp in pixels; a coasting ball rests this far past the screen edge, so its left side
        // sits at x = -edge.
        int edge = (int) (14 * mMetrics.density);
        WindowManager.LayoutParams params = mWindow.getLayoutParams();
        // The stub places a window whose x is Integer.MAX_VALUE against the right edge:
        // widthPixels - width.
        assertEquals(mMetrics.widthPixels - params.width, params.x);

        touch(MotionEvent.ACTION_DOWN, 300, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 110);
        // Down at (300, 10), then move to (20, 110), gives a delta of (-280, +100). So x drops by
        // 280 from its start, and y goes from 0 to 100.
        assertEquals(mMetrics.widthPixels - params.width - 280, params.x);
        assertEquals(100, params.y);
        touch(MotionEvent.ACTION_UP, 20, 110);
        // Released at x = 20, the ball is nearer the left side and coasts to -edge; y stays 100.
        assertEquals(-edge, params.x);
        assertEquals(100, params.y);

        // Eight seconds of idle time fade the ball to half alpha; a new touch brings it back to
        // full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0.5f, params.alpha, 0.001f);
        touch(MotionEvent.ACTION_DOWN, 20, 110);
        assertEquals(1f, params.alpha, 0.001f);

        // 10 px right of the middle, the ball coasts to the right, at widthPixels - width + edge.
        // With y = -500, it is held at -edge at the top.
        params.x = mMetrics.widthPixels / 2 + 10;
        params.y = -500;
        int right = mMetrics.widthPixels - params.width + edge;
        assertArrayEquals(new int[] { right, -edge }, mBall.get().computeCoastingPosition(mWindow));
        params.y = 100000;
        // A far-down y is held at the screen height minus 25 dp, minus the window height, plus
        // edge.
        int bottom = (int) (mMetrics.heightPixels - 25 * mMetrics.density) - params.height + edge;
        assertEquals(bottom, mBall.get().computeCoastingPosition(mWindow)[1]);
    }

    @Test
    public void notificationClosesEveryWindow() throws Exception {
        // The foreground notification's content intent is a service PendingIntent. Its shadow
        // gives back the saved close-all Intent, which is delivered by hand with startId 9.
        Intent close = shadowOf(shadowOf(mBall.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        mBall.withIntent(close).startCommand(0, 9);
        assertEquals(0, ballWindows());
        assertNull(mBall.get().getWindow(PufferBall.ID_PUFFERBALL));
        // The stub's close-all removes every window, drops the foreground and calls stopSelf(9).
        assertTrue(shadowOf(mBall.get()).isStoppedBySelf());
    }
}
