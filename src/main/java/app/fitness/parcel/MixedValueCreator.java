/*
 * Rebuilds a SessionData from a SafeParcel-layout Parcel: a string at field 1, an int at field 2
 * and a nullable Boolean at field 3, read in any order until the object's end.
 */
package app.fitness.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class MixedValueCreator implements Parcelable.Creator<SessionData> {
    @Override
    public final SessionData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        int value = 0;
        // Kept as a Boolean object so that a parcel without field 3 gives null rather than false.
        Boolean flag = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // If a field id repeats, the later read overwrites the earlier one; unknown ids are
            // skipped by their stated size.
            switch ((char) header) {
                case 1:
                    name = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    value = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBooleanObject(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SessionData(name, value, flag);
    }

    @Override
    public final SessionData[] newArray(int size) {
        return new SessionData[size];
    }
}
