/*
 * Abstract certificate chain cleaner. Its static Companion builds OkHttp's platform-specific
 * cleaner for a given trust manager.
 */
package app.trust;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CertificateChainCleaner {

    /**
     * Implementations return the cleaned chain for the given host.
     */
    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname)
            ;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
            super();
        }

        /**
         * This constructor only delegates to the private one and ignores the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns OkHttp's own CertificateChainCleaner type, not this class, built by the current
         * Platform.
         */
        public final okhttp3.internal.tls.CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
            return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
        }

    }

}
