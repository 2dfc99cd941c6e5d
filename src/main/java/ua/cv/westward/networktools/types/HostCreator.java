/*
 * Rebuilds a Host from a Parcel for Host.CREATOR and allocates Host arrays of the requested size.
 */
package ua.cv.westward.networktools.types;

import android.os.Parcel;
import android.os.Parcelable;

final class HostCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new Host(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Host[size];
    }
}
