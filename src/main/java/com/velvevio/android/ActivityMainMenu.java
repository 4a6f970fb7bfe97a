/*
 * Acts as the app's home screen: on a first launch it shows a splash fragment while a headless
 * loading fragment runs, and builds the menu once loading completes; if the application is already
 * marked initialized, onCreate builds the menu at once. State is shared through BaseApplication's
 * initialized flag and the dataLoader field: onStop detaches the loader's callback, onStart
 * reattaches or completes it through finishDataLoading, and onComplete sets the flag, builds the
 * layout, removes the splash and drops the loader. setupLayout sizes the three bubble buttons and
 * their labels from the screen size and wires every button to one shared click listener and one
 * shared touch listener.
 */
package com.velvevio.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import com.velvevio.android.utils.Utils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.HomeBubbleButton;
import com.velvevio.android.utils.ThemeSettings;

/**
 * Activity is for views that attaches the main menu of the application.
 */
public class ActivityMainMenu extends FragmentActivity implements
        CompletionListener {

    /**
     * Loader fragment found or added under the tag dataLoader; it stays null when the app was
     * already initialized and is set back to null by onComplete.
     */
    private LoadingFragment dataLoader;
    /**
     * Splash fragment added over android.R.id.content while loading runs; onComplete removes it.
     */
    private SplashFragment splashScreen;
    /**
     * These views are assigned only in setupLayout, so they are null while the splash is shown,
     * which onResume checks for.
     */
    Button upSellButton;
    HomeBubbleButton nemoCardsButton;
    HomeBubbleButton speechStudioButton;
    HomeBubbleButton phraseBookButton;
    ImageView settingsIcon;
    ImageView searchIcon;
    ImageView indexIcon;
    ImageView infoIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is set by onComplete and by the onStart of other activities, so once any of
        // those has run, a new menu skips the loader and splash.
        if (!BaseApplication.getInstance().isInitialized()) {
            FragmentManager fm = getSupportFragmentManager();
            // A loader added by an earlier instance can be found under this tag, so an existing
            // load is picked up instead of starting a second one.
            dataLoader = (LoadingFragment) fm.findFragmentByTag("dataLoader");
            if (dataLoader == null) {
                dataLoader = new LoadingFragment();
                dataLoader.setContext(getApplicationContext());
                dataLoader.setCompletionListener(this);
                // The task is started before the fragment is committed; the fragment is added with
                // no container, so it has no view and only carries the load.
                dataLoader.startTask();
                fm.beginTransaction()
                        .add(dataLoader, "dataLoader")
                        .commit();
            } else if (finishDataLoading()) {
                return;
            }
            // A splash restored under the same tag is reused rather than stacking a second one
            // over the content.
            splashScreen = (SplashFragment) fm.findFragmentByTag("splashScreen");
            if (splashScreen == null) {
                splashScreen = new SplashFragment();
                fm.beginTransaction()
                        .add(android.R.id.content, splashScreen, "splashScreen")
                        .commit();
            }
        } else {
            setupLayout();
        }
    }

    /**
     * Setup the actual contents of the layout for this activity.
     */
    private void setupLayout() {
        setContentView(R.layout.activity_main_menu);

        // The flag drawable is resolved by name at run time in this app's package; if no such
        // resource exists the id is 0 and getDrawable throws Resources.NotFoundException.
        int main_flag = getResources().getIdentifier(
                "drawable/img_mainflag", null,
                this.getPackageName());
        Drawable resource_main_flag = getResources().getDrawable(main_flag);
        ImageView mainFlag = (ImageView) findViewById(R.id.mainmenu_mainflag);
        mainFlag.setImageDrawable(resource_main_flag);
        AutoResizeTextView titleText = (AutoResizeTextView) findViewById(
                R.id.id_txtLogo_title);
        // The title shows the language name in the theme's header typeface.
        titleText.setResizableText(TargetLanguage.getLanguageName(getApplicationContext()),
                R.dimen.textsize_var_max,
                ThemeSettings.getInstance(getApplicationContext()).getHeaderTypeface(),
                0);

        // Setup the bubble buttons
        phraseBookButton = (HomeBubbleButton)
                findViewById(R.id.id_btnPhraseBook);
        // The four fractions given to setBubble are passed to HomeBubbleButton as they are; this
        // class does not read them again.
        phraseBookButton.setBubble(R.drawable.img_mainmenu_phrasebook,
                0.125f, 0.100f, 0.750f, 0.525f);
        // Each control shares clickListener, which dispatches on view id to start an activity, and
        // touchListener, which only changes artwork.
        phraseBookButton.setOnClickListener(clickListener);
        phraseBookButton.setOnTouchListener(touchListener);
        nemoCardsButton =
                (HomeBubbleButton) findViewById(R.id.id_btnNemoCards);
        nemoCardsButton.setBubble(R.drawable.img_mainmenu_nemocards,
                0.1775f, 0.1175f, 0.60f, 0.47f);
        nemoCardsButton.setOnClickListener(clickListener);
        nemoCardsButton.setOnTouchListener(touchListener);
        speechStudioButton =
                (HomeBubbleButton) findViewById(R.id.id_btnSpeechStudio);
        speechStudioButton.setBubble(R.drawable.img_mainmenu_speechstudio,
                0.320f, 0.075f, 0.350f, 0.575f);
        speechStudioButton.setOnClickListener(clickListener);
        speechStudioButton.setOnTouchListener(touchListener);
        upSellButton = (Button) findViewById(R.id.id_btnUpSell);
        PurchaseManager pm = PurchaseManager.getInstance(this);
        // When the full version is bought, the button and its label are made INVISIBLE, which
        // keeps their space in the layout, and the button gets no listeners, so it cannot open
        // ActivityUpSell.
        boolean enableUpsell = !pm.isPurchased();
        upSellButton.setVisibility(
                enableUpsell
                ? Button.VISIBLE : Button.INVISIBLE);
        if (enableUpsell) {
            upSellButton.setOnClickListener(clickListener);
            upSellButton.setOnTouchListener(touchListener);
        }
        AutoResizeTextView upSellLabel =
                (AutoResizeTextView) findViewById(R.id.id_btnUpSellLabel);
        upSellLabel.setVisibility(
                enableUpsell
                ? AutoResizeTextView.VISIBLE : AutoResizeTextView.INVISIBLE);
        upSellLabel.setResizableText(
                getString(R.string.whats_in_the_br_full_version),
                R.dimen.textsize_mainmenu_bottom_buttons, null,
                2);

        // These labels are only sized and positioned below; their text is not set in this method.
        AutoResizeTextView phraseBookLabel =
                (AutoResizeTextView) findViewById(R.id.id_btnPhraseBookLabel);
        AutoResizeTextView nemoCardsLabel =
                (AutoResizeTextView) findViewById(R.id.id_btnNemoCardsLabel);
        AutoResizeTextView speechStudioLabel =
                (AutoResizeTextView) findViewById(
                R.id.id_btnSpeechStudioLabel);

        ImageButton searchButton =
                (ImageButton) findViewById(R.id.mainmenu_btn_search);
        searchButton.setOnClickListener(clickListener);
        searchButton.setOnTouchListener(touchListener);
        ImageButton indexButton =
                (ImageButton) findViewById(R.id.mainmenu_btn_index);
        indexButton.setOnClickListener(clickListener);
        indexButton.setOnTouchListener(touchListener);
        ImageButton infoButton =
                (ImageButton) findViewById(R.id.mainmenu_btn_info);
        infoButton.setOnClickListener(clickListener);
        infoButton.setOnTouchListener(touchListener);
        ImageButton prefButton =
                (ImageButton) findViewById(R.id.mainmenu_btn_settings);
        prefButton.setOnClickListener(clickListener);
        prefButton.setOnTouchListener(touchListener);

        // The icons are separate views from the ImageButtons, so touchListener changes the icon
        // image while the button itself takes the touch.
        searchIcon = (ImageView) findViewById(R.id.mainmenu_img_search);
        indexIcon = (ImageView) findViewById(R.id.mainmenu_img_index);
        infoIcon = (ImageView) findViewById(R.id.mainmenu_img_info);
        settingsIcon = (ImageView) findViewById(R.id.mainmenu_img_settings);

        // Example: if screenSizeInPixels returns 1000, the circle is 940 pixels and each bubble
        // (int)(940 × 0.4867) = 457 pixels square.
        int circlePixels = (int) (0.94F * Utils.screenSizeInPixels(this));
        double bubblesPercentOfCircle = 0.48668280871670705;
        int bubblesPixels =
                (int) (circlePixels * bubblesPercentOfCircle);
        // Labels are 62% of a bubble wide and 28% tall, with text at 12% of its side; for a 457
        // bubble that is 283 by 127 pixels and 54.84 px text.
        int textWidthPixels = (int) (bubblesPixels * 0.62);
        int textHeightPixels = (int) (bubblesPixels * 0.28);
        // Each label's top sits 60% of the way down its bubble.
        double textHeightPercentMaxHeight = 0.6;
        float textSizePixels =
                (float) (bubblesPixels * 0.12F);

        // All margins are fractions of the circle's side, so every position scales with the
        // screen.
        float phraseBookTopMarginPercent = 0.0072639226F;
        float phraseBookLeftMarginPercent = 0.118644066F;
        float nemoCardsTopMarginPercent = 0.3535109F;
        float nemoCardsRightMarginPercent = 0.014527845F;
        float speechStudioBottomMarginPercent = 0.0072639226F;
        float speechStudioLeftMarginPercent = 0.00968523F;

        ViewGroup circleLayout = (ViewGroup)
                findViewById(R.id.mainmenu_circle_buttons_layout);

        // These casts require each view's parent to be a FrameLayout; the params are edited in
        // place right after setContentView, before these views are first laid out.
        FrameLayout.LayoutParams circleParams =
                (FrameLayout.LayoutParams) circleLayout.getLayoutParams();

        FrameLayout.LayoutParams phraseBookParams =
                (FrameLayout.LayoutParams) phraseBookButton.getLayoutParams();

        FrameLayout.LayoutParams phraseBookLabelParams =
                (FrameLayout.LayoutParams) phraseBookLabel.getLayoutParams();

        FrameLayout.LayoutParams nemoCardsParams =
                (FrameLayout.LayoutParams) nemoCardsButton.getLayoutParams();

        FrameLayout.LayoutParams nemoCardsLabelParams =
                (FrameLayout.LayoutParams) nemoCardsLabel.getLayoutParams();

        FrameLayout.LayoutParams speechStudioParams =
                (FrameLayout.LayoutParams) speechStudioButton.getLayoutParams();

        FrameLayout.LayoutParams speechStudioLabelParams =
                (FrameLayout.LayoutParams) speechStudioLabel.getLayoutParams();

        /*
         * Change the size and position of all elements of the home menu screen
         * to make full use of the screen size.
         */

        // set the circle height and width
        circleParams.width = circlePixels;
        circleParams.height = circlePixels;

        // set phrasebook bubble
        float phraseBookTopMarginPixels =
                (float) (phraseBookTopMarginPercent * circlePixels);
        float phraseBookLeftMarginPixels =
                (float) (phraseBookLeftMarginPercent * circlePixels);
        // With circle 940, the phrasebook bubble gets top margin 6.828 truncated to 6 and left
        // margin 111.525 truncated to 111.
        phraseBookParams.width = bubblesPixels;
        phraseBookParams.height = bubblesPixels;
        phraseBookParams.topMargin = (int) (phraseBookTopMarginPixels);
        phraseBookParams.leftMargin = (int) (phraseBookLeftMarginPixels);

        // set phrasebook label
        phraseBookLabelParams.width = textWidthPixels;
        phraseBookLabelParams.height = textHeightPixels;
        // Example with circle 940 and bubble 457: top 6.828 + 274.2 = 281.03, cast to 281.
        phraseBookLabelParams.topMargin = (int) (phraseBookTopMarginPixels
                + bubblesPixels
                * textHeightPercentMaxHeight);
        // Adding half the bubble and subtracting half the label centres the label under the
        // bubble: 111.525 + 228.5 - 141.5 = 198.525, cast to 198.
        phraseBookLabelParams.leftMargin = (int) (phraseBookLeftMarginPixels +
                bubblesPixels / 2.0 -
                textWidthPixels / 2.0);
        // The size is set in raw pixels so it follows bubblesPixels rather than display density;
        // resizeText then runs with that size.
        phraseBookLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
        phraseBookLabel.resizeText();

        // set nemocards bubble
        float nemoCardsTopMarginPixels =
                (float) (nemoCardsTopMarginPercent * circlePixels);
        float nemoCardsRightMarginPixels =
                (float) (nemoCardsRightMarginPercent * circlePixels);

        // With circle 940 the nemocards bubble gets top margin 332.30 truncated to 332 and right
        // margin 13.656 truncated to 13.
        nemoCardsParams.width = bubblesPixels;
        nemoCardsParams.height = bubblesPixels;
        nemoCardsParams.topMargin = (int) (nemoCardsTopMarginPixels);
        nemoCardsParams.rightMargin = (int) (nemoCardsRightMarginPixels);

        // set nemocards label
        nemoCardsLabelParams.width = textWidthPixels;
        nemoCardsLabelParams.height = textHeightPixels;
        // The label top again adds 60% of the bubble: 332.30 + 274.2 = 606.5, cast to 606.
        nemoCardsLabelParams.topMargin = (int) (nemoCardsTopMarginPixels
                + bubblesPixels
                * textHeightPercentMaxHeight);
        // The same centring measured from the right: 13.656 + 228.5 - 141.5 = 100.656, cast to
        // 100.
        nemoCardsLabelParams.rightMargin = (int) (nemoCardsRightMarginPixels +
                bubblesPixels / 2.0 -
                textWidthPixels / 2.0);
        nemoCardsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
        nemoCardsLabel.resizeText();


        // set speechstudio bubble
        float speechStudioBottomMarginPixels =
                (float) (speechStudioBottomMarginPercent * circlePixels);
        float speechStudioLeftMarginPixels =
                (float) (speechStudioLeftMarginPercent * circlePixels);

        // This bubble is placed by bottom and left margins; with circle 940 they are 6.828
        // truncated to 6 and 9.104 truncated to 9.
        speechStudioParams.width = bubblesPixels;
        speechStudioParams.height = bubblesPixels;
        speechStudioParams.bottomMargin = (int) (speechStudioBottomMarginPixels);
        speechStudioParams.leftMargin = (int) (speechStudioLeftMarginPixels);

        // set speechstudio label
        speechStudioLabelParams.width = textWidthPixels;
        speechStudioLabelParams.height = textHeightPixels;
        // Measured from the bottom, this keeps the label's top 60% down the bubble: bottom margin
        // + bubble - 0.6 × bubble - label height, e.g. 6.828 + 457 - 274.2 - 127 = 62.628, cast to
        // 62.
        speechStudioLabelParams.bottomMargin = (int) (speechStudioBottomMarginPixels
                + bubblesPixels -
                bubblesPixels * textHeightPercentMaxHeight - textHeightPixels);
        speechStudioLabelParams.leftMargin = (int) (speechStudioLeftMarginPixels +
                bubblesPixels / 2.0 -
                textWidthPixels / 2.0);
        speechStudioLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixels);
        speechStudioLabel.resizeText();

        // An earlier fragment under the tag dialog is removed in the same transaction, so only one
        // rater dialog shows; addToBackStack lets Back pop this transaction.
        if (FragmentAppRater.shouldShowRater(getApplicationContext())) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag(
                    "dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            FragmentAppRater newFragment = new FragmentAppRater();
            // show adds the dialog under the tag dialog and commits ft.
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Listener for click events that take place within this activity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg) {
            // Dispatches on the clicked view's id; each branch starts its activity by explicit
            // class, and an unlisted id does nothing.
            int id = arg.getId();
            if (id == R.id.id_btnPhraseBook) {
                Intent phraseBookIntent = new Intent();
                phraseBookIntent.setClass(getApplicationContext(),
                        ActivityPhrasebook.class);
                startActivity(phraseBookIntent);
            } else if (id == R.id.id_btnNemoCards) {
                Intent nemoCardsIntent = new Intent();
                nemoCardsIntent.setClass(getApplicationContext(),
                        ActivityNemoCards.class);
                startActivity(nemoCardsIntent);

            } else if (id == R.id.id_btnSpeechStudio) {
                Intent speechStudioIntent = new Intent();
                speechStudioIntent.setClass(getApplicationContext(),
                        ActivitySpeechStudio.class);
                startActivity(speechStudioIntent);

            } else if (id == R.id.id_btnUpSell) {
                Intent upSellIntent = new Intent();
                upSellIntent.setClass(getApplicationContext(),
                        ActivityUpSell.class);
                startActivity(upSellIntent);

            } else if (id == R.id.mainmenu_btn_search) {
                Intent searchIntent = new Intent();
                searchIntent.setClass(getApplicationContext(),
                        ActivitySearch.class);
                startActivity(searchIntent);
            } else if (id == R.id.mainmenu_btn_index) {
                Intent indexIntent = new Intent();
                indexIntent.setClass(getApplicationContext(),
                        ActivityIndex.class);
                startActivity(indexIntent);
            } else if (id == R.id.mainmenu_btn_info) {
                Intent infoIntent = new Intent();
                infoIntent.setClass(getApplicationContext(),
                        ActivityInformation.class);
                startActivity(infoIntent);
            } else if (id == R.id.mainmenu_btn_settings) {
                Intent prefIntent = new Intent();
                prefIntent.setClass(getApplicationContext(),
                        ActivityPreferences.class);
                startActivity(prefIntent);

            }
        }
    };

    /**
     * Listener for touch events that take place within this activity.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            /* Get the id of the view that caused the event. */
            int id = v.getId();
            // Only swaps artwork to show a press: the highlight is set on down and restored on up
            // or cancel. Bubble buttons are just invalidated so they redraw.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (id == R.id.id_btnPhraseBook) {
                    phraseBookButton.invalidate();
                } else if (id == R.id.id_btnNemoCards) {
                    nemoCardsButton.invalidate();
                } else if (id == R.id.id_btnSpeechStudio) {
                    speechStudioButton.invalidate();
                } else if (id == R.id.id_btnUpSell) {
                    // The upsell button swaps its background; the small buttons swap the image of
                    // their separate icon view.
                    upSellButton.setBackgroundResource(R.drawable.img_mainmenu_upsell_hilite);
                } else if (id == R.id.mainmenu_btn_search) {
                    searchIcon.setImageResource(R.drawable.img_mainmenu_search_hilite);
                } else if (id == R.id.mainmenu_btn_index) {
                    indexIcon.setImageResource(R.drawable.img_mainmenu_index_hilite);
                } else if (id == R.id.mainmenu_btn_info) {
                    infoIcon.setImageResource(R.drawable.img_mainmenu_info_hilite);
                } else if (id == R.id.mainmenu_btn_settings) {
                    settingsIcon.setImageResource(
                            R.drawable.img_mainmenu_settings_hilite);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (id == R.id.id_btnPhraseBook) {
                    phraseBookButton.invalidate();
                } else if (id == R.id.id_btnNemoCards) {
                    nemoCardsButton.invalidate();
                } else if (id == R.id.id_btnSpeechStudio) {
                    speechStudioButton.invalidate();
                } else if (id == R.id.id_btnUpSell) {
                    upSellButton.setBackgroundResource(R.drawable.img_mainmenu_upsell);
                } else if (id == R.id.mainmenu_btn_search) {
                    searchIcon.setImageResource(R.drawable.img_mainmenu_search);
                } else if (id == R.id.mainmenu_btn_index) {
                    indexIcon.setImageResource(R.drawable.img_mainmenu_index);
                } else if (id == R.id.mainmenu_btn_info) {
                    infoIcon.setImageResource(R.drawable.img_mainmenu_info);
                } else if (id == R.id.mainmenu_btn_settings) {
                    settingsIcon.setImageResource(R.drawable.img_mainmenu_settings);
                }
                break;
            }
            // Returning false leaves the event unconsumed, so the view still handles the touch and
            // clickListener fires on release.
            return false;
        }
    };

    @Override
    public boolean onSearchRequested() {
        // The search key opens ActivitySearch directly; returning true marks the request as
        // handled.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ActivitySearch.class);
        startActivity(intent);
        return true;
    }

    /**
     * Called by the loader when it is done, and by finishDataLoading. Setting the flag means a
     * later onCreate takes the direct setupLayout path. The splash is removed here, so a
     * re-created activity does not restore it over the menu. Clearing dataLoader stops onStart and
     * onStop from touching the finished loader.
     */
    @Override
    public final void onComplete() {
        BaseApplication.getInstance().setInitialized(true);
        setupLayout();
        FragmentManager fm = getSupportFragmentManager();
        // The splash is looked up by tag rather than read from the field, because when
        // finishDataLoading completes inside onCreate, onCreate returns before the field is
        // assigned.
        splashScreen = (SplashFragment) fm.findFragmentByTag("splashScreen");
        if (splashScreen != null) {
            fm.beginTransaction()
                    .remove(splashScreen)
                    .commit();
        }
        dataLoader = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bubble buttons are redrawn on return so a pressed look drawn earlier is refreshed.
        if (phraseBookButton != null) {
            phraseBookButton.invalidate();
        }
        if (nemoCardsButton != null) {
            nemoCardsButton.invalidate();
        }
        if (speechStudioButton != null) {
            speechStudioButton.invalidate();
        }
        getApplicationContext();
        AppEventsLogger.activateApp(this, LanguageProfile.getInstance()
                .getTitle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resume or finish any data loading that is still in progress.
        if (dataLoader != null) {
            // Depending on the loader's state this completes at once, starts a loader that never
            // ran, or reattaches this activity as the listener.
            finishDataLoading();
        }
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
        getApplicationContext();
        FlurryAgent.onStartSession(
                this,
                LanguageProfile.getInstance().getCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching the listener stops the loader from calling onComplete, and so building the
        // layout, while this activity is stopped; onStart reattaches it.
        if (dataLoader != null) {
            dataLoader.clearCompletionListener();
        }
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * If there is a dataLoader thread running, then the callback must be set
     * up again. If for some reason the dataLoader is null, then complete
     * this activity. This method returns true if and only if the activity
     * is in a completed state when the method terminates.
     * @return True iff the data loading is finished.
     */
    public final boolean finishDataLoading() {
        // Stays false unless the branch that calls onComplete runs.
        boolean performedImmediateComplete = false;
        // A null loader also counts as done; onComplete builds the layout and removes the splash.
        if (dataLoader == null || dataLoader.isFinished()) {
            onComplete();
            performedImmediateComplete = true;
        } else if (!dataLoader.isStarted()) {
            // A loader that never started gets the application context and this activity as
            // listener, and its delay is reset to 0.0f before the task starts.
            dataLoader.setContext(getApplicationContext());
            dataLoader.setCompletionListener(this);
            dataLoader.resetDelay(0.0f);
            dataLoader.startTask();
        } else {
            // A running load reports to this activity again, after onStop cleared its listener.
            dataLoader.setCompletionListener(this);
        }
        return performedImmediateComplete;
    }
}
