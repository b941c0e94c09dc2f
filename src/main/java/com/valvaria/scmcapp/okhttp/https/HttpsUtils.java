/*
 * Builds a TLS socket factory and its trust manager: given certificates become the only trusted
 * ones, an optional BKS key store supplies the client's own key, and any failure is thrown as
 * IllegalStateException.
 */
package com.valvaria.scmcapp.okhttp.https;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils
{
    /**
     * Returned pair of the socket factory and the trust manager behind it.
     */
    public static class SSLParams
    {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }

    /**
     * Trusts the given certificates, or the platform's default trust when there are none; a BKS
     * key store with its password gives the client certificate.
     */
    public static SSLParams getSslSocketFactory(InputStream[] certificates, InputStream bksFile, String password)
    {
        try
        {
            KeyStore trustStore = null;
            if (certificates != null && certificates.length > 0)
            {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null makes an empty store that entries can be added to.
                trustStore.load(null);
                for (int i = 0; i < certificates.length; i++)
                {
                    // Aliases are the array indexes, "0", "1" and so on, so each certificate gets
                    // its own entry.
                    trustStore.setCertificateEntry(Integer.toString(i), certificateFactory.generateCertificate(certificates[i]));
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store, when no certificates are given, makes the factory use the platform's
            // default trusted certificates.
            trustManagerFactory.init(trustStore);
            X509TrustManager trustManager = null;
            // If more than one X509TrustManager comes back, the last one is kept.
            for (TrustManager manager : trustManagerFactory.getTrustManagers())
            {
                if (manager instanceof X509TrustManager)
                {
                    trustManager = (X509TrustManager) manager;
                }
            }
            KeyManager[] keyManagers = null;
            // Both the stream and the password are needed; with either missing the context gets no
            // key managers.
            if (bksFile != null && password != null)
            {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                // The same password opens the store and then its keys.
                clientKeyStore.load(bksFile, password.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, password.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            SSLParams sslParams = new SSLParams();
            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = trustManager;
            return sslParams;
        } catch (Exception e)
        {
            // Any checked failure, such as a bad certificate or a wrong password, comes out as
            // this unchecked exception with the cause attached.
            throw new IllegalStateException(e);
        }
    }
}
