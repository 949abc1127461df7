package app.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class ExtrasHolder extends f1.a_2 {
    public static final Parcelable.Creator<ExtrasHolder> CREATOR = new BundleCreator();
    Bundle extras;
    b1.c_2[] features;

    public ExtrasHolder() {
    }

    ExtrasHolder(Bundle extras, b1.c_2[] availableFeatures) {
        this.extras = extras;
        this.features = availableFeatures;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The headerStart returned by f1.c_2.a is passed back to f1.c_2.b after fields 1 and 2 are
        // written.
        int headerStart = f1.c_2.a(dest);
        f1.c_2.d(dest, 1, this.extras, false);
        f1.c_2.j(dest, 2, this.features, flags, false);
        f1.c_2.b(dest, headerStart);
    }
}
