// Stand-in for the ads SDK's parcelled payload: a byte array.
package app.security;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadParcel extends parcel.ParcelableBase {
    public static final Parcelable.Creator<PayloadParcel> CREATOR = new Parcelable.Creator<PayloadParcel>() {
        @Override
        public PayloadParcel createFromParcel(Parcel in) {
            return new PayloadParcel(in.createByteArray());
        }

        @Override
        public PayloadParcel[] newArray(int size) {
            return new PayloadParcel[size];
        }
    };
    public final byte[] data;

    public PayloadParcel(byte[] data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(data);
    }
}
