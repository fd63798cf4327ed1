package app.webfilter;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Defines the environments supported by the app.
 *
 */

public enum Environment {
	QA("https", "", "", "source=mobile"),
	UAT("https", "", "", "source=mobile"),
	XAT("https", "", "", "source=mobile"),
	PROD("https", "", "", "source=mobile");

	/**
	 * Null until configure runs. It is shared by all callers and holds whatever was set last.
	 */
	public static Environment current;
	public String scheme;
	public String host;
	public String fallbackHost;
	public String queryString;

	public static final void configure(final String env, final String hostFromMetadata) {
		synchronized (Environment.class) {
			if (env != null) {
				// Case and surrounding spaces are ignored, so " uat " selects UAT. Any
				// unrecognised name, including "", selects PROD.
				final String envUpd = env.trim().toUpperCase();
				if (envUpd.equals("QA")) {
					current = QA;
				} else if (envUpd.equals("UAT")) {
					current = UAT;
				} else if (envUpd.equals("XAT")) {
					current = XAT;
				} else {
					current = PROD;
				}
				if(hostFromMetadata != null && !hostFromMetadata.isEmpty()){
					try {
						URL hostMetaPayload = new URL(hostFromMetadata);
						current.fallbackHost = hostMetaPayload.getHost();
						current.host = hostMetaPayload.getHost();
					} catch (MalformedURLException e) {
						// keep the environment's own hosts
					}
				}
			} else {
				current = PROD;
			}
		}
	}

	private Environment(final String scheme, final String host, final String fallbackhost, final String queryString) {
		this.scheme = scheme;
		this.host = host;
		this.fallbackHost = fallbackhost;
		this.queryString = queryString;

	}

	/**
	 * Returns the current environment type.
	 * 
	 * @return current environment type.
	 */
	public final static synchronized Environment getCurrent() {
		return current;
	}

	/**
	 * Returns the host.
	 * 
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Constructs a URL from scheme, host and query values.
	 * 
	 * @return formatted URL
	 */
	public String buildUrl() {
		return scheme + "://" + host + "/?" + queryString;
	}


}
