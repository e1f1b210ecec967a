// Stand-in for the ads SDK's reader of a SafeParcelPayload: reads back the object that
// ParcelWriter laid out, field by field, skipping ids it doesn't know.
package app.security;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelPayloadCreator implements Parcelable.Creator<SafeParcelPayload> {
    @Override
    public SafeParcelPayload createFromParcel(Parcel in) {
        in.readInt();
        int end = in.readInt() + in.dataPosition();
        PayloadParcel payload = null;
        String label = null;
        while (in.dataPosition() < end) {
            int id = in.readInt();
            int fieldEnd = in.readInt() + in.dataPosition();
            if (fieldEnd > in.dataPosition()) {
                if (id == 2) {
                    payload = PayloadParcel.CREATOR.createFromParcel(in);
                } else if (id == 3) {
                    label = in.readString();
                }
            }
            in.setDataPosition(fieldEnd);
        }
        in.setDataPosition(end);
        return new SafeParcelPayload(payload, label);
    }

    @Override
    public SafeParcelPayload[] newArray(int size) {
        return new SafeParcelPayload[size];
    }
}
