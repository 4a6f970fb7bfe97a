/*
 * Holds one tag row read from the store and maps its tag ID to the string and drawable resources
 * used to show it. CardManager caches tags by ID, and CardCategory calls getNameResId and
 * getIconResId for a tag category's title and icon. The two switches cover IDs 1 to 35 with the
 * same numbering. Any other ID falls back to the essential-words name and the bubble1 icon and
 * reports an error on each lookup.
 */
package com.velvevio.android.model;

import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.Utils;

/**
 * Holds the values of a tag and translates its tag ID into the
 * corresponding resource IDs for that tag.
 */
public final class Tag {

    /**
     * All three fields are set only in the constructor and have no setters, so a Tag does not
     * change after it is built.
     */
    private int rowId;
    /**
     * Key for both resource lookups, for CardManager's tag map and for CardCategory's category
     * matching.
     */
    private int tagId;
    private boolean enabled;
    
    /**
     * Keeps rowId, tagId and enabled. The title shown for the tag is resolved later from tagId
     * through getNameResId.
     */
    public Tag(int rowId, int tagId, boolean isVisible, boolean enabled, String name) {
        this.rowId = rowId;
        this.tagId = tagId;
        this.enabled = enabled;
    }



    /**
     * The row ID of this tag.
     */
    public final int getRowId() {
        return rowId;
    }




    /**
     * The tag ID, used to look up the name and icon of the tag.
     */
    public final int getTagId() {
        return tagId;
    }




    /**
     * @return True if this tag is enabled, false if it's disabled.
     */
    public final boolean isEnabled() {
        // Neither lookup checks this flag, so disabled tags still resolve to names and icons.
        return enabled;
    }




    /**
     * Attempts to translate from the tag ID to the resource ID for the name
     * of the tag.
     * 
     * @return The resource ID for the name of the tag.
     */
    public final int getNameResId() {
        int nameResId;
        // Each ID from 1 to 35 has its own string; for example, tagId 10 resolves to
        // tag_numbers_and_units. A new tag needs a case here and a matching case in getIconResId,
        // or it falls through to the defaults.
        switch (tagId) {
            case 1:
                nameResId = R.string.tag_if_you_only_learn_10_things;
                break;
            case 2:
                nameResId = R.string.tag_if_you_only_learn_50_things;
                break;
            case 3:
                nameResId = R.string.tag_hello_and_goodbye;
                break;
            case 4:
                nameResId = R.string.tag_understand_me;
                break;
            case 5:
                nameResId = R.string.tag_essential_phrases;
                break;
            case 6:
                nameResId = R.string.tag_essential_words;
                break;
            case 7:
                nameResId = R.string.tag_basic_questions;
                break;
            case 8:
                nameResId = R.string.tag_directions;
                break;
            case 9:
                nameResId = R.string.tag_time_and_date;
                break;
            // CardManager.getCards orders the cards of tag ID 10 by its fixed card-ID list instead
            // of the requested sort order.
            case 10:
                nameResId = R.string.tag_numbers_and_units;
                break;
            case 11:
                nameResId = R.string.tag_conversation_starters;
                break;
            case 12:
                nameResId = R.string.tag_food;
                break;
            case 13:
                nameResId = R.string.tag_shopping;
                break;
            case 14:
                nameResId = R.string.tag_money;
                break;
            case 15:
                nameResId = R.string.tag_hotel;
                break;
            case 16:
                nameResId = R.string.tag_travel;
                break;
            case 17:
                nameResId = R.string.tag_for_fun;
                break;
            case 18:
                nameResId = R.string.tag_people;
                break;
            case 19:
                nameResId = R.string.tag_places;
                break;
            case 20:
                nameResId = R.string.tag_body_bits;
                break;
            case 21:
                nameResId = R.string.tag_clothes;
                break;
            case 22:
                nameResId = R.string.tag_tech_and_communication;
                break;
            case 23:
                nameResId = R.string.tag_compliments;
                break;
            case 24:
                nameResId = R.string.tag_love_and_kisses;
                break;
            case 25:
                nameResId = R.string.tag_problems;
                break;
            case 26:
                nameResId = R.string.tag_colors;
                break;
            case 27:
                nameResId = R.string.tag_weather;
                break;
            case 28:
                nameResId = R.string.tag_the_world;
                break;
            case 29:
                nameResId = R.string.tag_you_me_and_ours;
                break;
            case 30:
                nameResId = R.string.tag_describe_it;
                break;
            case 31:
                nameResId = R.string.tag_sentence_patterns;
                break;
            case 32:
                nameResId = R.string.tag_sentence_building_blocks;
                break;
            case 33:
                nameResId = R.string.tag_useful_verbs;
                break;
            case 34:
                nameResId = R.string.tag_handy_nouns;
                break;
            case 35:
                nameResId = R.string.tag_if_you_only_learn_100_things;
                break;
            // Unknown IDs, including 0 and negative values, get the same string as ID 6, so
            // callers always receive a real resource ID. The error is reported on every call, not
            // once per tag.
            default:
                nameResId = R.string.tag_essential_words;
                Utils.reportError("Unrecognized tag ID: " + tagId);
                break;
        }
        // Every path through the switch assigns nameResId before this return.
        return nameResId;
    }


