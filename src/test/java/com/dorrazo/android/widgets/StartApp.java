/*
 * Starts the app as a launcher would, rather than testing one behaviour. It posts a battery
 * reading built from system properties, sets the screen brightness, finds the package's launcher
 * activity through the package manager, and sets that activity up. Then it measures, lays out and
 * draws the decor view into a bitmap, saves that as a PNG and walks the view tree to print each
 * text. Native graphics mode makes the canvas draw real pixels, so the saved screen shows the
 * drawing.
 */
package com.dorrazo.android.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone does: a battery reading (system properties level, scale, status,
 * voltage, temperature), then the launcher's activity. Writes the screen to
 * target/screens/overview.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * -Dlevel=55 gives 55, and an absent property gives the fallback; a value that is not an
     * integer throws NumberFormatException and fails the run.
     */
    private static int property(String name, int fallback) {
        return Integer.parseInt(System.getProperty(name, String.valueOf(fallback)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = Phone.context();
        // Level and scale both come from properties, so -Dlevel=50 -Dscale=200 posts a half-full
        // battery. Unlike Phone.reading, there are no presence or technology extras.
        Intent reading = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, property("level", 40))
                .putExtra(BatteryManager.EXTRA_SCALE, property("scale", 100))
                .putExtra(BatteryManager.EXTRA_STATUS, property("status", BatteryManager.BATTERY_STATUS_DISCHARGING))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, property("voltage", 4123))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, property("temperature", 315));
        context.sendStickyBroadcast(reading);
        // Sets only the brightness value; the brightness mode is left as it is.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; if there is none,
        // get(0) throws and the run fails.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
        Phone.idle();

        View screen = activity.getWindow().getDecorView();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Measured and laid out at exactly the display's size, so the view fills the bitmap
        // created just below with the same dimensions.
        screen.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/overview.png");
        // Creates target/screens, relative to the working directory, when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
        printTexts(screen);
    }

    /**
     * Depth-first over the tree. ProgressWheel is tested first because it is not a TextView and
     * would otherwise print nothing. Its secondary text has each <br/> turned into a space, so
     * "a<br/>b" prints as "a b".
     */
    private static void printTexts(View view) {
        if (view instanceof ProgressWheel) {
            ProgressWheel wheel = (ProgressWheel) view;
            System.out.println(wheel.getText() + " " + wheel.getSecondaryText().replace("<br/>", " "));
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
