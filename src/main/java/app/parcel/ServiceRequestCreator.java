package app.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = f1.b_2.o(parcel);
        b1.a_2 connectionInfo = null;
        IBinder binder = null;
        int versionCode = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        // Fields are read by id until end. Absent fields stay 0, null or false, and a repeated id
        // keeps the last value read.
        while (parcel.dataPosition() < end) {
            int header = f1.b_2.i(parcel);
            int fieldId = f1.b_2.g(header);
            if (fieldId == 1) {
                versionCode = f1.b_2.k(parcel, header);
            } else if (fieldId == 2) {
                binder = f1.b_2.j(parcel, header);
            } else if (fieldId == 3) {
                connectionInfo = f1.b_2.b(parcel, header, b1.a_2.CREATOR);
            } else if (fieldId == 4) {
                firstFlag = f1.b_2.h(parcel, header);
            } else if (fieldId != 5) {
                f1.b_2.n(parcel, header);
            } else {
                secondFlag = f1.b_2.h(parcel, header);
            }
        }
        f1.b_2.f(parcel, end);
        return new ServiceRequest(versionCode, binder, connectionInfo, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
