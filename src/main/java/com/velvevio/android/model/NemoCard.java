/*
 * Holds one card's fields, unchanged after construction, and carries them through a Parcel.
 * writeToParcel and CREATOR must use the same field order: one int followed by eight strings.
 * equals and hashCode use only the row id, so copies of a card from different loads count as the
 * same card.
 */
package com.velvevio.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

/**
 * One card as CardCursor reads it. Parcelable, so a card page can keep it in its arguments.
 */
public final class NemoCard implements Parcelable {

	/**
	 * Reads in exactly the order writeToParcel writes: rowId, then the eight strings from cardId
	 * to translation.
	 */
	public static final Parcelable.Creator<NemoCard> CREATOR = ParcelableCompat
			.newCreator(new ParcelableCompatCreatorCallbacks<NemoCard>() {
				@Override
				public NemoCard createFromParcel(Parcel in, ClassLoader loader) {
					return new NemoCard(in.readInt(), in.readString(), in.readString(), in.readString(),
							in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
				}

				@Override
				public NemoCard[] newArray(int size) {
					return new NemoCard[size];
				}
			});

	private int rowId;
	private String cardId;
	private String lexicalInfo;
	private String roman;
	private String roman2;
	private String target;
	private String target2;
	/**
	 * Has no getter; it is only carried through the constructor and the Parcel.
	 */
	private String meaningId;
	private String translation;

	public NemoCard(int rowId, String cardId, String lexicalInfo, String roman, String roman2,
			String target, String target2, String meaningId, String translation) {
		this.rowId = rowId;
		this.cardId = cardId;
		this.lexicalInfo = lexicalInfo;
		this.roman = roman;
		this.roman2 = roman2;
		this.target = target;
		this.target2 = target2;
		this.meaningId = meaningId;
		this.translation = translation;
	}

	/**
	 * The card's PK in NEMOCARD.
	 */
	public final int getRowId() {
		return rowId;
	}

	public final String getCardId() {
		return cardId;
	}

	public final String getLexicalInfo() {
		return lexicalInfo;
	}

	public final String getRoman() {
		return roman;
	}

	public final String getRoman2() {
		return roman2;
	}

	public final String getTarget() {
		return target;
	}

	public final String getTarget2() {
		return target2;
	}

	public final String getTranslation() {
		return translation;
	}

	/**
	 * The form that carries the gender ("el libro") where the card has one, else the plain target.
	 */
	public final String getTargetWithGender() {
		// An empty target2 counts as absent, the same as null.
		return (target2 != null && target2.length() > 0) ? target2 : target;
	}

	/**
	 * The teacher audio is named by the card id.
	 */
	public final String getAudioId() {
		return cardId;
	}

	public final String getAudioFileName() {
		// AudioFiles.findAudioFile builds the same name from the audio id plus ".wav".
		return cardId + ".wav";
	}

	/**
	 * Cards are the same when they are the same row, so a card reloaded from the store is found in
	 * another list (the pager adapters' indexOf).
	 */
	@Override
	public final boolean equals(Object o) {
		// No other field is compared: two cards with rowId 7 are equal even if their texts differ.
		return o instanceof NemoCard && ((NemoCard) o).rowId == rowId;
	}

	@Override
	public final int hashCode() {
		// Consistent with equals, so cards can serve as keys in hash-based sets and maps.
		return rowId;
	}

	@Override
	public final int describeContents() {
		// The Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(rowId);
		dest.writeString(cardId);
		dest.writeString(lexicalInfo);
		dest.writeString(roman);
		dest.writeString(roman2);
		dest.writeString(target);
		dest.writeString(target2);
		dest.writeString(meaningId);
		dest.writeString(translation);
	}
}
