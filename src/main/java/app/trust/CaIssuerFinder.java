package app.trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Finds a certificate's issuer among the given CA certificates: a CA certificate whose subject is
 * the certificate's issuer and whose public key verifies the certificate's signature.
 */
public final class CaIssuerFinder implements IssuerFinder {
    /**
     * Keyed by subject so a lookup is one map get. Each set keeps insertion order, so candidates
     * sharing a subject are tried in constructor order.
     */
    private final Map<X500Principal, Set<X509Certificate>> caCertsByPrincipal;

    /**
     * Equal certificates collapse into one set entry. An empty array gives a finder whose
     * findIssuer always returns null.
     */
    public CaIssuerFinder(X509Certificate... caCerts) {
        Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Set<X509Certificate> certs = map.get(subjectX500Principal);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                map.put(subjectX500Principal, certs);
            }
            certs.add(caCert);
        }
        caCertsByPrincipal = map;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        // No CA with the issuer's subject means no issuer: null, not an exception.
        Set<X509Certificate> candidates = caCertsByPrincipal.get(issuerX500Principal);
        if (candidates == null) {
            return null;
        }

        // The first candidate whose key verifies wins. Any exception from verify counts as "not
        // this one".
        for (X509Certificate caCert : candidates) {
            try {
                cert.verify(caCert.getPublicKey());
                return caCert;
            } catch (Exception e) {
                // The signature does not verify with this key; try the next candidate.
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Map and set equality ignore order, so finders built from the same certificates in any
        // order are equal.
        return other == this ||
                other instanceof CaIssuerFinder &&
                ((CaIssuerFinder) other).caCertsByPrincipal.equals(this.caCertsByPrincipal);
    }

    @Override
    public int hashCode() {
        return caCertsByPrincipal.hashCode();
    }
}
