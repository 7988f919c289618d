package cn.domob.android.ads;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that delegates to the platform's default verifier.
 */
final class SystemHostnameVerifier implements HostnameVerifier {
	// Captured on first use, before the client installs this verifier as the default.
	private static final HostnameVerifier SYSTEM_VERIFIER = HttpsURLConnection
			.getDefaultHostnameVerifier();

	final SecureHttpClient owner;
	
	SystemHostnameVerifier(SecureHttpClient secureHttpClient)	{
		owner = secureHttpClient;
	}
	@Override
	public final boolean verify(String hostname,
            SSLSession session) {
        // Delegating keeps the platform's hostname checks in force after this verifier replaces
        // the default.
        return SYSTEM_VERIFIER.verify(hostname, session);
    }

}
