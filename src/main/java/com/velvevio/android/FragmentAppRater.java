/*
 * Asks the user to rate the app in a full-screen, frameless dialog whose panel slides up from
 * below when shown. Each of the three buttons records a choice in AppPreferences: rate and
 * no-thanks disable future prompts, while remind-me-later stamps the prompt time. The rate button
 * also opens the store page. Every button then slides the panel down and fades the dimmed
 * backdrop, and the dialog dismisses itself when the slide ends. shouldShowRater is the static
 * check that decides whether it is time to ask.
 */
package com.velvevio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.spanish.R;

/**
 * A simple dialog that serves the purpose of asking for a rating from the user.
 * 
 */
public class FragmentAppRater extends DialogFragment {
	private View rootView;
	View visibleView;
	View dimView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame plus a transparent window background lets the layout's dim view act as the
		// backdrop.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rate_us, null);
		
		// The panel and the backdrop are animated separately: the panel slides while the backdrop
		// fades.
		visibleView = rootView.findViewById(R.id.rate_us_visible_view);
		dimView = rootView.findViewById(R.id.rate_us_dim_view);
		
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(true);
		
		((Button) rootView.findViewById(R.id.rate_us_button_rate_us)).setOnClickListener(new View.OnClickListener(){
			public final void onClick(View view) {
				// A market: URI asks a store app for this package's page. If starting it throws,
				// the exception is caught and the steps below still run.
				Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try{
                startActivity(intent);
                }catch(Exception e){ }
				//update prefs to no longer ask
				AppPreferences.getInstance(getActivity().getApplicationContext()).setNagDisabled(true);
                
                slideView(visibleView, true);
                // Fades the backdrop from opaque to transparent over the same 500 ms as the slide.
                Animation alpha = new AlphaAnimation(1,0);
                alpha.setDuration(500);
                dimView.startAnimation(alpha);
			}
		});
		
		((Button) rootView.findViewById(R.id.rate_us_button_no_thanks)).setOnClickListener(new View.OnClickListener(){
			public final void onClick(View view) {
				//update prefs to no longer ask
				AppPreferences.getInstance(getActivity().getApplicationContext()).setNagDisabled(true);
				
				slideView(visibleView, true);
                Animation alpha = new AlphaAnimation(1,0);
                alpha.setDuration(500);
                dimView.startAnimation(alpha);
			}
		});
		
		((Button) rootView.findViewById(R.id.rate_us_button_remind_me_later)).setOnClickListener(new View.OnClickListener(){
			public final void onClick(View view) {
				//update prefs to ask again later
				AppPreferences.getInstance(getActivity().getApplicationContext()).updateLastNagTime();
				
				slideView(visibleView, true);
                Animation alpha = new AlphaAnimation(1,0);
                alpha.setDuration(500);
                dimView.startAnimation(alpha);
			}
		});
		
		slideView(visibleView, false);
		
		return rootView;
	}
	
	/**
	 * Offsets are fractions of the view's own height. Showing moves the view from one height below
	 * its place up into it; dismissing moves it from its place to one height below. setFillAfter
	 * holds the final position, so the panel does not jump back before dismiss runs at the end.
	 */
	final void slideView(final View v, final boolean dismiss){
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, (dismiss ? 0.0f : 1.0f),
				Animation.RELATIVE_TO_SELF, (dismiss ? 1.0f : 0.0f));
		anim.setDuration(500);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {
	        public void onAnimationStart(Animation animation) {
	        }
	        public void onAnimationEnd(Animation animation) {
	        	if(dismiss)
	        		dismiss();
	        }
        	
        	public void onAnimationRepeat(Animation animation) {
	        }
	    });
		
		v.startAnimation(anim);
	}

	/**
	 * Returns true only when prompts are not disabled, more than 24 hours (86,400,000 ms) have
	 * passed since the last prompt time, and the app has run at least 4 times. For example,
	 * 90,000,000 ms since the last prompt with 4 runs gives true, while the same time with 3 runs
	 * gives false.
	 */
	public static boolean shouldShowRater(Context context) {
		boolean show = false;
		AppPreferences prefs = AppPreferences.getInstance(context);
		if (!prefs.isNagDisabled()) {
			// Ask only if the last prompt is over a day ago and the app has run at least 4 times

			long current_time = System.currentTimeMillis();
			long last_check = prefs.getLastNagTime();
			long run_count = prefs.getRunCount();

			if(current_time - last_check > 24 * 60 * 60 * 1000 && run_count >= 4){
				show = true;
			}else{
				show = false;
			}
		} else {
			show = false;
		}
		
		return show;
	}

}
