/*
 * Parcelable pair of a PayloadParcel and a label string. writeToParcel wraps both in an object
 * header as fields 2 and 3, and CREATOR rebuilds instances.
 */
package app.security;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelWriter;

public final class SafeParcelPayload extends parcel.ParcelableBase {
    public static final Parcelable.Creator<SafeParcelPayload> CREATOR = new SafeParcelPayloadCreator();
    public final PayloadParcel payload;
    public final String label;

    public SafeParcelPayload(PayloadParcel payload, String label) {
        this.payload = payload;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The returned start position lets finishObject complete the header once both fields are
        // written.
        int start = ParcelWriter.beginObject(out, 20293);

        ParcelWriter.writeParcelable(out, 2, this.payload, flags, false);
        ParcelWriter.writeString(out, 3, this.label, false);

        ParcelWriter.finishObject(out, start);
    }
}
