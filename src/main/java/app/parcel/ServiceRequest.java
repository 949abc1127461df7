/*
 * Carries a version code, a binder, a ConnectionResult and two flags across a Parcel in SafeParcel
 * form. writeToParcel starts an object header, writes fields 1 to 5 in the order the reader
 * expects, and then lets finishObjectHeader patch in the total size. The reader uses that size as
 * its end bound.
 */
package app.parcel;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The account-resolution answer that ServiceRequestCreator reads: fields 1 to 5 in its order.
 */
public final class ServiceRequest extends AbstractSafeParcelable {
    /**
     * Every field is final and set only by the package-private constructor, so an instance does
     * not change after it is built.
     */
    final int versionCode;
    final IBinder binder;
    final ConnectionResult connectionInfo;
    final boolean firstFlag;
    final boolean secondFlag;

    ServiceRequest(int versionCode, IBinder binder, ConnectionResult connectionInfo, boolean firstFlag, boolean secondFlag) {
        this.versionCode = versionCode;
        this.binder = binder;
        this.connectionInfo = connectionInfo;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.versionCode);
        // writeNull is false here and for field 3, so a null binder or a null connection result is
        // left out entirely and the reader sees no field 2 or 3.
        SafeParcelWriter.writeIBinder(dest, 2, this.binder, false);
        SafeParcelWriter.writeParcelable(dest, 3, this.connectionInfo, flags, false);
        SafeParcelWriter.writeBoolean(dest, 4, this.firstFlag);
        SafeParcelWriter.writeBoolean(dest, 5, this.secondFlag);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