    /**
     * Attempts to translate form the tag ID to the resource ID for the icon of the tag.
     * 
     * @return The resource ID for the icon of the tag.
     */
    public final int getIconResId() {
        int iconId;
        // Uses the same ID numbering as getNameResId, so case n here must describe the same tag as
        // case n there; for example, tagId 24 gives tag_love_and_kisses with img_tag_love.
        switch (tagId) {
            case 1:
                iconId = R.drawable.img_tag_10_things;
                break;
            case 2:
                iconId = R.drawable.img_tag_50_things;
                break;
            case 3:
                iconId = R.drawable.img_tag_hello_goodbye;
                break;
            case 4:
                iconId = R.drawable.img_tag_communication;
                break;
            case 5:
                // IDs 5 and 6 use the bubble3 and bubble1 images rather than topic-specific ones.
                iconId = R.drawable.img_tag_bubble3;
                break;
            case 6:
                iconId = R.drawable.img_tag_bubble1;
                break;
            case 7:
                iconId = R.drawable.img_tag_questions;
                break;
            case 8:
                iconId = R.drawable.img_tag_directions;
                break;
            case 9:
                iconId = R.drawable.img_tag_time;
                break;
            case 10:
                iconId = R.drawable.img_tag_numbers;
                break;
            case 11:
                iconId = R.drawable.img_tag_conversations;
                break;
            case 12:
                iconId = R.drawable.img_tag_food;
                break;
            case 13:
                iconId = R.drawable.img_tag_shopping;
                break;
            case 14:
                iconId = R.drawable.img_tag_money;
                break;
            case 15:
                iconId = R.drawable.img_tag_hotel;
                break;
            case 16:
                iconId = R.drawable.img_tag_travel;
                break;
            case 17:
                iconId = R.drawable.img_tag_fun;
                break;
            case 18:
                iconId = R.drawable.img_tag_people;
                break;
            case 19:
                iconId = R.drawable.img_tag_places;
                break;
            case 20:
                iconId = R.drawable.img_tag_body;
                break;
            case 21:
                iconId = R.drawable.img_tag_clothes;
                break;
            case 22:
                iconId = R.drawable.img_tag_intouch;
                break;
            case 23:
                iconId = R.drawable.img_tag_compliments;
                break;
            case 24:
                iconId = R.drawable.img_tag_love;
                break;
            case 25:
                iconId = R.drawable.img_tag_problems;
                break;
            case 26:
                iconId = R.drawable.img_tag_colors;
                break;
            case 27:
                iconId = R.drawable.img_tag_weather;
                break;
            case 28:
                iconId = R.drawable.img_tag_world;
                break;
            case 29:
                iconId = R.drawable.img_tag_pronouns;
                break;
            case 30:
                iconId = R.drawable.img_tag_book;
                break;
            case 31:
                iconId = R.drawable.img_tag_sentence_patterns;
                break;
            case 32:
                iconId = R.drawable.img_tag_building_blocks;
                break;
            case 33:
                iconId = R.drawable.img_tag_verbs;
                break;
            case 34:
                iconId = R.drawable.img_tag_nouns;
                break;
            case 35:
                iconId = R.drawable.img_tag_100_things;
                break;
            // Falls back to bubble1, the icon of ID 6, to match the name fallback. For example,
            // tagId 40 gives tag_essential_words and img_tag_bubble1, with two error reports if
            // both methods are called.
            default:
                iconId = R.drawable.img_tag_bubble1;
                Utils.reportError("Unrecognized tag ID: " + tagId);
                break;
        }
        // As in getNameResId, every path assigns iconId, so CardCategory.getIcon always receives a
        // drawable ID for a tag category.
        return iconId;
    }


}
