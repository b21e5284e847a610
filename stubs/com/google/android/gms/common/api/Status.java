// Stand-in for Play services' Status (Play services can't be had here): a call's outcome code
// (0 or below is success), its message and an optional resolution.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.AbstractParcelable;

public final class Status extends AbstractParcelable {
    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source.readInt(), source.readString(), source.readTypedObject(PendingIntent.CREATOR));
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
    public final int statusCode;
    public final String statusMessage;
    public final PendingIntent resolution;

    public Status(int code, String message, PendingIntent resolution) {
        this.statusCode = code;
        this.statusMessage = message;
        this.resolution = resolution;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in plain order, unlike Play services, whose Status writes a
        // SafeParcelable layout with a header and field ids.
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeTypedObject(resolution, flags);
    }
}
