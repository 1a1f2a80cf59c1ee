package extra;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the games SDK's extra-data parcelable (callback transaction 5032). It carries one string, written and read in
 * the same place, so its position on the wire can be seen.
 */
public final class ExtraData implements Parcelable {
    public static final Parcelable.Creator<ExtraData> CREATOR = new Parcelable.Creator<ExtraData>() {
        @Override
        public ExtraData createFromParcel(Parcel source) {
            return new ExtraData(source.readString());
        }

        @Override
        public ExtraData[] newArray(int size) {
            return new ExtraData[size];
        }
    };

    public final String value;

    public ExtraData(String value) {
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
