/*
 * Carries a Bundle of extras and a Feature array across a Parcel in the safe-parcelable format, as
 * fields 1 and 2 of one object header that CREATOR must read back by the same ids.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ExtrasHolder extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ExtrasHolder> CREATOR = new BundleCreator();
    Bundle extras;
    Feature[] features;

    public ExtrasHolder() {
    }

    ExtrasHolder(Bundle extras, Feature[] availableFeatures) {
        this.extras = extras;
        this.features = availableFeatures;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The headerStart returned by beginObjectHeader is passed back to finishObjectHeader after
        // fields 1 and 2 are written.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        // With writeNull false, a null bundle or array is left out of the parcel, so a reader
        // finds no field 1 or 2 rather than an explicit null.
        SafeParcelWriter.writeBundle(dest, 1, this.extras, false);
        SafeParcelWriter.writeTypedArray(dest, 2, this.features, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
