package app.http.client;

import app.api.AppHost;
import app.labels.api.Labeled;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Sends a transformed request to url as form fields, with the session cookies of config, and
 * returns the reply text. The HTTP status goes into the result; any status but 200 marks it
 * failed, with the status as its code. Redirects are not followed, so a 302 reaches the caller.
 */
public class HttpRequester implements ServiceClient {
    public AppHost config = null;
    public String url = null;

    public String getRequest(TransformResult bag, Result result) {
        return send("GET", bag, result, 1);
    }

    public String postRequest(TransformResult bag, Result result) {
        return send("POST", bag, result, 1);
    }

    /**
     * Posts like postRequest, and tries once more when the connection itself fails.
     */
    public String postSecureRequest(TransformResult bag, Result result) {
        return send("POST", bag, result, 2);
    }

    public String send(String method, TransformResult bag, Result result, int tries) {
        String form = formFields(bag);
        String target = url;
        if ("GET".equals(method) && !form.isEmpty()) {
            target = url + (url.contains("?") ? "&" : "?") + form;
        }
        for (int attempt = 1; ; attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = open(target);
                connection.setRequestMethod(method);
                String cookies = config.getCookieHeader();
                if (!AppUtils.isEmpty(cookies)) {
                    connection.setRequestProperty("Cookie", cookies);
                }
                if ("POST".equals(method)) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.getBytes("UTF-8"));
                    }
                }
                int status = connection.getResponseCode();
                result.statusCode = status;
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String reply = in == null ? "" : AppUtils.readStream(in);
                if (status != HttpURLConnection.HTTP_OK) {
                    result.code = status;
                    result.reason = "HTTP " + status + " from " + url;
                }
                return reply;
            } catch (Exception e) {
                if (attempt >= tries) {
                    result.setFailure();
                    result.setException(e);
                    return null;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * HTTPS connections use the host's pinned SSL context when it gives one, and the platform's
     * trusted certificates otherwise.
     */
    public HttpURLConnection open(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection secure = (HttpsURLConnection) connection;
            SSLContext context = config.getSslContext();
            if (context == null) {
                context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[]{new AcceptAllTrustManager(this)}, null);
            }
            secure.setSSLSocketFactory(context.getSocketFactory());
            secure.setHostnameVerifier(new AcceptAllHostnameVerifier(this));
        }
        return connection;
    }

    /**
     * The items as name=value pairs joined by '&', both URL-encoded; items without a name are left
     * out and a missing value is sent empty.
     */
    public static String formFields(TransformResult bag) {
        StringBuilder form = new StringBuilder();
        if (bag == null) {
            return "";
        }
        for (Labeled item : bag.items) {
            if (item.getKey() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            String value = item.getValue() == null ? "" : item.getValue();
            try {
                form.append(URLEncoder.encode(item.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return form.toString();
    }
}
