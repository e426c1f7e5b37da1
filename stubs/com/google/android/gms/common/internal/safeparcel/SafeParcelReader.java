// Stand-in for Play services' SafeParcelReader (AAR-only library): an object is a header (field
// id 20293 and its size) followed by fields, each a header int (size in the high 16 bits, 0xffff
// meaning the size follows as an int) and its value.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class SafeParcelReader {
    private SafeParcelReader() {
    }

    private static int size(Parcel parcel, int header) {
        int size = (header >> 16) & 0xffff;
        return size == 0xffff ? parcel.readInt() : size;
    }

    /** Reads the object header and gives the position where the object ends. */
    public static int validateObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xffff) != 20293) {
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        // Any size is taken here, whereas the library's reader throws when the size is negative or
        // runs past the parcel's data.
        return start + size;
    }

    /** Checks that the object was read to its end. */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }

    /** Skips a field. */
    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(parcel, header));
    }

    public static int readInt(Parcel parcel, int header) {
        // The size is read and dropped, whereas the library checks it matches the value's width (4
        // for an int or float, 8 for a long) and throws otherwise.
        size(parcel, header);
        return parcel.readInt();
    }

    public static long readLong(Parcel parcel, int header) {
        size(parcel, header);
        return parcel.readLong();
    }

    public static float readFloat(Parcel parcel, int header) {
        size(parcel, header);
        return parcel.readFloat();
    }

    public static Boolean readBooleanObject(Parcel parcel, int header) {
        return size(parcel, header) == 0 ? null : parcel.readInt() != 0;
    }

    public static String createString(Parcel parcel, int header) {
        int size = size(parcel, header);
        return size == 0 ? null : parcel.readString();
    }

    public static <T> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        return size == 0 ? null : creator.createFromParcel(parcel);
    }

    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        return size == 0 ? null : parcel.createTypedArray(creator);
    }

    public static <T> ArrayList<T> createTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = size(parcel, header);
        return size == 0 ? null : parcel.createTypedArrayList(creator);
    }
}
