// Stand-in for Play services' safe-parcel writer: an object is a header and a length, then each
// field as its id, its length and its value; lengths are filled in once the value is written.
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelWriter {

    /** Writes the header and room for the length; returns where the content starts. */
    public static int beginObject(Parcel out, int header) {
        // The header is a plain int here; Play services' writer ORs the id with 0xFFFF0000.
        out.writeInt(header);
        out.writeInt(0);
        return out.dataPosition();
    }

    public static void finishObject(Parcel out, int start) {
        int end = out.dataPosition();
        out.setDataPosition(start - 4);
        out.writeInt(end - start);
        out.setDataPosition(end);
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
        if (value != null || writeNull) {
            int start = beginObject(out, id);
            if (value != null) {
                value.writeToParcel(out, flags);
            }
            finishObject(out, start);
        }
    }

    public static void writeString(Parcel out, int id, String value, boolean writeNull) {
        if (value != null || writeNull) {
            int start = beginObject(out, id);
            if (value != null) {
                out.writeString(value);
            }
            finishObject(out, start);
        }
    }
}
