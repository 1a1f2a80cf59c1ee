package result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stands in for the games SDK's result-info parcelable (callback transaction 25005). It carries one string, written and read in
 * the same place, so its position on the wire can be seen.
 */
public final class ResultInfo implements Parcelable {
    public static final Parcelable.Creator<ResultInfo> CREATOR = new Parcelable.Creator<ResultInfo>() {
        @Override
        public ResultInfo createFromParcel(Parcel source) {
            return new ResultInfo(source.readString());
        }

        @Override
        public ResultInfo[] newArray(int size) {
            return new ResultInfo[size];
        }
    };

    public final String value;

    public ResultInfo(String value) {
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
