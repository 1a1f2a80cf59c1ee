package entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the games SDK's entity parcelable (callback transactions 12004 and 12017). It carries one string, written and read in
 * the same place, so its position on the wire can be seen.
 */
public final class EntityParcel implements Parcelable {
    public static final Parcelable.Creator<EntityParcel> CREATOR = new Parcelable.Creator<EntityParcel>() {
        @Override
        public EntityParcel createFromParcel(Parcel source) {
            return new EntityParcel(source.readString());
        }

        @Override
        public EntityParcel[] newArray(int size) {
            return new EntityParcel[size];
        }
    };

    public final String value;

    public EntityParcel(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }
}
