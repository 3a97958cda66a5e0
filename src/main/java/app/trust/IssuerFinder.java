package app.trust;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted CA certificate that issued and signed a certificate.
 */
public interface IssuerFinder {

    X509Certificate findIssuer(X509Certificate cert);
}
