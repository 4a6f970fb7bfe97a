/*
 * Renders each NemoCard as a row of two or three text views for an index list. The constructor
 * keeps the sort order and works out once whether the script is Arabic or Hebrew. getView inflates
 * a row only when no recycled view is given, styles it only then, and fills it on every call. The
 * prompt rule, fetched from BasePromptRule on each call, picks between the two-field and
 * three-field layout, and the sort order decides which text goes in which slot.
 */
package com.velvevio.android;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvevio.android.model.NemoCard;
import com.velvevio.android.flags.PromptRule;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.spanish.R;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.utils.ThemeSettings;

import java.util.List;

/**
 * Adapts a list of NemoCards to be used as a text index in a ListView.
 */
final class IndexCellAdapter extends ArrayAdapter<NemoCard>
{
    private SortOrder sortOrder;
    private boolean rightToLeft;

    public IndexCellAdapter(Context context, List<NemoCard> objects, SortOrder sortOrder)
    {
        // Resource ID 0 is passed because getView inflates its own layout and never asks the base
        // class for one.
        super(context, 0, objects);
        this.sortOrder = sortOrder;
        
        TargetLanguage language = BasePromptRule.getInstance(getContext()).getScript();
        // Only these two languages count as right-to-left; any other script, including a null one,
        // leaves the flag false.
        rightToLeft = language == TargetLanguage.ARABIC || language == TargetLanguage.HEBREW;
    }
    
    @Override
    public final View getView(int position, View convertView, android.view.ViewGroup parent)
    {
        View v = convertView;
        boolean firstTime = false;
        if (v == null)
        {
            LayoutInflater li =
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.view_index_cell, parent, false);
            firstTime = true;
        }
        NemoCard card = getItem(position);
        
        PromptRule promptRule = BasePromptRule.getInstance(getContext());
        
        TextView text1 = (TextView) v.findViewById(R.id.id_txtIndexCell1);
        TextView text2 = (TextView) v.findViewById(R.id.id_txtIndexCell2);
        TextView text3 = (TextView) v.findViewById(R.id.id_txtIndexCell3);

        // Only change font, style and size on first creation (no need to do it on every recycling of the view)
        if(firstTime){
            Typeface facePreferred = ThemeSettings.getInstance(getContext().getApplicationContext()).getPrimaryTypeface();
            
            text1.setTypeface(facePreferred);
            text2.setTypeface(facePreferred);
            text3.setTypeface(facePreferred);
            int almostBlackColor = getContext().getResources().getColor(R.color.color_text_almost_black);
            int navyBlueColor = getContext().getResources().getColor(R.color.color_text_navy_blue);
            int darkGrayColor = getContext().getResources().getColor(R.color.color_text_dark_gray);
            
            int mediumTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_var_medium);
            int smallTextSize = getContext().getResources().getDimensionPixelSize(R.dimen.textsize_var_small);
            
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mediumTextSize);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            View dividerView = v.findViewById(R.id.id_index_divider);
            if(rightToLeft){
            	// Color int in ARGB form: black with a low alpha, so the divider becomes a faint
            	// line, and only on right-to-left layouts.
            	dividerView.setBackgroundColor(0x22000000);
            }
            // In the two-field layout the third view is taken out of the row for good, and a
            // recycled row keeps that shape. This relies on hasMultipleFields giving the same
            // answer for the adapter's whole life.
            if (!promptRule.hasMultipleFields()) {
                text1.setTextColor(almostBlackColor);
                text2.setTextColor(darkGrayColor);
                
                // Remove extra TextView
                ((ViewGroup)v).removeView(text3);
            } else {
                text1.setTextColor(almostBlackColor);
                text2.setTextColor(navyBlueColor);
                text3.setTextColor(darkGrayColor);
            }
        }
        
        // Two-field rows: with BY_TARGET the prompt text leads and the translation follows; any
        // other order, including null, swaps them.
        if (!promptRule.hasMultipleFields())
        {
            if (sortOrder == SortOrder.BY_TARGET)
            {
                text1.setText(promptRule.getPromptText(card));
                text2.setText(card.getTranslation());
                if (promptRule.isFieldEnabled()) {
                }
            }
            else
            {
                text1.setText(card.getTranslation());
                text2.setText(promptRule.getPromptText(card));
                if (promptRule.isFieldEnabled()) {
                }
            }
        }
        else
        {
            // Three-field rows put the getNonNativeScriptOnlyPromptLabel text in the first or
            // middle slot. For example, BY_TRANSLATION gives translation, label, target text,
            // while BY_TARGET and any other order not matched here give target text, label,
            // translation.
            if (sortOrder == SortOrder.BY_TARGET_NONNATIVE)
            {
                text1.setText(promptRule.getNonNativeScriptOnlyPromptLabel());
                text2.setText(promptRule.getTargetText(card));
                text3.setText(card.getTranslation());
            }
            else if (sortOrder == SortOrder.BY_TRANSLATION)
            {
                text1.setText(card.getTranslation());
                text2.setText(promptRule.getNonNativeScriptOnlyPromptLabel());
                text3.setText(promptRule.getTargetText(card));
            }
            else
            {
                text1.setText(promptRule.getTargetText(card));
                text2.setText(promptRule.getNonNativeScriptOnlyPromptLabel());
                text3.setText(card.getTranslation());
            }
        }
        return v;
    }
}
