/*
 * Rebuilds an ExtrasHolder from a SafeParcelable parcel by reading fields until the end position
 * in the object header. Field 1 becomes a Bundle and field 2 an array of Feature. Other field ids
 * are skipped, so extra fields from the writer do not stop the read. A field that is absent leaves
 * its value null.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back what ExtrasHolder.writeToParcel writes: field 1 the extras, field 2 the features.
 */
public final class BundleCreator implements Parcelable.Creator<ExtrasHolder> {
    @Override
    public final ExtrasHolder createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle extras = null;
        Feature[] features = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 1) {
                extras = SafeParcelReader.createBundle(parcel, header);
            } else if (fieldId == 2) {
                features = SafeParcelReader.createTypedArray(parcel, header, Feature.CREATOR);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Throws if reading did not stop exactly at the end that validateObjectHeader gave.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ExtrasHolder(extras, features);
    }

    @Override
    public final ExtrasHolder[] newArray(int size) {
        return new ExtrasHolder[size];
    }
}
