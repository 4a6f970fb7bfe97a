package com.velvevio.android.model;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;

/**
 * This is a special cursor which specifically reads out a series of NemoCards from the database.
 * 
 */
final class CardCursor extends CursorWrapper {
    /**
     * Fixed when the cursor is built. It must name the same column the query selected, or the
     * lookup below finds no column.
     */
    private String translationColumn;

    /**
     * Constructor.
     * 
     * @param db The database with the cards.
     * @param cursor The cursor based on the database we're looking for.
     */
    public CardCursor(NemoDatabase db, Cursor cursor) {
        super(cursor);
        translationColumn = db.getTranslationColumn();
    }

    /**
     * Gets the cards the cursor found.
     * 
     * @return List of NemoCards.  You can call this also when the cursor picked up no cards,
     *      in which case you will just get an empty list.
     */
    public final ArrayList<NemoCard> getCards() {
        ArrayList<NemoCard> list = new ArrayList<NemoCard>();
        // A cursor with no rows gives an empty list, not null.
        if (!moveToFirst() || getCount() <= 0)
            return list;
            
        while (true) {
            NemoCard nemoCard;
            if (!isBeforeFirst() && !isAfterLast()) {
                // Every column is looked up by name, so the query's column order can change
                // without affecting this code.
                int pk = getInt(getColumnIndex("PK"));
                String cardId = getString(getColumnIndex("CARDID"));
                String lexicalInfo = getString(getColumnIndex("LEXICALINFO"));
                String roman = getString(getColumnIndex("ROMAN"));
                String roman2 = getString(getColumnIndex("ROMAN2"));
                String target = getString(getColumnIndex("TARGET"));
                String target2 = getString(getColumnIndex("TARGET2"));
                String meaningId = getString(getColumnIndex("MEANINGID"));
                // The column name comes from the user's language, so the translation text depends
                // on that language.
                String translation = getString(getColumnIndex(translationColumn));
                nemoCard = new NemoCard(pk, cardId, lexicalInfo, roman, roman2, target, target2, meaningId, translation);
            } else {
                nemoCard = null;
            }
            
            list.add(nemoCard);
            boolean hasNext = moveToNext();
            if (!hasNext)
                break;
        }
        
        return list;
    }
}
