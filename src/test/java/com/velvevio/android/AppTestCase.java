/*
 * Gives each Robolectric test a fresh app. After every test it clears the listed static singleton
 * fields by reflection and resets IabHelper's sale SKU, so the next test builds them from scratch.
 * Subclasses drive the app through startApp, which runs AsyncTask work inline and then drains the
 * main looper. They can also use restartApp, which first wipes the singletons and reruns the
 * application's onCreate before launching the menu.
 */
package com.velvevio.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvevio.android.billing.util.IabHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Runs each test in a fresh app: Robolectric creates the manifest's application before the test,
 * and after it the app's singletons and the billing stand-in's store are cleared, as a new
 * process would find them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[][] SINGLETONS = {
        { "com.velvevio.android.model.NemoDatabase", "instance" },
        { "com.velvevio.android.model.AppPreferences", "instance" },
        { "com.velvevio.android.model.CardManager", "instance" },
        { "com.velvevio.android.audio.AudioRecorder", "instance" },
        { "com.velvevio.android.audio.AudioPlayer", "instance" },
        { "com.velvevio.android.PurchaseManager", "instance" },
        { "com.velvevio.android.BaseApplication", "instance" },
        { "com.velvevio.android.flags.LanguageProfile", "sInstance" },
        { "com.velvevio.android.flags.BasePromptRule", "instance" },
        { "com.velvevio.android.utils.ThemeSettings", "instance" },
    };

    /**
     * Final, so a subclass cannot override it and skip the reset; JUnit runs it after each test,
     * failed or not.
     */
    @After
    public final void endProcess() throws Exception {
        clearSingletons();
        IabHelper.setSkuForSaleForTestsOnly(null, null);
    }

    /** What a new process of the app forgets; files and preferences stay. */
    protected static void clearSingletons() throws Exception {
        for (String[] singleton : SINGLETONS) {
            // Class.forName also initializes the class, so its static initializers run even if the
            // test never touched it.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            // Lets reflection write the field whatever its access modifier.
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** A new start of the app on the same device: a new process, the application, then the launcher. */
    protected static ActivityMainMenu restartApp() throws Exception {
        // Singletons go first so that onCreate builds new ones instead of reusing the previous
        // launch's objects.
        clearSingletons();
        RuntimeEnvironment.getApplication().onCreate();
        return startApp();
    }

    /** The launcher as Android starts it; the loader's work runs at once, then the menu is built. */
    protected static ActivityMainMenu startApp() {
        // Swaps the AsyncTask executor for one that runs each task on the caller's thread, so the
        // loader's background work finishes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityMainMenu activity = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
        // Results that tasks post back to the main thread are applied here, before the menu is
        // returned.
        idle();
        return activity;
    }

    /**
     * Runs only the messages already due; delayed ones, such as animation steps, wait until a test
     * advances the clock with idleFor.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
