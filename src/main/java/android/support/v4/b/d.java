package android.support.v4.b;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator that also receives the class loader of the reading parcel.
 */
class d<T> extends b<T> implements Parcelable.ClassLoaderCreator<T> {

	d(c<T> callbacks) {
		super(callbacks);
	}

	@Override
	public T createFromParcel(Parcel source, ClassLoader loader) {
		return a.createFromParcel(source, loader);
	}
}
