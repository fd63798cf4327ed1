package app.http.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Checks host names with the platform's verifier.
 */
public class TrustAllHostnameVerifier
		implements HostnameVerifier {
	// taken when the class loads, before any replacement of the default
	private static final HostnameVerifier PLATFORM_VERIFIER =
			HttpsURLConnection.getDefaultHostnameVerifier();


	/**
	 * The client is not kept.
	 */
	public TrustAllHostnameVerifier(ServiceClient client) {
		return;
	}//<init>


	@Override
	public boolean verify(String hostname, SSLSession session) {
		// A null host or session is refused, and everything else gets the platform's verdict.
		if (null == hostname || null == session) {
			return false;
		}

		return PLATFORM_VERIFIER.verify(hostname, session);
	}//verify

}//TrustAllHostnameVerifier
