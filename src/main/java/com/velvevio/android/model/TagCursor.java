package com.velvevio.android.model;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;

/**
 * This is a cursor which specifically tries to read out tags from the database.
 * It is very basic.  It can only really be used in this particular context.
 * Even in this particular context, it needs to be closed by the function that creates it.
 * 
 */
final class TagCursor extends CursorWrapper {
    /**
     * Constructor.  This will be called from, for example, the database class based on query.
     * 
     * @param db The database we're looking in.
     * @param cursor The particular cursor we are scrolling through to get the tags.
     */
    public TagCursor(NemoDatabase db, Cursor cursor) {
        super(cursor);
    }

    /**
     * Gets all the tags this cursor wrapped around.
     * 
     * @return List of the tags the cursor found.
     */
    public final ArrayList<Tag> getTags() {
        ArrayList<Tag> list = new ArrayList<Tag>();
        // A cursor with no rows gives an empty list, not null.
        if (!moveToFirst() || getCount() <= 0)
            return list;
        
        //at this point we know that there are tags that we should read
        while (true) {
            Tag tag;
            if (!isBeforeFirst() && !isAfterLast()) {
                int pk = getInt(getColumnIndex("PK"));
                int id = getInt(getColumnIndex("TAGID"));
                getString(getColumnIndex("IMAGENAME"));
                // Any non-zero value counts as true, matching the 0/1 values written by
                // activateAllTags and downgradeTags.
                boolean isVisible = getInt(getColumnIndex("ISVISIBLE")) != 0;
                boolean isActive = getInt(getColumnIndex("ISACTIVE")) != 0;
                // The name is always read from TAGENGLISH, whatever the user's language.
                String name = getString(getColumnIndex("TAGENGLISH"));
                tag = new Tag(pk, id, isVisible, isActive, name);
            } else {
                tag = null;
            }
            
            list.add(tag);
            boolean hasNext = moveToNext();
            if (!hasNext)
                break;
        }
        
        return list;
    }
}
