/*
 * Static helpers for reporting errors to Flurry, converting between dp and pixels, reading the
 * screen size, showing a simple alert and building a short debug tag. They also start several
 * activities at once, choosing the platform call by SDK level; startActivities returns whether
 * anything was started.
 */
package com.velvevio.android.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.spanish.R;

public class Utils {

    static public Intent makeMainActivity(ComponentName componentName){
        // Builds an ACTION_MAIN intent with the launcher category for the component.
        return Intent.makeMainActivity(componentName);
    }

    static private void startActivitiesJellybean(Context context, Intent[] intents, Bundle options){
        // The overload with an options bundle exists only from API 16; only startActivities calls
        // this, after that check.
        context.startActivities(intents, options);
    }

    /**
     * Appends the class's simple name, then '{', then the identity hash in hex, giving for example
     * "Foo{1b6d3586". A null object appends "null" instead.
     */
    static public void buildShortClassTag(Object cls, StringBuilder out) {
        if (cls == null) {
            out.append("null");
        } else {
            String simpleName = cls.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the text after the last '.' of the
            // full name is used instead. For example, "com.x.Foo$1" becomes "Foo$1".
            if (simpleName == null || simpleName.length() <= 0) {
                simpleName = cls.getClass().getName();
                int end = simpleName.lastIndexOf('.');
                if (end > 0) {
                    simpleName = simpleName.substring(end+1);
                }
            }
            out.append(simpleName);
            out.append('{');
            out.append(Integer.toHexString(System.identityHashCode(cls)));
        }
    }

    static private void startActivitiesHoneycomb(Context context, Intent[] intents) {
        // The two-argument form exists from API 11.
        context.startActivities(intents);
    }

    static public void reportError(String message) {
            FlurryAgent.onError("Error", message, "Error");
    }

    static public void reportError(String message, Throwable exception) {
            FlurryAgent.onError("Error", message, exception);
    }

    static public int dpToPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The cast truncates: 1.5 dp at density 1.5 gives 2.25, so 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    static public boolean startActivities(Context context, Intent[] intents) {
        // Passes null options, so the Jelly Bean path sends no bundle.
        return startActivities(context, intents, null);
    }

    public static float pixelsToDP(Context context, int px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so at 320 dpi a value of 100 px gives 50 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int screenSizeInPixels(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width, height;
        // Display.getSize exists only from API 13, so older releases read width and height
        // separately.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } else {
            width = display.getWidth();
            height = display.getHeight();
        }
        // Returns the shorter side, so the result does not change with orientation. A 720x1280
        // display gives 720.
        return width < height ? width : height;
    }

    /**
     * Start multiple new activities.
     *
     * <p>Applications can use this method to kick-off new activities without
     * explicitly waiting for a result.
     *
     * @param intents Intents that are required to start new activities.
     */
    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {

        // Below API 11 nothing is started and false is returned. On API 11 to 15 the options
        // bundle is dropped.
        int sdk = android.os.Build.VERSION.SDK_INT;

        if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivitiesJellybean(context, intents, options);
            return true;
        } else if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
            startActivitiesHoneycomb(context, intents);
            return true;
        } else {
            return false;
        }
    }

    public static int screenSizeInDp(Context context) {
        // Starts from the shorter side, so the result is the same in both orientations.
        int px = screenSizeInPixels(context);
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Uses the same conversion as pixelsToDP, so 720 px at 320 dpi gives 360 dp.
        return (int) (px / (metrics.densityDpi/160f));
    }

    static public void showAlertBox(Context context, String content) {
        // The context must be able to show a window, such as an activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage(content);
        // A button with a null listener only closes the dialog.
        alertDialogBuilder.setPositiveButton(context.getString(R.string.ok), null);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
}
