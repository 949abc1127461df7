package h6;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import okhttp3.Protocol;

/**
 * Platform variant that hands TLS socket work to the first k_2 adapter in d that accepts the
 * socket; a_3.a() creates it only while f is true.
 */
public final class a_2 extends Platform {
    public static final a_3 e;
    private static final boolean f;
    private final List<SocketAdapter> d;

    public static final boolean p() {
        return f;
    }

    static {
        boolean is29;
        e = new a_3(null);
        // enabled only when the base check passes and the API level is at least 29
        if (!Companion.isAndroid() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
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
        SocketAdapter[] adapters;
        // Array order sets precedence: e and g use the first adapter, in this order, whose a
        // accepts the socket.
        adapters = new SocketAdapter[4];
        adapters[0] = Android10SocketAdapter.Companion.buildIfSupported();
        adapters[1] = new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory());
        adapters[2] = new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory());
        adapters[3] = new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory());
        candidates = CollectionsKt.listOfNotNull(adapters);
        supported = new ArrayList();
        Iterator iterator = candidates.iterator();
        // keeps only the adapters whose support check passes
        while (iterator.hasNext()) {
            Object candidate = iterator.next();
            if (((SocketAdapter) candidate).isSupported()) {
                supported.add(candidate);
            }
        }
        // d keeps only the adapters whose c() passed here; c() is not checked again later.
        this.d = supported;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        SocketAdapter socketAdapter;
        Object obj;
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        // When no adapter accepts the socket, nothing is configured and the call returns quietly.
        Iterator<SocketAdapter> iterator = this.d.iterator();
        do {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
        } while (!((SocketAdapter) obj).matchesSocket(sslSocket));
        socketAdapter = (SocketAdapter) obj;
        if (socketAdapter != null) {
            socketAdapter.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        Intrinsics.checkNotNullParameter(trustManager, "trustManager");
        final CertificateChainCleaner cleaner = AndroidCertificateChainCleaner.Companion.buildIfSupported(trustManager);
        // A null result from i6.b_2.d.a falls back to the superclass c.
        if (cleaner == null) {
            return super.buildCertificateChainCleaner(trustManager);
        }
        return cleaner;
    }

    @Override
    @SuppressLint({"NewApi"})
    public boolean isCleartextTrafficPermitted(String hostname) {
        Intrinsics.checkNotNullParameter(hostname, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        SocketAdapter socketAdapter;
        Object obj;
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Iterator<SocketAdapter> iterator = this.d.iterator();
        // Stays null when no adapter accepts the socket.
        String protocol = null;
        do {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
        } while (!((SocketAdapter) obj).matchesSocket(sslSocket));
        socketAdapter = (SocketAdapter) obj;
        if (socketAdapter != null) {
            protocol = socketAdapter.getSelectedProtocol(sslSocket);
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
        public final Platform a() {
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
