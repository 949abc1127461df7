package app.parcel;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class SignInResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read by id, not position, until the parcel reaches end, so their order in the
        // parcel does not matter.
        int end = f1.b_2.o(parcel);
        int versionCode = 0;
        Account account = null;
        GoogleSignInAccount signInAccount = null;
        int sessionId = 0;
        while (parcel.dataPosition() < end) {
            int header = f1.b_2.i(parcel);
            int fieldId = f1.b_2.g(header);
            // An absent field keeps its default of 0 or null, and a repeated id keeps the last
            // value read.
            if (fieldId == 1) {
                versionCode = f1.b_2.k(parcel, header);
            } else if (fieldId == 2) {
                account = f1.b_2.b(parcel, header, Account.CREATOR);
            } else if (fieldId == 3) {
                sessionId = f1.b_2.k(parcel, header);
            } else if (fieldId != 4) {
                f1.b_2.n(parcel, header);
            } else {
                signInAccount = f1.b_2.b(parcel, header, GoogleSignInAccount.CREATOR);
            }
        }
        f1.b_2.f(parcel, end);
        return new SignInResult(versionCode, account, sessionId, signInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SignInResult[size];
    }
}
