/*
 * Paper card view with the speech-studio split-gradient drawing turned on.
 */
package com.velvevio.android.cards;

import android.content.Context;
import android.util.AttributeSet;

public class CardPaperViewSpeechStudio extends CardPaperView {
    public CardPaperViewSpeechStudio(Context context, AttributeSet attrs) {
        super(context, attrs);
        speechStudio = true;
    }
}
