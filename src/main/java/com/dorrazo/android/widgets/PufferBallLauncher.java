/*
 * Activity with no UI that closes any open PufferBall windows, shows a fresh ball and finishes at
 * once.
 */
package com.dorrazo.android.widgets;

import android.app.Activity;
import android.os.Bundle;

import wei.mark.standout.StandOutWindow;

public class PufferBallLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StandOutWindow.closeAll(this, PufferBall.class);

        StandOutWindow.show(this, PufferBall.class, PufferBall.ID_PUFFERBALL);

        finish();
    }
}
