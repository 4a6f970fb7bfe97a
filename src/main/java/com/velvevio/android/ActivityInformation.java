/*
 * Shows the information screen: the current language's label and a version line, a list of the
 * other language apps, a feedback button that writes an email, and ways back to the main menu or
 * to search. onCreate fills the list from CardCategory.getOtherLanguages for the prompt rule's
 * script and keeps the adapter in appAdapter. onItemClick reads a tapped entry from that adapter
 * by position and opens that app's store page. The start, stop and resume callbacks report the
 * screen to Google Analytics, Flurry and the Facebook app events logger.
 */
package com.velvevio.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.LanguageEntry;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;

/**
 * Activity is for views that contain miscellaneous information (about NEMO,
 * contact us, etc.)
 *
 * @see ActivityMainMenu
 */
public class ActivityInformation extends SherlockActivity
implements AdapterView.OnItemClickListener {

    private ListView otherAppsList;
    /**
     * Adapter over the other-language entries built in onCreate; onItemClick maps a tapped list
     * position back to its LanguageEntry through it.
     */
    private OtherLanguagesAdapter appAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_information);

        otherAppsList = (ListView) findViewById(
                R.id.information_list_other_apps);
        otherAppsList.setOnItemClickListener(this);
        getApplicationContext();
        // The list comes from the script of the current profile's prompt rule, passed to
        // CardCategory.getOtherLanguages with the application context.
        TargetLanguage appLanguage = LanguageProfile.getInstance().getPromptRule()
                .getScript();
        LanguageEntry[] others = CardCategory.getOtherLanguages(
                getApplicationContext(), appLanguage);
        appAdapter = new OtherLanguagesAdapter(this, this, others);
        otherAppsList.setAdapter(appAdapter);

        TextView nemoLanguage = (TextView) findViewById(
                R.id.id_txt_nemo_language);
        nemoLanguage.setText(
                LanguageProfile.getInstance().getLabel());

        TextView versionNumber = (TextView) findViewById(
                R.id.id_txt_version);
        // The version line is the localized text from R.string.version, a space, and a fixed
        // literal.
        versionNumber.setText(getResources().getString(
                R.string.version) + " " + "1.0");
        
        AutoResizeTextView downloadOtherLanguages = (AutoResizeTextView) 
                findViewById(R.id.download_the_worlds_langauges_label);
        downloadOtherLanguages.setResizableText(getString(R.string.download_the_worlds_languages_for_free), 
                R.dimen.textsize_var_medium, null, 
                1);

        Button sendButton = (Button) findViewById(R.id.id_btnsend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // ACTION_SEND with type text/plain lets any app that accepts shared text take the
                // message; the recipient, subject and body all travel as extras.
                final Intent sendEmail = new Intent(android.content.Intent.ACTION_SEND);
                sendEmail.setType("text/plain");
                sendEmail.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { "feedback@support.example" });
                // Subject and body are format strings whose placeholder is filled with the current
                // language profile's label.
                String subject = String.format(
                        getString(R.string.feedback_on_xxx_for_android),
                        LanguageProfile.getInstance().getLabel());
                String body = String.format(
                        getString(R.string.hi_id_like_to_give_you_some_feedback_on_xxx_for_android),
                        LanguageProfile.getInstance().getLabel());
                sendEmail.putExtra(android.content.Intent.EXTRA_SUBJECT,
                        subject);
                sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, body);

                // createChooser asks the user to pick an app each time and uses the subject as the
                // picker's title.
                startActivity(Intent.createChooser(sendEmail, subject));
            }
        });

        // Shows the up arrow in the action bar; selecting it arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setTitle(R.string.information);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Mark the application as initialized.
        BaseApplication.getInstance().setInitialized(true);
        // With the flag set, a later ActivityMainMenu.onCreate builds its layout at once instead
        // of starting a loader behind a splash. The analytics sessions opened here are closed in
        // onStop.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
        getApplicationContext();
        FlurryAgent.onStartSession(this, LanguageProfile.getInstance()
                .getCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getApplicationContext();
        AppEventsLogger.activateApp(this, LanguageProfile.getInstance()
                .getTitle());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;
        if (menuItem.getItemId() == android.R.id.home) {
            // Return to the home "Main Menu" activity.
            Intent homeIntent = new Intent(this, ActivityMainMenu.class);
            // CLEAR_TOP finishes any activities above an existing main menu in the task, so Back
            // from the menu does not return here.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            result = true;
        } else {
            // Items other than home go to the superclass, and its result is returned unchanged.
            result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    @Override
    public boolean onSearchRequested() {
        // The search key opens ActivitySearch directly; returning true marks the request as
        // handled.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // position indexes the same adapter that onCreate filled, so it matches the row the user
        // tapped.
        LanguageEntry app = appAdapter.getItem(position);
        try {
            // The market: scheme opens the store app; if no activity can handle it,
            // ActivityNotFoundException leads to the same details page opened as a web URL.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id="
                            + app.packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://play.google.com/"
                            + "store/apps/details?id=" + app.packageName)));
        }
    }
}
