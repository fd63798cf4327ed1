/*
 * Validates X.509 certificate chains by handing them to the platform's default trust manager,
 * which is found once through TrustManagerFactory and kept in a field. Each check first rejects a
 * null or empty chain with CertificateException, then delegates. The constructor ignores its
 * client argument, so an instance holds nothing until the first check or getAcceptedIssuers call
 * loads the platform manager.
 */
package app.http.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks certificate chains against the platform's trusted certificates.
 */
public class AcceptAllTrustManager
		implements X509TrustManager {
	/**
	 * Null until getPlatformManager first succeeds; after that the same manager serves every call.
	 */
	private X509TrustManager platformManager = null;


	public AcceptAllTrustManager(ServiceClient client) {
		return;
	}//<init>


	private X509TrustManager getPlatformManager()
			throws CertificateException {

		if (null == platformManager) {
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(
						TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trusted
				// certificates.
				factory.init((KeyStore)null);
				// The first X509TrustManager among the factory's managers is taken and the rest
				// are skipped.
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						platformManager = (X509TrustManager)tm;
						break;
					}
				}
			}
			catch (GeneralSecurityException e) {
				throw new CertificateException(e);
			}

			// Reached when the factory offered no X509TrustManager; the field stays null, so the
			// next call repeats the lookup.
			if (null == platformManager) {
				throw new CertificateException("no platform trust manager available");
			}
		}

		return platformManager;
	}//getPlatformManager


	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

		if (null == chain || 0 == chain.length) {
			throw new CertificateException("empty certificate chain");
		}

		getPlatformManager().checkClientTrusted(chain, authType);

		return;
	}//checkClientTrusted


	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {

		if (null == chain || 0 == chain.length) {
			throw new CertificateException("empty certificate chain");
		}

		getPlatformManager().checkServerTrusted(chain, authType);

		return;
	}//checkServerTrusted


	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return getPlatformManager().getAcceptedIssuers();
		}
		catch (CertificateException e) {
			// A failed lookup yields an empty issuer array, because this method cannot throw
			// CertificateException.
			return new X509Certificate[0];
		}
	}//getAcceptedIssuers

}//AcceptAllTrustManager
