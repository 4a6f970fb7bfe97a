package android.support.v4.b;

import android.os.Parcel;

/**
 * Callbacks behind the creators that a.a(c) builds.
 */
public interface c<T> {

	public T createFromParcel(Parcel in, ClassLoader loader);

	public T[] newArray(int size);
}
