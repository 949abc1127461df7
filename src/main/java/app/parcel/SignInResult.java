/*
 * Carries a version code, an Account, a session id and a GoogleSignInAccount across a Parcel in
 * SafeParcel form. writeToParcel starts an object header, writes fields 1 to 4 in the order the
 * reader expects, and then patches in the total size.
 */
package app.parcel;

import android.accounts.Account;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * The account-resolution request that SignInResultCreator reads: fields 1 to 4 in its order.
 */
public final class SignInResult extends AbstractSafeParcelable {
    /**
     * Every field is final and set only by the package-private constructor.
     */
    final int versionCode;
    final Account account;
    final int sessionId;
    final GoogleSignInAccount signInAccount;

    SignInResult(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeInt(dest, 1, this.versionCode);
        // writeNull is false here and for field 4, so a null account or a null sign-in account is
        // left out and the reader sees no such field.
        SafeParcelWriter.writeParcelable(dest, 2, this.account, flags, false);
        SafeParcelWriter.writeInt(dest, 3, this.sessionId);
        SafeParcelWriter.writeParcelable(dest, 4, this.signInAccount, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
