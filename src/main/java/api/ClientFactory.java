/*
 * Builds HTTP Basic credential strings and OkHttp clients with 15-second connect, read and write
 * timeouts. createClient uses a plain builder when isProductionServer is true; otherwise it
 * delegates to createDefaultClient, which also installs a socket factory built from the platform's
 * default X509 trust manager. No fields are kept, so each call yields a new client.
 */
package api;

import android.util.Base64;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class ClientFactory {


    /**
     * Joins login and password with a colon and Base64-encodes the bytes in the platform default
     * charset; for login a and password b, a:b becomes YTpi.
     */
    public String makeBasicAuth(String login, String password) {
        String s=login+":"+password;
        String auth = Base64.encodeToString(s.getBytes(),Base64.DEFAULT);
        // Base64.DEFAULT wraps long output and ends with a newline, which would break a
        // single-line header value.
        auth = auth.replace("\n","");
        return auth;
    }


    public OkHttpClient createClient(boolean isProductionServer)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
        if (isProductionServer) {
            // Timeouts of 15 seconds
            TimeUnit tu = TimeUnit.SECONDS;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            return builder.connectTimeout(15, tu)
                    .readTimeout(15, tu)
                    .writeTimeout(15, tu)
                    .build();
        } else {
            return createDefaultClient();
        }
    }

    public OkHttpClient createDefaultClient() {
        try
        {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // OkHttp's sslSocketFactory needs the matching X509TrustManager, so exactly one is
            // required.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
            } else {
                X509TrustManager x509TrustManager = (X509TrustManager) trustManagers[0];
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // Timeouts of 15 seconds
                TimeUnit tu = TimeUnit.SECONDS;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                return  builder.sslSocketFactory(sslSocketFactory, x509TrustManager)
                        .connectTimeout(15, tu)
                        .readTimeout(15, tu)
                        .writeTimeout(15, tu)
                        .build();
            }
        }
        catch (Exception e)
        {
            // Wraps every failure, including the trust-manager check, so callers see no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }
}
