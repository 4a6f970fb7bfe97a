/*
 * Builds a card's text layout inside a given container. render first clears the container. It then
 * adds a vertical layout with a weighted top text view and a weighted frame holding one or two
 * more text views, and optionally a cover overlay on top. createItems decides which texts appear,
 * and in what order, colour and scale, from the prompt type and whether the prompt rule has
 * multiple fields. Text sizes scale with screen size. setBaseTextSize and setBottomMargin must be
 * called before render to take effect. getCoverView only returns a view after render has run with
 * showCover set.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.flags.PromptRule;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.ThemeSettings;
import com.velvevio.android.utils.Utils;

import java.util.ArrayList;

public final class CardViewBuilder {
	/**
	 * The three text roles get fixed ARGB colours, each partly transparent.
	 */
	private final int nativeTextColor = Color.argb(192, 0, 0, 0);
	private final int targetTextColor = Color.argb(210, 10, 22, 81);
	private final int translationTextColor = Color.argb(184, 72, 55, 38);
	private Context context;
	private ViewGroup container;
	private PromptType promptType;
	private NemoCard card;
	private CardCoverView coverView;
	private boolean showCover;
	private float baseTextSize;
	private int bottomMargin;

	public CardViewBuilder(Context context, ViewGroup container, PromptType promptType, NemoCard card, boolean showCover) {
		this.context = context;
		this.container = container;
		this.promptType = promptType;
		this.card = card;
		this.showCover = showCover;
	}

	public final void setBaseTextSize(float textSize) {
		baseTextSize = textSize;
	}

	public final void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	private final class CardTextItem {
		private String text;
		private float scale;
		private int color;
		public String fontPath;

		CardTextItem(String text, float scale, int color, String fontPath) {
			this.text = text;
			this.scale = scale;
			this.color = color;
			this.fontPath = fontPath;
		}
	}

	public final void render() {
		// Add views
		container.removeAllViews();

		ArrayList<CardTextItem> cardTextItems = this.createItems();
		// The three-level decision is made again here, separately from createItems, so both must
		// agree for the indexed lookups below.
		final boolean threeLevels = BasePromptRule.getInstance(context).hasMultipleFields();
		final int topSpace = context.getResources().getDimensionPixelSize(R.dimen.card_foreignwords_spacing_between_top_two);
		final int bottomSpace = context.getResources().getDimensionPixelSize(R.dimen.card_foreignwords_spacing_between_bottom_two);
		// The base text size is treated as dp for the side margins. It is 0 if setBaseTextSize was
		// never called.
		int leftRightPadding = Utils.dpToPixels(context, baseTextSize);

		final float PERCENT_AFTER_PADDING_FOR_NATIVE_FIELD = .86f;
		// 0.86 × 0.86 = 0.7396, which makes the third field's weight smaller again than the
		// second's.
		final float PERCENT_AFTER_PADDING_FOR_TARGET_FIELD = .86f * .86f;
		// Translation prompts weight every field equally
		final float nativeWeight = promptType == PromptType.PROMPT_WITH_TRANSLATION ? 1 : PERCENT_AFTER_PADDING_FOR_NATIVE_FIELD;

		// For a 360dp screen this is 6 + 33.12 = 39.12dp. An item scaled 1.1 then gets about 43dp.
		float normTextSize = 6 + (Utils.screenSizeInDp(context) * .092f);

		float size0 = normTextSize * cardTextItems.get(0).scale;
		float size1 = normTextSize * cardTextItems.get(1).scale;
		// 1 is a placeholder; no third view is built unless threeLevels is true.
		float size2 = threeLevels ? normTextSize * cardTextItems.get(2).scale : 1;

		int bottomMarginToUse = bottomMargin;
		float weightTwo = nativeWeight;
		// Example: for a non-translation prompt with three levels, the frame's weight is 0.86 +
		// 0.7396 = 1.5996 against the top view's 1. With two levels it is 0.86.
		if (threeLevels) {
			bottomMarginToUse += bottomSpace;
			weightTwo += promptType == PromptType.PROMPT_WITH_TRANSLATION ? 1 : PERCENT_AFTER_PADDING_FOR_TARGET_FIELD;
		}

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(linearLayout);

		AutoResizeTextView topTextView = new AutoResizeTextView(context);
		// Weight 1 shares the leftover height with the frame below in proportion to their weights,
		// so the top view gets 1/1.86 of it in the two-level case.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topSpace, 1);
		layoutParams.setMargins(leftRightPadding, 0, leftRightPadding, topSpace);
		topTextView.setLayoutParams(layoutParams);

		String item0Font = cardTextItems.get(0).fontPath;
		// Every item is created with a null font path, so the Roboto fallback is what gets
		// applied.
		if (item0Font == null) {
			item0Font = "fonts/Roboto-Regular.ttf";
		}
		topTextView.setTypeface(ThemeSettings.getInstance(context).getTypeface(item0Font));

		topTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size0);
		topTextView.setText(cardTextItems.get(0).text);
		topTextView.setTextColor(cardTextItems.get(0).color);
		topTextView.setGravity(Gravity.CENTER);
		linearLayout.addView(topTextView);

		FrameLayout cardViewList = new FrameLayout(context);
		// The frame carries both the middle and lower texts and the cover, so the cover spans
		// exactly that area.
		cardViewList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomMarginToUse, weightTwo));
		linearLayout.addView(cardViewList);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 1);
		// The bottom margin keeps the text clear of the strip reserved below it.
		lp.setMargins(leftRightPadding, 0, leftRightPadding, bottomMargin);
		layout.setLayoutParams(lp);
		cardViewList.addView(layout);

		AutoResizeTextView textView = new AutoResizeTextView(context);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, nativeWeight);
		// Spacing under the second text is added only when a third text follows it.
		layoutParams.setMargins(0, 0, 0, threeLevels ? bottomSpace : 0);
		textView.setLayoutParams(layoutParams);

		String font1 = cardTextItems.get(1).fontPath;
		if (font1 == null) {
			font1 = "fonts/Roboto-Regular.ttf";
		}
		textView.setTypeface(ThemeSettings.getInstance(context).getTypeface(font1));

		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);
		textView.setText(cardTextItems.get(1).text);
		textView.setTextColor(cardTextItems.get(1).color);
		textView.setGravity(Gravity.CENTER);
		layout.addView(textView);

		if (threeLevels) {
			textView = new AutoResizeTextView(context);
			// Inside this branch the weight is always 0.7396, except for translation prompts,
			// which use 1 so all fields match.
			float weight = threeLevels ? PERCENT_AFTER_PADDING_FOR_TARGET_FIELD : 1;
			if (promptType == PromptType.PROMPT_WITH_TRANSLATION) {
				weight = 1;
			}

			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, weight);
			layoutParams.setMargins(0, 0, 0, 0);
			textView.setLayoutParams(layoutParams);

			String font2 = cardTextItems.get(2).fontPath;
			if (font2 == null) {
				font2 = "fonts/Roboto-Regular.ttf";
			}
			textView.setTypeface(ThemeSettings.getInstance(context).getTypeface(font2));

			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size2);
			textView.setText(cardTextItems.get(2).text);
			textView.setTextColor(cardTextItems.get(2).color);
			textView.setGravity(Gravity.CENTER);
			layout.addView(textView);
		}

		// The cover is added last to the frame, so it draws above the texts. The id lets it be
		// found by id later.
		if (showCover) {
			coverView = new CardCoverView(context, true);
			this.coverView.setId(R.id.card_cover);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			coverView.setLayoutParams(params2);
			cardViewList.addView(coverView);

		}
	}

	public final CardCoverView getCoverView() {
		return this.coverView;
	}

	/**
	 * Returns items in display order: index 0 for the top view, then 1 and 2 inside the frame. A
	 * null card gives blank items matching the level count.
	 */
	private ArrayList<CardTextItem> createItems() {
		ArrayList<CardTextItem> items = new ArrayList<CardTextItem>();
		boolean threeLevels = BasePromptRule.getInstance(context).hasMultipleFields();

		if (card == null) {
			items.add(this.createBlankItem(1f));
			items.add(this.createBlankItem(1f));
			if (threeLevels) {
				items.add(this.createBlankItem(1f));
			}
		} else {
			if (promptType == PromptType.PROMPT_WITH_TARGET) {
				if (threeLevels) {
					items.add(this.createNativeItem(1.1f));
					// These scales step down by a factor of 0.86 each: 1.1 × 0.86 = 0.946, and
					// 0.946 × 0.86 = 0.81356.
					items.add(this.createTargetItem(0.94600004f));
					items.add(this.createTranslationItem(0.81356007f));
				} else {
					// With only two levels, the first item is either the native or the target
					// text, depending on the prompt rule.
					items.add(this.createAdaptiveItem(1.3f));
					items.add(this.createTranslationItem(1.118f));
				}
			} else if (promptType == PromptType.PROMPT_WITH_TRANSLATION) {
				if (threeLevels) {
					items.add(this.createTranslationItem(.9f));
					items.add(this.createNativeItem(.9f));
					items.add(this.createTargetItem(.9f));
				} else {
					items.add(this.createTranslationItem(1.2f));
					items.add(this.createAdaptiveItem(1.2f));
				}
			} else if (promptType == PromptType.PROMPT_WITH_NATIVE_TARGET) {
				items.add(this.createNativeItem(1.1f));
				items.add(this.createTargetItem(0.94600004f));
				items.add(this.createTranslationItem(0.81356007f));
			} else if (promptType == PromptType.PROMPT_WITH_NON_NATIVE_TARGET) {
				items.add(this.createTargetItem(1.1f));
				items.add(this.createNativeItem(0.94600004f));
				items.add(this.createTranslationItem(0.81356007f));
			} else {
				// An unknown prompt type is reported to Flurry with a stack trace, and no items
				// are added for it.
				try {
					throw new RuntimeException();
				} catch (Exception e) {
					FlurryAgent.onError("Error", "Unrecognized PromptType", e);
				}
			}

		}
		return items;
	}

	private CardTextItem createNativeItem(float scale) {
		// The text comes from the prompt rule's getTargetText for this card.
		String nativeText = BasePromptRule.getInstance(context).getTargetText(card);
		BasePromptRule.getInstance(context);
		BasePromptRule.getInstance(context);

		return new CardTextItem(nativeText, scale * 1f, nativeTextColor, null);
	}

	private CardTextItem createTargetItem(float scale) {
		PromptRule rule = BasePromptRule.getInstance(context);
		String targetText = rule.getTargetInNonNativeScript(card);

		return new CardTextItem(targetText, scale * 1f, targetTextColor, null);
	}

	private CardTextItem createTranslationItem(float scale) {
		return new CardTextItem(card.getTranslation(), scale * 1, translationTextColor, null);
	}

	/**
	 * The scale argument is ignored; blank items always use scale 1 and the translation colour.
	 */
	private CardTextItem createBlankItem(float scale) {
		return new CardTextItem("", 1, translationTextColor, null);
	}

	private CardTextItem createAdaptiveItem(float scale) {
		// The choice is made when the item is created, from whether the prompt rule reports its
		// field as enabled.
		boolean isNative = BasePromptRule.getInstance(context.getApplicationContext()).isFieldEnabled();
		return isNative ? this.createNativeItem(scale) : this.createTargetItem(scale);
	}
}
