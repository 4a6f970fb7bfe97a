package com.velvevio.android;

import android.app.Application;

import com.a.a.d;
import com.velvevio.android.model.AppPreferences;

/**
 * App-wide initialization service.
 */
public abstract class BaseApplication extends Application
{
    private boolean initialized;

    // This sets up a singleton for the Application object
    private static BaseApplication instance;
    
    /**
     * Order matters. initComponents runs before preferences are read. The run count is checked
     * before it is incremented, so defaults are written only when the count is 0.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first, so getInstance returns this during initComponents and afterwards.
        BaseApplication.instance = this;
        initComponents();
        AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        if (prefs.getRunCount() == 0)
        {
            prefs.initializeDefaults();
        }
        AppPreferences.getInstance(getApplicationContext()).incrementRunCount();
        // Every process start begins uninitialized until setInitialized is called.
        initialized = false;
        d.a(this);
    }
    

    /**
     * Static getter to get a persistent reference to the singleton.
     * 
     * @return The BaseApplication instance
     */
    public static BaseApplication getInstance()
    {
        // Returns null before onCreate has run.
        return BaseApplication.instance;
    }
    
    /**
     * Marks the application as initialized.
     */
    public final void setInitialized(boolean isInitialized)
    {
        this.initialized = true;
    }
    
    /**
     * Returns initialized flag
     */
    public final boolean isInitialized()
    {
        return initialized;
    }
    
    /**
     * A template method to allow subclasses to leverage the global onCreate override that initializes singletons
     */
    protected abstract void initComponents();
}
