/*
 * Rebuilds a ServiceRequest from a safe-parceled Parcel. It reads fields by id up to the object's
 * end offset, then passes the version code, binder, ConnectionResult and two booleans to the
 * constructor. Any field absent from the parcel keeps its default of 0, null or false.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        ConnectionResult connectionInfo = null;
        IBinder binder = null;
        int versionCode = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields may arrive in any order. Each header's id picks the reader, and each reader
        // advances dataPosition past its field, so the loop stops at end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                versionCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId == 2) {
                binder = SafeParcelReader.readIBinder(parcel, header);
            } else if (fieldId == 3) {
                connectionInfo = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR);
            } else if (fieldId == 4) {
                firstFlag = SafeParcelReader.readBoolean(parcel, header);
            } else if (fieldId != 5) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                secondFlag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws if reading stopped anywhere but end, which happens when a field's declared size
        // overruns the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ServiceRequest(versionCode, binder, connectionInfo, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
