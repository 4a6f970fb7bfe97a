package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.c.b;

import com.velvevio.android.model.NemoCard;

import org.junit.Test;

public class LibraryCallsTest extends AppTestCase {

    @Test
    public void intMapKeepsKeysSortedThroughRemovalsCompactionAndGrowth() {
        b<String> map = new b<String>();
        for (int key = 24; key >= 0; key -= 2) {
            map.a(key, "v" + key);
        }
        map.a(10, "ten");
        map.c(map.f(14));
        map.b(6);
        assertNull(map.a(6));
        assertNull(map.a(14));
        map.a(5, "v5"); // into the removed slot of 6
        map.b(18);
        // full arrays with a removed slot: compaction, then growth
        map.a(30, "v30");
        map.a(26, "v26");
        map.a(28, "v28");

        int[] keys = { 0, 2, 4, 5, 8, 10, 12, 16, 20, 22, 24, 26, 28, 30 };
        assertEquals(keys.length, map.a());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], map.d(i));
            assertEquals(keys[i] == 10 ? "ten" : "v" + keys[i], map.e(i));
        }
        assertEquals(~5, map.f(9));
        map.b();
        assertEquals(0, map.a());
        assertNull(map.a(30));
    }

    @Test
    public void cardSurvivesParcelAsPageArguments() {
        NemoCard card = new NemoCard(11, "M4011", null, "r1", "r2", "libro", "el libro", "4011", "book");
        Bundle args = new Bundle();
        args.putParcelable("card", card);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(args);
        parcel.setDataPosition(0);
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
        assertEquals(2, NemoCard.CREATOR.newArray(2).length);
    }
}
