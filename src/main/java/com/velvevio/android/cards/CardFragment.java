/*
 * Base page fragment for a card pager. A static factory picks one of three subclasses from the
 * card type and packs the card and its optional position and total into arguments, which onCreate
 * reads back. Subclasses inflate their own layout in onCreateView and then call bindViews, which
 * wires the shared tap zones, gender label, position label and favorite star. The host pager
 * drives setUserVisibleHint, which becomes onCardShown or onCardHidden once the fragment has an
 * activity. Audio callbacks default to no-ops, and the fragment removes itself from the shared
 * AudioPlayer on destroy.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.velvevio.android.AbstractCardActivity;
import com.velvevio.android.ActivitySimpleCards;
import com.velvevio.android.audio.PlaybackListener;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.listing.CardType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;

public abstract class CardFragment extends Fragment implements PlaybackListener {

    protected CardPaperView paperView;
    protected NemoCard card;

    private View leftSide;
    private View rightSide;

    protected ImageButton favoriteButton;

    private int positionInOrder;
    private int totalInOrder;

    private CardLexicalView lexicalTab;
    private AutoResizeTextView lexicalLabel;

    /**
     * Returns a fragment of the subclass matching type. A position or total of 0 is not stored at
     * all, and onCreate's default of 0 then means the same as absent, so the number label stays
     * hidden unless both are non-zero.
     */
    static CardFragment create(CardType type, NemoCard card, int position, int total) {
        CardFragment f = null;

        if (type == CardType.SIMPLE_CARD) {
            f = new SimpleCardFragment();
        } else if (type == CardType.FLASH_CARD) {
            f = new FlashCardFragment();
        } else if (type == CardType.SPEECH_CARD) {
            f = new SpeechCardFragment();
        }

        Bundle args = new Bundle();
        args.putParcelable("com.velvevio.android.extrakey.NemoCard", card);
        if (position != 0) {
            args.putInt("com.velvevio.android.extrakey.PositionInOrder", position);
        }
        if (total != 0) {
            args.putInt("com.velvevio.android.extrakey.TotalInOrder", total);
        }
        f.setArguments(args);

        return f;

    }

    /**
     * Unordered variant: both counts are 0, so bindViews hides the number label.
     */
    static CardFragment create(CardType type, NemoCard card) {
        return create(type, card, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Card and counts come only from the arguments, which the framework keeps across fragment
        // recreation; with no arguments, card stays null and both counts stay 0.
        if (getArguments() != null) {
            card = (NemoCard) getArguments().getParcelable("com.velvevio.android.extrakey.NemoCard");
            positionInOrder = getArguments().getInt("com.velvevio.android.extrakey.PositionInOrder", 0);
            totalInOrder = getArguments().getInt("com.velvevio.android.extrakey.TotalInOrder", 0);
        }
    }

    /**
     * Binds the main UI elements for the card (i.e. the paper view area, number label, lexical
     * indicator elements, favorite button, etc.) Other init of the subclasses happens in
     * <code>onCreateView</code>.
     *
     * @param rootView The inflated root view of the fragment.
     */
    public final void bindViews(final View rootView) {

        // Must run after onCreate because it reads card; subclasses call it from onCreateView once
        // their root view is inflated.
        Context app = getActivity().getApplicationContext();

        paperView = (CardPaperView) rootView.findViewById(R.id.card_paper_view);

        leftSide = rootView.findViewById(R.id.card_left_side);
        // Sound effects are turned off on both tap zones so a page turn makes no system click.
        leftSide.setSoundEffectsEnabled(false); {
            leftSide.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The left and right tap zones only forward to the host adapter.
                    // getCardPagerController() returns null for any host activity other than the
                    // two it checks.
                    getCardPagerController().showPreviousCard();
                }
            });
        }

        rightSide = rootView.findViewById(R.id.card_right_side);
        rightSide.setSoundEffectsEnabled(false); {
            rightSide.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    getCardPagerController().showNextCard();
                }
            });
        }

        lexicalLabel = (AutoResizeTextView) rootView.findViewById(R.id.card_lexical_label);
        lexicalTab = (CardLexicalView) rootView.findViewById(R.id.card_lexical_tab);

        boolean nativeMode = BasePromptRule.getInstance(getActivity().getApplicationContext())
                .isNativeOnly();
        boolean hasGenderInfo = AppPreferences.getInstance(getActivity().getApplicationContext())
                .hasGenderInfo();

        String lexical = card.getLexicalInfo();

        // The tab shows only when native-only mode and gender info are both on and the card has
        // lexical info. Otherwise both views become INVISIBLE rather than GONE, so they keep their
        // layout space.
        if (!nativeMode || !hasGenderInfo || lexical == null) {
            lexicalLabel.setVisibility(View.INVISIBLE);
            lexicalTab.setVisibility(View.INVISIBLE);
        } else {
            lexicalLabel.setVisibility(View.VISIBLE);
            lexicalTab.setVisibility(View.VISIBLE);
            String text;

            // Matching is case-insensitive and by substring, in a fixed order where the first
            // letter found wins. For example "MF" lowercases to "mf" and shows the masculine
            // indicator because "m" is tested before "f". Every color here uses alpha 204, about
            // 80% opacity.
            String lex = lexical.toLowerCase();

            if (lex.contains("m")) {
                text = getResources().getString(R.string.gender_indicator_m);

                lexicalLabel.setTextColor(Color.argb(204, 51, 51, 102));
                lexicalLabel.setResizableText(
                        text,
                        R.dimen.textsize_var_medium,
                        null,
                        1);

            } else if (lex.contains("f")) {
                text = getResources().getString(R.string.gender_indicator_f);

                lexicalLabel.setTextColor(Color.argb(204, 102, 51, 51));
                lexicalLabel.setResizableText(
                        text,
                        R.dimen.textsize_var_medium,
                        null,
                        1);

            } else if (lex.contains("n")) {
                text = getResources().getString(R.string.gender_indicator_n);

                lexicalLabel.setTextColor(Color.argb(204, 76, 76, 76));
                lexicalLabel.setResizableText(
                        text,
                        R.dimen.textsize_var_medium,
                        null,
                        1);
            } else if (lex.contains("b")) {
                // "b" selects the combined masculine-and-feminine indicator.
                text = getResources().getString(R.string.gender_indicator_m_and_f);

                lexicalLabel.setTextColor(Color.argb(204, 76, 76, 76));
                lexicalLabel.setResizableText(
                        text,
                        R.dimen.textsize_var_medium,
                        null,
                        1);
            } else if (lex.contains("i")) {
                // This branch and the next use literal texts instead of string resources.
                text = "In";
                lexicalLabel.setTextColor(Color.argb(204, 51, 51, 102));
                lexicalLabel.setResizableText(
                        text,
                        R.dimen.textsize_var_medium,
                        null,
                        1);
            } else if(lex.contains("æ")){
                text = "Fæ";

                lexicalLabel.setTextColor(Color.argb(204, 102, 51, 51));
                lexicalLabel.setResizableText(
                    text,
                    R.dimen.textsize_var_medium,
                    null,
                    1
                );
            }
            else {
                // Lexical info containing none of the tested letters hides the tab, as if there
                // were none.
                lexicalLabel.setVisibility(View.INVISIBLE);
                lexicalTab.setVisibility(View.INVISIBLE);
            }

        }

        AutoResizeTextView label = (AutoResizeTextView) rootView
                .findViewById(R.id.label_card_number);
        // Both counts must be non-zero. For example, position 3 and total 10 format the string
        // resource with 3 then 10 and mark the paper as ordered. Subclasses may overwrite this
        // ordered flag after bindViews returns.
        if (positionInOrder == 0 || totalInOrder == 0) {
            label.setVisibility(View.INVISIBLE);
            paperView.setOrdered(false);
        } else {
            label.setResizableText(String.format(getActivity().getResources().getString(R.string.xxx1_of_xxx2),
                    positionInOrder, totalInOrder), R.dimen.textsize_var_small, null, 1);
            label.setVisibility(View.VISIBLE);
            paperView.setOrdered(true);
        }

        favoriteButton = (ImageButton) rootView.findViewById(R.id.button_favorite_star);
        boolean isFavorite = false;

        // The initial star reflects the stored favorite state; with no card it keeps whatever
        // image the layout gives it.
        if (card != null) {
            isFavorite = CardManager.getInstance(app).isFavorite(card);
            favoriteButton.setImageResource(isFavorite ? R.drawable.img_favorite_on
                    : R.drawable.img_favorite_off);
        }
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // toggleFavorite returns the new state, which drives the icon directly without a
                // second lookup.
                boolean favorite = CardManager.getInstance(getActivity()
                        .getApplicationContext()).toggleFavorite(card);
                favoriteButton.setImageResource(favorite ? R.drawable.img_favorite_on
                        : R.drawable.img_favorite_off);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can call this before the fragment is attached. With no activity there is
        // nothing to mark or refresh, so both callbacks are skipped.
        if (getActivity() != null) {
            if (isVisibleToUser) {
                onCardShown();
            } else {
                onCardHidden();
            }
        }
    }

    /**
     * Returns the pager controller of whichever host activity is in use, or null for any other host.
     */
    public final CardPagerController getCardPagerController() {
        if (getActivity() instanceof AbstractCardActivity) {
            return ((AbstractCardActivity) getActivity()).getCardPagerAdapter();
        } else if (getActivity() instanceof ActivitySimpleCards) {
            return ((ActivitySimpleCards) getActivity()).getPagerAdapter();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AudioPlayer is obtained as a single app-wide instance, so this fragment is removed as
        // its listener to keep callbacks from reaching a destroyed page.
        AudioPlayer.getInstance(getActivity().getApplicationContext()).clearListener(this);
    }

    /**
     * Listener callbacks are no-ops here so subclasses override only the ones they react to.
     */
    @Override
    public void onPlaybackFinished(boolean valid) {
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onProgress(String id) {
    }

    @Override
    public void onItemComplete(String id) {
    }

    @Override
    public void onPlaybackStopped() {
    }

    @Override
    public void onEnd() {
    }

    public void onCardShown() {
        // Each time the page becomes visible, the card is marked seen and the star is re-read from
        // CardManager. A toggle made while this page was hidden is therefore reflected.
        CardManager cardManager = CardManager.getInstance(getActivity());
        cardManager.markSeen(card);

        if (favoriteButton != null) {
            boolean isFavorite = CardManager.getInstance(getActivity().getApplicationContext())
                    .isFavorite(card);
            favoriteButton.setImageResource(isFavorite ? R.drawable.img_favorite_on
                    : R.drawable.img_favorite_off);
        }
    }

    /**
     * Hook for subclasses; neither subclass shown here overrides it.
     */
    public void onCardHidden() {
    }

}
