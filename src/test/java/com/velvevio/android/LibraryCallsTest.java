/*
 * Round-trips a NemoCard through a Bundle written to and read from a Parcel, as when page
 * arguments are saved. Each field must come back, including the null lexical info.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;

import com.velvevio.android.model.NemoCard;

import org.junit.Test;

public class LibraryCallsTest extends AppTestCase {

    @Test
    public void cardSurvivesParcelAsPageArguments() {
        NemoCard card = new NemoCard(11, "M4011", null, "r1", "r2", "libro", "el libro", "4011", "book");
        Bundle args = new Bundle();
        args.putParcelable("card", card);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(args);
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0);
        // The card's class loader lets the Bundle find NemoCard when unparcelling.
        NemoCard back = (NemoCard) parcel.readBundle(NemoCard.class.getClassLoader()).getParcelable("card");
        parcel.recycle();

        assertEquals(11, back.getRowId());
        assertEquals("M4011", back.getCardId());
        assertNull(back.getLexicalInfo());
        assertEquals("r1", back.getRoman());
        assertEquals("r2", back.getRoman2());
        assertEquals("libro", back.getTarget());
        assertEquals("el libro", back.getTarget2());
        assertEquals("book", back.getTranslation());
        // CREATOR.newArray must return an array of the requested length.
        assertEquals(2, NemoCard.CREATOR.newArray(2).length);
    }
}
