/*
 * Serves as the application-wide host that builds shared objects on first use and caches them: the
 * service manager, the settings holder, the cookie store and the config loader, each created under
 * its own lock object. setRegion is expected to run first, because it fills region, baseUrl,
 * mobileUrl, certResId and the "baseurl" and "certPin" settings that loadService and getSslContext
 * read. loadService picks the host the service manager targets for each service name and, for most
 * services, copies WebView cookies into the native cookie store. buildQuery, sha256 and
 * computeHash together check a request checksum against an expected hex digest.
 */
package com.solteto.netxinvestor.nxcore;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.container.ComponentHolder;
import app.container.ConfigLoader;
import app.container.ServiceManager;
import app.util.AppUtils;
import c.c.f.cookie.CookieStore;
import app.api.AppHost;
import app.api.Session;
import app.http.client.MessageHandler;
import app.http.client.Result;
import app.http.client.WebViewHolder;

import com.fscequipt.netxinvestor.R;
import com.solteto.netxinvestor.views.ReportErrorActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class BaseApp extends Application implements AppHost {

	/**
	 * Copied into the settings store as SYSTEM_APP_VERSION when the settings holder is first
	 * created.
	 */
	public String appVersion = "1.0.4.0";

	/**
	 * Seeded in the constructor; Device.* keys start with null values, so resolveSetting fills
	 * them on the first lookup, while App.* keys start non-null and are returned as seeded.
	 */
	public Map<String, String> constants;
	public String baseUrl;
	public String region;
	public boolean testMode = false;
	public String urlPrefix;
	public int certResId;
	public ServiceManager serviceManager = null;
	public ComponentHolder settings = null;
	public CookieStore cookieStore = null;
	/**
	 * Maps short module keys to full package prefixes for expandPackageName.
	 */
	public Map<String, String> packageMap;
	/**
	 * Each lock guards the first-use creation of one field; cookieLock also guards reads of
	 * cookieStore.
	 */
	public Object serviceManagerLock = new Object();
	public Object settingsLock = new Object();
	public Object cookieLock = new Object();
	public Object constantsLock = new Object();
	public Object sessionLock = new Object();
	public SharedPreferences prefs;
	public ConfigLoader sessionManager = null;
	public WebViewHolder helper = new WebViewHolder();
	public String mobileUrl;

	/////// Constructor //////

	public BaseApp() {
		super();
		constants = new HashMap<String, String>();
		constants.put("App.VERSION", "1.0");
		constants.put("App.NAME", "Investor App");
		// A key present with a null value still counts for hasConstant, while resolveSetting
		// treats it as unset.
		constants.put("Device.ID", null);
		constants.put("Device.MODEL", null);
		constants.put("Device.OS_VERSION", null);
		constants.put("Device.CATEGORY", null);
		constants.put("Constant.SUCCESS", "0");
		constants.put("Constant.FAIL", "1");
		constants.put("Constant.TRUE", "TRUE");
		constants.put("Constant.FALSE", "FALSE");
		constants.put("Constant.YES", "YES");
		constants.put("Constant.NO", "NO");

		packageMap = new HashMap<String, String>();
		packageMap.put("NXCORE", "com.solteto.netxinvestor.nxcore");
		packageMap.put("NXCHECKDEPOSIT", "com.solteto.nxcheckdeposit.views");
	}

	@Override
	public ServiceManager loadService(String serviceName) {
		synchronized (serviceManagerLock) {

			InputStream input = null;
			try {
				if (serviceManager == null) {
					// serviceManager is assigned before init, so if init fails or throws, later
					// calls find it non-null and skip initialization. A null serviceName on the first
					// call throws, and the call returns null.
					serviceManager = new ServiceManager();
					// The config XML is read from assets only on the first call; the finally block
					// closes the stream.
					input = getAssets().open("managers/ServiceManager.xml");
					String config = AppUtils.readStream(input);

					Result r = new Result();
					serviceManager.init(this, config, r);
					if (serviceName.equalsIgnoreCase("GetVersionsService") || serviceName.equalsIgnoreCase("GetAgreementService"))
						serviceManager.name = mobileUrl;
					else
						serviceManager.name = urlPrefix;
					// The service manager is made verbose only in the DEMODATA region.
					if ("DEMODATA".equals(region))
						serviceManager.verbose = true;

					if (r.isError()) {
						// reportError ends the process with System.exit, so this return is not
						// reached in normal operation.
						reportError("ServiceManager failed to initialize");
						return null;
					}
				}
				// The first call picks the host the same way as later calls, since urlPrefix is
				// empty in every region.
				if (serviceName != null) {
					// testMode is cleared for PROD, but the branch below sets it true again, so
					// after an account, keep-alive or logout service loads, testMode is true in
					// every region.
					if ("PROD".equals(region))
						testMode = false;
					// Session services target baseUrl; version and agreement services target
					// mobileUrl; all other services also target mobileUrl, but only after the
					// cookie copy.
					if (serviceName.equalsIgnoreCase("AccountService") || serviceName.equalsIgnoreCase("KeepAliveService") || serviceName.equalsIgnoreCase("LogoutService")) {
						serviceManager.name = baseUrl;
						testMode = true;
					} else if (serviceName.equalsIgnoreCase("GetVersionsService") || serviceName.equalsIgnoreCase("GetAgreementService")) {
						serviceManager.name = mobileUrl;
					}

					else {
						// Copy the WebView cookies of the base URL into the native cookie store
						CookieManager cm = CookieManager.getInstance();
						String url = getSettings().getStore().get("baseurl");
						if (!TextUtils.isEmpty(url)) {
							String cookie = cm.getCookie(url);
							int len;
							if (cookie != null) {
								// A header such as "SID=abc; lang=en" yields two segments, and
								// each becomes its own addCookie call that does not overwrite an
								// existing cookie.
								String sp[] = cookie.split(";");
								len = sp.length;
								for (int i = 0; i < len; i++) {
									String str = cookie.split(";")[i];
									addCookie(str, false);
								}
								CookieSyncManager.getInstance().sync();
							}
						}
						serviceManager.name = mobileUrl;
					}
				}
			} catch (Exception ex) {
				return null;
			} finally {
				if (input != null) {
					try { input.close(); } catch (IOException ex) {}
				}
			}
			return serviceManager;
		}
	}

	@Override
	public void addCookie(String header, boolean overwrite) {
		synchronized (cookieLock) {
			if (cookieStore == null) {
				cookieStore = new CookieStore();
			}

			CookieStore store = cookieStore;
			// Locks the store object as well as cookieLock, so code that synchronizes on the store
			// alone is also excluded.
			synchronized (store) {
				List<HttpCookie> cookieList = HttpCookie.parse(header);

				String name = cookieList.get(0).getName();
				String value = cookieList.get(0).getValue();
				HttpCookie cookie = new HttpCookie(name, value);
				store.addCookie(cookie, overwrite);
			}
		}
	}

	@Override
	// Resolves a special name from the constants, filling in App.* and Device.* values on demand
	public String resolveSetting(String name, /* out */Result r) {
		// A cached non-null value returns without touching r, so the caller's initial state of r
		// stands. A new App.* name such as "App.BUILD" reloads NAME and VERSION but returns null
		// with r still marked success.
		synchronized (constantsLock) {

			String value = constants.get(name);
			if (value != null) {
				return value;
			}//end of if

			r.setSuccess();

			if (name.startsWith("App.")) {
				String appName = getString(R.string.app_name);
				String appVer = getString(R.string.app_version);
				constants.put("App.NAME", appName);
				constants.put("App.VERSION", appVer);
				return constants.get(name);
			}//end of if

			else if (name.startsWith("Device.")) {
				// The first Device.* lookup fills all four Device.* keys at once; for example,
				// "Device.MODEL" then returns "sdk".
				String sdkversion = "2.4.2";
				String sdkmodel = "sdk";
				String deviceId = "KK";
				String deviceOS = "DROID";
				constants.put("Device.ID", deviceId);
				constants.put("Device.MODEL", sdkmodel);
				constants.put("Device.OS_VERSION", sdkversion);
				constants.put("Device.CATEGORY", deviceOS);
				return constants.get(name);
			}//end of else if

			else {
				// Any other prefix fails, with a reason naming the unsupported name.
				r.setFailure();
				r.reason = name + ": this special name is not supported";
				return null;
			}//end of else
		}//end of synchronized
	}

	@Override
	public String getCookieHeader() {
		synchronized (cookieLock) {

			String cookies = null;
			if (cookieStore == null) {
				cookieStore = new CookieStore();
				return null;
			}//end of if

			// This is the same monitor already held; the lock is reentrant, so it adds no further
			// exclusion.
			synchronized (cookieLock) {
				cookies = cookieStore.toCookieHeader();
			}//end of synchronized
			return cookies;
		}//end of synchronized
	}

	@Override
	// Builds an SSLContext that trusts only the pinned production certificate
	public SSLContext getSslContext() {
		FileOutputStream fos = null;
		InputStream kis = null, bis = null;
		SSLContext sslContext = null;
		KeyStore publicKs;
		char[] password = new char[0];

		try {

			if ("PROD".equals(region) == true) {
				// Should the CERT be used.
				String isCertPinOn = getSettings().getStore().get("certPin");
				boolean certPinOn = isCertPinOn.equalsIgnoreCase("TRUE");
				if (certPinOn) {

					try {
						// Try to open the keystore (it was already created prev)
						kis = openFileInput("newstore");
						bis = null;
						fos = null;
					} catch (FileNotFoundException nf) {
						// Nope want to load up the raw file
						kis = null;
						// certResId is set only by the PROD branch of setRegion.
						bis = getApplicationContext().getResources().openRawResource(certResId);

						X509Certificate cert;
						// Just going to create the BKS keystore straight up.
						CertificateFactory cf = CertificateFactory.getInstance("X.509");
						cert = (X509Certificate) cf.generateCertificate(bis);

						// Provide location for Android keystore
						fos = openFileOutput("newstore", Context.MODE_PRIVATE);

						// Provide type of keystore
						publicKs = KeyStore.getInstance("BKS");

						// Initialize, which is odd because a load method is used rather than an initialize
						publicKs.load(null, null);
						publicKs.setCertificateEntry("prod", cert);
						publicKs.store(fos, password);
						cert = (X509Certificate) publicKs.getCertificate("prod");
						Date exdt = cert.getNotAfter();
						String sDate = exdt.toString();
						// The output stream is closed before the same file is reopened, so the
						// keystore bytes are fully written before they are read; the second close
						// in finally ignores errors.
						fos.close();

						// Open the keystore just written for reading
						kis = openFileInput("newstore");

					}

					try {
						// This is a trust manager
						TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
						KeyStore ksTrust = KeyStore.getInstance("BKS");

						// Load up the keystore
						ksTrust.load(kis, password);
						kis.close();

						// Give this trust manager the keystore and be on your way
						tmf.init(ksTrust);
						TrustManager[] tms = tmf.getTrustManagers();

						sslContext = SSLContext.getInstance("TLS");
						// Passing null key managers means no client certificate is offered; trust
						// comes only from the loaded keystore.
						sslContext.init(null, tms, new SecureRandom());
					} catch (Exception ex) {
						sslContext = null;
					}
				}
			}
		} catch (Exception x) {
			sslContext = null;
		} finally {
			try {
				if (kis != null) kis.close();
			} catch (IOException ex) {}

			try {
				if (bis != null) bis.close();
			} catch (IOException ex) {}

			try {
				if (fos != null) fos.close();
			} catch (IOException ex) {}
		}

		return sslContext;
	}

	@Override
	public ComponentHolder getSettings() {

		try {
			synchronized (settingsLock) {
				if (settings == null) {
					settings = new ComponentHolder();
					settings.application = this;
					settings.getStore().put("SYSTEM_APP_VERSION", appVersion);
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return settings;
	}

	@Override
	public void setRegion(String region) {

		// Sets the region and the URLs that belong to it
		this.region = region;

		if (region == null || region.isEmpty()) {
			this.region = "PROD";
			getSettings().getStore().put("Region", this.region);
		}

		// Only PROD sets certResId, which getSslContext needs. QA and UAT set testMode true, and
		// no branch clears it.
		switch (this.region) {
			case "XAT":
				urlPrefix = "";
				baseUrl = "https://portal-xat.example/";
				mobileUrl = "https://xat-mobile.example/";
				break;
			case "QA":
				testMode = true;
				urlPrefix = "";
				baseUrl = "https://portal-xat.example/";
				mobileUrl = "https://qa-mobile.example/";
				break;
			case "UAT":
				testMode = true;
				urlPrefix = "";
				baseUrl = "https://portal-xat.example/";
				mobileUrl = "https://uat-mobile.example/";
				break;
			case "PROD":
				certResId = R.raw.certfile;
				urlPrefix = "";
				baseUrl = "https://portal.example/";
				mobileUrl = "https://mobile.example/";
				break;
			default:
				break;
		}

		// Both keys get the same URL; getBaseUrl prefers ssobaseurl when it is not empty.
		getSettings().getStore().put("baseurl", baseUrl);
		getSettings().getStore().put("ssobaseurl", baseUrl);
		// certPin is forced to "TRUE" for every region, but getSslContext reads it only in PROD.
		getSettings().getStore().put("certPin", "TRUE");

		//now save in internal storage
		if (!"PROD".equals(this.region)) {
			// Only non-PROD regions are saved, so choosing PROD leaves any earlier saved region in
			// the preferences.
			prefs = getSharedPreferences("MyPrefs", 0);//MODE_PRIVATE: only this application can retrieve the value
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("Region", this.region);
			editor.commit();
		}
	}

	@Override
	public ConfigLoader getConfig() {

		try {
			synchronized (sessionLock) {
				if (sessionManager == null) {
					sessionManager = new ConfigLoader();
				}
			}
		} catch (Exception ex) {
			return null;
		}
		return sessionManager;
	}

	@Override
	// required to calculate checksum
	public String buildQuery(Map<String, String> queryMap, String timestamp) throws ParseException {
		// Generate the query string from the request parameters
		StringBuilder sb;
		Map<String, String> map = new TreeMap<String, String>();
		map.putAll(queryMap);
		String queryStr = "";

		Set<Map.Entry<String, String>> set = map.entrySet();
		int count = map.size();
		for (Map.Entry<String, String> entry : set) {
			sb = new StringBuilder(queryStr);
			sb.append(entry.getValue());
			// count holds the entries still to append, so only the last value gets no "|" after
			// it.
			if (count > 1) {
				sb.append("|");
			}
			queryStr = sb.toString();
			count--;
		}

		// append the timestamp as seconds since the epoch, parsed in US Eastern time
		sb = new StringBuilder(queryStr);
		sb.append("==");
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy,HH:mm:ss", Locale.US);
		Date date;
		TimeZone tz = TimeZone.getTimeZone("US/Eastern");
		sdf.setTimeZone(tz);
		date = sdf.parse(timestamp);
		// Integer division drops the milliseconds.
		long val = date.getTime() / 1000;
		sb.append(val);
		queryStr = sb.toString();
		return queryStr;
	}

	@Override
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	@Override
	public int computeHash(Map<String, String> queryMap, String timestamp, String expectedHash) throws NoSuchAlgorithmException, ParseException {

		String hashvalue = sha256(buildQuery(queryMap, timestamp));
		if (hashvalue.equalsIgnoreCase(expectedHash)) {
			return 1;
		}
		return 2;
	}

	@Override
	public String sha256(String query) throws NoSuchAlgorithmException {
		MessageDigest md;

		md = MessageDigest.getInstance("SHA-256");
		// Uses the platform default charset, so values with non-ASCII characters hash differently
		// if that charset differs.
		md.update(query.getBytes());
		byte byteData[] = md.digest();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < byteData.length; i++) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps two with a
			// leading zero: 0x0a becomes "10a", then "0a". The result is 64 lowercase characters.
			sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}

	@Override
	public void addCookie(String header) {
		addCookie(header, false);
	}

	@Override
	public String getRegion() {
		return region;
	}

	@Override
	public String getProductName() {
		return constants.get("App.NAME");
	}

	@Override
	public void clearCache() {
	}

	@Override
	public WebViewHolder getWebViewHolder() {
		return helper;
	}

	@Override
	public boolean isPhone() {
		// Converts the width in pixels to dp; for example, 1080 px at 480 dpi is 1080/3.0 = 360
		// dp, which is below 600, so the device counts as a phone. The current orientation's width
		// is used.
		DisplayMetrics ds = getResources().getDisplayMetrics();//to measure height and width of screen
		int w = ds.widthPixels;
		float xd = ds.densityDpi / 160f;
		float x = w / xd;
		if (x < 600) {
			return true;
		} //end of if
		return false;
	}

	@Override
	public String expandPackageName(String packageName) {
		// HashMap iteration order is not fixed, so if both keys appear, which one expands is not
		// defined. replace substitutes every occurrence of the key, not only the leading one; for
		// example, "NXCORE.views.X" becomes the mapped package followed by ".views.X".
		Set<String> keys = packageMap.keySet();
		for (String key : keys) {
			if (packageName.contains(key + ".")) {
				packageName = packageName.replace(key, packageMap.get(key));
				break;
			}
		}
		return packageName;
	}

	@Override
	public Context getContext() {
		return getApplicationContext();
	}

	@Override
	public boolean hasConstant(String service) {
		return constants.containsKey(service);
	}

	@Override
	public Boolean getDebugFlag() {
		return null;
	}

	@Override
	public String getAppName() {
		return "71:9F:DA:AC:48:EA:52:04:70:17:C8:00:24:02:8F:29:1C:67:8E:05";
	}

	@Override
	public boolean isTestMode() {
		return testMode;
	}

	@Override
	public String getBaseUrl() {
		// ssobaseurl wins when it is not empty; setRegion writes both keys with the same value, so
		// they differ only if one is changed later.
		String surl = getSettings().getStore().get("baseurl");
		String surl1 = getSettings().getStore().get("ssobaseurl");
		if (!TextUtils.isEmpty(surl1)) {
			surl = surl1;
		}
		return surl;
	}

	@Override
	public void resetSessionTimer() {
		// A keep-alive call restarts the time-out; its reply is not needed.
		Result r = new Result();
		// Loading KeepAliveService points the service manager at baseUrl and sets testMode true. A
		// null return from loadService makes this line throw a NullPointerException.
		Session keepAlive = loadService("KeepAliveService").createService("KeepAliveService", r);
		if (!r.isError()) {
			keepAlive.send(keepAlive.getSettingsBag(), new MessageHandler());
		}
	}

	@Override
	public boolean isAlertSubscriptionEnabled() {
		// True once any "fcmtoken" entry exists, whatever its value.
		return getSettings().getStore().get("fcmtoken") != null;
	}

	public final void reportError(String error) {
		// Starts the error screen in a new task that clears the existing one, passes the message
		// under ERROR_MESSAGE, and then exits the process, so code after a call to this method
		// does not run normally.
		Context context = getApplicationContext();
		Intent i = new Intent(context, ReportErrorActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("ERROR_MESSAGE", error);
		startActivity(i);
		// Kill current process
		System.exit(0);
	}

}
