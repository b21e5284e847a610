// Stand-in for Play services' Status (Play services can't be had here): a call's outcome code
// (a, 0 or below is success), its message (b) and an optional resolution (c).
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
    public final int a;
    public final String b;
    public final PendingIntent c;

    public Status(int code, String message, PendingIntent resolution) {
        this.a = code;
        this.b = message;
        this.c = resolution;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
        dest.writeString(b);
        dest.writeTypedObject(c, flags);
    }
}
