package info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the games SDK's extra-info parcelable (callback transaction 19001). It carries one string, written and read in
 * the same place, so its position on the wire can be seen.
 */
public final class ExtraInfo implements Parcelable {
    public static final Parcelable.Creator<ExtraInfo> CREATOR = new Parcelable.Creator<ExtraInfo>() {
        @Override
        public ExtraInfo createFromParcel(Parcel source) {
            return new ExtraInfo(source.readString());
        }

        @Override
        public ExtraInfo[] newArray(int size) {
            return new ExtraInfo[size];
        }
    };

    public final String value;

    public ExtraInfo(String value) {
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
