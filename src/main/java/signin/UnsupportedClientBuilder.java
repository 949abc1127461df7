package signin;

import android.content.Context;
import android.os.Looper;

import c1.f_2;

final class UnsupportedClientBuilder extends c1.a_2.a_3 {
    @Override
    public final c1.a_2.f_2 a(Context context,
                              Looper looper,
                              e1.d_2 clientSettings,
                              Object apiOptions,
                              f_2.a_2 connectionCallbacks,
                              f_2.b_2 connectionFailedListener) {
        // Every build attempt ends here, so this builder never returns a client.
        throw new NoSuchMethodError();
    }

}
