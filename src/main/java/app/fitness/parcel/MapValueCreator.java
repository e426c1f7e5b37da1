/*
 * Rebuilds a MapValue from a Parcel in the SafeParcel layout. It reads tagged fields up to the end
 * that the object header gives, then passes them to the constructor.
 */
package app.fitness.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.MapValue;

public final class MapValueCreator implements Parcelable.Creator<MapValue> {
    @Override
    public final MapValue createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        float value = 0.0F;
        int format = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the header's low 16 bits, which hold the field id. A field
            // missing from the parcel keeps its zero default.
            switch ((char) header) {
                case 1:
                    format = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.readFloat(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        // Throws when the reads did not stop exactly at the object's end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new MapValue(value, format);
    }

    @Override
    public final MapValue[] newArray(int size) {
        return new MapValue[size];
    }
}
