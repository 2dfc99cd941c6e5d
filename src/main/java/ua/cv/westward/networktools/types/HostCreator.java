package ua.cv.westward.networktools.types;

import android.os.Parcel;
import android.os.Parcelable;

final class HostCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        // The byte argument only selects the package-visible constructor.
        return new Host(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Host[size];
    }
}
