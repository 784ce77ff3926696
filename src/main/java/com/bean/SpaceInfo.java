/*
 * Parcelable space record with an int SpaceId and Type and a String Name. writeToParcel writes
 * SpaceId, Name and Type in that order, and the Parcel constructor reads them back in the same
 * order. CREATOR uses that constructor to rebuild instances. The two orders must stay matched, or
 * values come back in the wrong fields.
 */
package com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceInfo implements Parcelable {
    int SpaceId,Type;
    String Name;

    public int getSpaceId() {
        return SpaceId;
    }

    public void setSpaceId(int spaceId) {
        SpaceId = spaceId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public static Parcelable.Creator<SpaceInfo> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(SpaceId);
        dest.writeString(Name);
        dest.writeInt(Type);
    }

    /**
     * Reads must mirror writeToParcel exactly: an int, then a string, then an int.
     */
    public SpaceInfo(Parcel in){
        SpaceId = in.readInt();
        Name    = in.readString();
        Type    = in.readInt();
    }
    /**
     * Leaves SpaceId and Type at 0 and Name null, for filling through the setters.
     */
    public SpaceInfo(){

    }
    public static final Creator<SpaceInfo> CREATOR = new Creator<SpaceInfo>(){

        @Override
        public SpaceInfo createFromParcel(Parcel source) {
            return new SpaceInfo(source);
        }

        @Override
        public SpaceInfo[] newArray(int size) {
            // Returns an array of nulls sized as requested, which the caller fills.
            return new SpaceInfo[size];
        }
    };
}
