/*
 * Parcelable base whose describeContents always reports no special contents.
 */
package app.parcel;

import android.os.Parcelable;

public abstract class AbstractParcelable implements Parcelable {

    @Override
    public final int describeContents() {
        return 0;
    }
}
