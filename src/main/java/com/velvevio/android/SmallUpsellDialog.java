/*
 * Shows an upsell for one tag, with the count of upgrade items that CardManager holds for it, and
 * offers to open ActivityUpSell. onCreateView builds the views and starts the slide-in. Both
 * buttons run the same slide-out and fade.
 */
package com.velvevio.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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
import android.widget.ImageView;

import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;

/**
 * Upsell panel for one tag. It slides in over a dim layer. Either button slides it out, fades the
 * dim layer, and dismisses once the slide ends. setTag must be called before the view is created,
 * since onCreateView reads tag without a null check; a re-created dialog finds its tag by the ID
 * that it saved.
 */
public final class SmallUpsellDialog extends DialogFragment {
	private View rootView;
	private Tag tag;
	View visibleView;
	View dimView;

	public final void setTag(Tag tag) {
		this.tag = tag;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Only on re-creation: the saved ID is looked up through CardManager, which replaces
			// anything setTag set.
			tag = CardManager.getInstance(getActivity().getApplicationContext()).getTag(savedInstanceState.getInt("com.velvevio.android.extrakey.TagID"));
		}
		// On older API levels the default dialog style is kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving state reads tag without a check, so a dialog without a tag fails here.
		outState.putInt("com.velvevio.android.extrakey.TagID", tag.getTagId());
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_small_upsell_dialog, null);
		visibleView = rootView.findViewById(R.id.smallupsell_visible_view);
		dimView = rootView.findViewById(R.id.smallupsell_dim_view);
		// Below Honeycomb the dim layer gets color 0, which is fully transparent, so nothing is
		// dimmed there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			dimView.setBackgroundColor(0);
		}
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window is transparent, so only the layout's own dim layer shows. An outside touch
		// cancels the dialog without the slide-out.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(true);

		String tagName = getString(tag.getNameResId());

		ImageView img = (ImageView) rootView.findViewById(R.id.id_imgTag);
		img.setImageResource(tag.getIconResId());
		img.setContentDescription(tagName);

		// The number in the message is the count of upgrade items for this tag.
		int foundationSize = CardManager.getInstance(getActivity().getApplicationContext()).getUpgradeItemsForTag(tag).size();
		// The arguments fill the format string in order: the count, then the tag name. A tag with
		// 25 upgrade items passes 25 first.
		String msg = String.format(getResources().getString(R.string.get_xxx1_flashcards_for_xxx2_by_upgrading_to_the_full_version), foundationSize, tagName);
		((AutoResizeTextView) rootView.findViewById(R.id.id_txtMsg)).setResizableText(msg, R.dimen.textsize_var_large, null, 0);

		((Button) rootView.findViewById(R.id.id_btnNotNow)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slideView(visibleView, true);
				fadeOut(dimView);
			}
		});

		((Button) rootView.findViewById(R.id.id_btnLearnMore)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(getActivity().getApplicationContext(), ActivityUpSell.class);
				// The activity starts before the panel slides out, and this dialog is dismissed
				// when the slide ends.
				startActivity(i);
				slideView(visibleView, true);
				fadeOut(dimView);
			}
		});

		slideView(visibleView, false);

		return rootView;
	}

	/**
	 * The fade has no fill-after and lasts as long as the slide, so the dim layer reaches zero
	 * just as dismiss runs.
	 */
	private static void fadeOut(View view) {
		Animation aa = new AlphaAnimation(1.0f, 0.0f);
		aa.setDuration(500);
		view.startAnimation(aa);
	}

	final void slideView(View view, final boolean dismissAfter) {
		// Offsets are in multiples of the view's own height. Sliding in goes from 2, two heights
		// below, to 0, and sliding out does the reverse.
		float fromY = dismissAfter ? 0 : 2;
		float toY = dismissAfter ? 2 : 0;
		TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY, TranslateAnimation.RELATIVE_TO_SELF, toY);
		ta.setDuration(500);
		// Fill-after holds the end position, so a panel that has slid out stays off-screen until
		// dismiss removes it.
		ta.setFillAfter(true);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (dismissAfter) {
					dismiss();
				}
			}
		});
		view.startAnimation(ta);
	}
}
