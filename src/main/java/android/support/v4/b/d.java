package android.support.v4.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that also receives the class loader of the reading parcel.
 */
class d<T> implements Parcelable.ClassLoaderCreator<T> {

	private final c<T> a;

	d(c<T> callbacks) {
		this.a = callbacks;
	}

	@Override
	public T createFromParcel(Parcel source) {
		return a.createFromParcel(source, null);
	}

	@Override
	public T createFromParcel(Parcel source, ClassLoader loader) {
		return a.createFromParcel(source, loader);
	}

	@Override
	public T[] newArray(int size) {
		return a.newArray(size);
	}
}
