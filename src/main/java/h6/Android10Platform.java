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
 * Platform variant that hands TLS socket work to the first adapter in socketAdapters that accepts
 * the socket; Companion.buildIfSupported() creates it only while isSupported is true.
 */
public final class Android10Platform extends Platform {
    public static final Companion Companion;
    private static final boolean isSupported;
    private final List<SocketAdapter> socketAdapters;

    public static final boolean isSupported() {
        return isSupported;
    }

    static {
        boolean is29;
        Companion = new Companion(null);
        // enabled only when the base check passes and the API level is at least 29
        if (!Platform.Companion.isAndroid() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            is29 = false;
        } else {
            is29 = true;
        }
        // isSupported is fixed once, at class load, and does not change afterwards.
        isSupported = is29;
    }

    public Android10Platform() {
        Iterable candidates;
        ArrayList supported;
        SocketAdapter[] adapters;
        // Array order sets precedence: configureTlsExtensions and getSelectedProtocol use the first
        // adapter, in this order, whose matchesSocket accepts the socket.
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
        // socketAdapters keeps only the adapters whose isSupported() passed here; it is not checked
        // again later.
        this.socketAdapters = supported;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        SocketAdapter socketAdapter;
        Object obj;
        Intrinsics.checkNotNullParameter(sslSocket, "sslSocket");
        Intrinsics.checkNotNullParameter(protocols, "protocols");
        // When no adapter accepts the socket, nothing is configured and the call returns quietly.
        Iterator<SocketAdapter> iterator = this.socketAdapters.iterator();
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
        // A null result from AndroidCertificateChainCleaner falls back to the superclass's cleaner.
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
        Iterator<SocketAdapter> iterator = this.socketAdapters.iterator();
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

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns null instead of an instance whenever isSupported is false.
         */
        public final Platform buildIfSupported() {
            if (isSupported()) {
                return new Android10Platform();
            }
            return null;
        }

        public final boolean isSupported() {
            return Android10Platform.isSupported();
        }
    }
}
