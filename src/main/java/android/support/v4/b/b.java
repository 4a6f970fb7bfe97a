package android.support.v4.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain creator; the class loader is not known here, so null is passed on.
 */
class b<T> implements Parcelable.Creator<T> {

	final c<T> a;

	b(c<T> callbacks) {
		this.a = callbacks;
	}

	@Override
	public T createFromParcel(Parcel source) {
		return a.createFromParcel(source, null);
	}

	@Override
	public T[] newArray(int size) {
		return a.newArray(size);
	}
}
