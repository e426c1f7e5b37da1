/*
 * Rebuilds a RawDataPoint from a SafeParcel-layout Parcel. It reads a timestamp, a start time, a
 * typed array of a_2 values, two int indexes and a raw timestamp by field id until the object's
 * end. Field numbers and constructor order differ: the raw timestamp is field 6 but is the last
 * argument, after the indexes from fields 4 and 5.
 */
package app.fitness.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.RawDataPoint;

public final class RawDataPointCreator implements Parcelable.Creator<RawDataPoint> {
    @Override
    public final RawDataPoint createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long timestamp = 0L;
        long startTime = 0L;
        // Null unless field 3 is present; its elements come from a_2.CREATOR.
        com.google.android.gms.fitness.data.a_2[] values = null;
        long rawTimestamp = 0L;
        int dataSourceIndex = 0;
        int originalDataSourceIndex = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    startTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    values = SafeParcelReader.createTypedArray(parcel, header, com.google.android.gms.fitness.data.a_2.CREATOR);
                    break;
                case 4:
                    dataSourceIndex = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    originalDataSourceIndex = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    rawTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        // The argument order is timestamp, start time, values, the two indexes, then the raw
        // timestamp. Any change must follow the constructor, not the field numbers.
        return new RawDataPoint(timestamp, startTime, values, dataSourceIndex, originalDataSourceIndex, rawTimestamp);
    }

    @Override
    public final RawDataPoint[] newArray(int size) {
        return new RawDataPoint[size];
    }
}
