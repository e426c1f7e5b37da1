/*
 * Rebuilds a RawBucket from a SafeParcel-layout Parcel. Each field header's id selects what is
 * read: two longs for the start and end times, a nested FitSession read through its own CREATOR,
 * an int activity, a typed list of RawDataSet and an int bucket type. Values absent from the
 * parcel keep their defaults, and all six go to the constructor in field order.
 */
package app.fitness.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.data.RawBucket;
import com.google.android.gms.fitness.data.RawDataSet;

import java.util.ArrayList;

public final class RawBucketCreator implements Parcelable.Creator<RawBucket> {
    @Override
    public final RawBucket createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        long startTime = 0L;
        long endTime = 0L;
        FitSession session = null;
        // Stays null when field 5 is absent; otherwise it holds the list built element by element
        // by RawDataSet.CREATOR.
        ArrayList dataSets = null;
        int activity = 0;
        int bucketType = 0;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    startTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 2:
                    endTime = SafeParcelReader.readLong(parcel, header);
                    break;
                case 3:
                    // A nested object written as null, or a parcel with no field 3, leaves session
                    // null.
                    session = SafeParcelReader.createParcelable(parcel, header, FitSession.CREATOR);
                    break;
                case 4:
                    activity = SafeParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    dataSets = SafeParcelReader.createTypedList(parcel, header, RawDataSet.CREATOR);
                    break;
                case 6:
                    bucketType = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, end);
        return new RawBucket(startTime, endTime, session, activity, dataSets, bucketType);
    }

    @Override
    public final RawBucket[] newArray(int size) {
        return new RawBucket[size];
    }
}
