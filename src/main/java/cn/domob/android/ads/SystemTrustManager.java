/*
 * Validates TLS certificate chains by handing them to the platform's default X509 trust manager.
 * That manager is looked up once per instance from the default TrustManagerFactory algorithm. When
 * none can be obtained, both check methods throw, so every chain is rejected, and the issuer list
 * is empty.
 */
package cn.domob.android.ads;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Certificate manager that delegates validation to the platform's
 * default trust store.
 */
final class SystemTrustManager implements X509TrustManager {
	final SecureHttpClient owner;
	private final X509TrustManager systemTrustManager = findSystemTrustManager();
	
	SystemTrustManager(SecureHttpClient secureHttpClient) {
		owner = secureHttpClient;
	}

	private static X509TrustManager findSystemTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust store.
			factory.init((KeyStore) null);
			// The first X509 manager in the factory's list is the one used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// No default trust manager; every certificate is rejected.
		}
		return null;
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No default trust manager");
		}
		systemTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		if (systemTrustManager == null) {
			throw new CertificateException("No default trust manager");
		}
		systemTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		if (systemTrustManager == null) {
			// An empty array is returned rather than null, so callers can always iterate the
			// result.
			return new X509Certificate[0];
		}
		return systemTrustManager.getAcceptedIssuers();
	}

}
