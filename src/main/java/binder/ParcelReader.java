/*
 * Static helpers used together: values are read in write order with readParcelable, then finish
 * confirms the parcel was consumed exactly. A reply with four trailing bytes fails with Parcel has
 * 4 unread bytes.
 */
package binder;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelReader {
    /**
     * A leading 0 stands for null, anything else for a value that follows.
     */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /**
     * Throws when unread data is left, so a caller never works on a half-read parcel.
     */
    public static void finish(Parcel parcel) {
        if (parcel.dataAvail() != 0) {
            throw new BadParcelableException("Parcel has " + parcel.dataAvail() + " unread bytes");
        }
    }
}
