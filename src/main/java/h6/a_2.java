package h6;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import i6.i_2;
import i6.j_2;
import i6.k_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import y5.z_2;

/**
 * Platform variant that hands TLS socket work to the first k_2 adapter in d that accepts the
 * socket; a_3.a() creates it only while f is true.
 */
public final class a_2 extends h_2 {
    public static final a_3 e;
    private static final boolean f;
    private final List<k_2> d;

    public static final boolean p() {
        return f;
    }

    static {
        boolean is29;
        e = new a_3(null);
        // enabled only when the base check passes and the API level is at least 29
        if (!a.h() || Build.VERSION.SDK_INT < 29) {
            is29 = false;
        } else {
            is29 = true;
        }
        // f is fixed once, at class load, and does not change afterwards.
        f = is29;
    }

    public a_2() {
        Iterable candidates;
        ArrayList supported;
        k_2[] adapters;
        // Array order sets precedence: e and g use the first adapter, in this order, whose a
        // accepts the socket.
        adapters = new k_2[4];
        adapters[0] = i6.a_2.a.a();
        adapters[1] = new j_2(i6.f_2.f.d());
        adapters[2] = new j_2(i_2.a.a());
        adapters[3] = new j_2(i6.g_2.a.a());
        candidates = a5.j_2.i(adapters);
        supported = new ArrayList();
        Iterator iterator = candidates.iterator();
        // keeps only the adapters whose support check passes
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            if (((k_2) candidate).c()) {
                supported.add(candidate);
            }
        }
        // d keeps only the adapters whose c() passed here; c() is not checked again later.
        this.d = supported;
    }

    @Override
    public void e(SSLSocket sslSocket, String hostname, List<? extends z_2> protocols) {
        k_2 socketAdapter;
        Object obj;
        Intrinsics.f(sslSocket, "sslSocket");
        Intrinsics.f(protocols, "protocols");
        // When no adapter accepts the socket, nothing is configured and the call returns quietly.
        Iterator<k_2> iterator = this.d.iterator();
        do {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
        } while (!((k_2) obj).a(sslSocket));
        socketAdapter = (k_2) obj;
        if (socketAdapter != null) {
            socketAdapter.d(sslSocket, hostname, protocols);
        }
    }

    @Override
    public k6.c_2 c(X509TrustManager trustManager) {
        Intrinsics.f(trustManager, "trustManager");
        final k6.c_2 cleaner = i6.b_2.d.a(trustManager);
        // A null result from i6.b_2.d.a falls back to the superclass c.
        if (cleaner == null) {
            return super.c(trustManager);
        }
        return cleaner;
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean i(String hostname) {
        Intrinsics.f(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    @Override
    public String g(SSLSocket sslSocket) {
        k_2 socketAdapter;
        Object obj;
        Intrinsics.f(sslSocket, "sslSocket");
        Iterator<k_2> iterator = this.d.iterator();
        // Stays null when no adapter accepts the socket.
        String protocol = null;
        do {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
        } while (!((k_2) obj).a(sslSocket));
        socketAdapter = (k_2) obj;
        if (socketAdapter != null) {
            protocol = socketAdapter.b(sslSocket);
        }
        return protocol;
    }

    public static final class a_3 {
        private a_3() {
        }

        public a_3(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns null instead of an instance whenever f is false.
         */
        public final h_2 a() {
            if (b()) {
                return new a_2();
            }
            return null;
        }

        public final boolean b() {
            return a_2.p();
        }
    }
}
