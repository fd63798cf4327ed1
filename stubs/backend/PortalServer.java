// Stand-in for the portal's back end, which cannot be had here: a small JDK HTTP server that
// answers every service path the app's services/*.xml name. It reads the posted form fields and
// answers in the XML (or JSON) shape the response field maps read, computed from the request and
// its own small data: accounts, reason codes, deposits and the session.
// Run alone: java -cp target/classes backend.PortalServer [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    /** Deposits above this total need approval: they raise a violation unless allowed. */
    public static final BigDecimal DEPOSIT_LIMIT = new BigDecimal("10000.00");
    public static final String ABA_NUMBER = "011000015";
    /** A check photo smaller than this holds too little detail to read the check number from. */
    public static final int LEGIBLE_IMAGE_BYTES = 20000;

    /** Account number to {short name, type, status}; status R is restricted. */
    public final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** Reason codes: {fact code, description, source code}. */
    public final List<String[]> reasonCodes = new ArrayList<>();
    /** How many reason codes the picker offers before its "More.." row. */
    public static final int SHORT_REASON_LIST = 2;
    /** Accepted deposits, as account|amount|check number. */
    public final Set<String> deposits = Collections.synchronizedSet(new HashSet<>());
    /** Amounts of the checks deposited so far, by the check's front image (see image()). */
    public final Map<String, BigDecimal> depositedChecks = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every request received: path, then its form fields, plus the Cookie header as "Cookie". */
    public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
    /** Document kinds the portal holds, served as PDF at /docs/<kind>/view. */
    public final Set<String> documents = Set.of("CONFIRMS", "STATEMENTS", "TAX_STATEMENTS");
    /** When set, BaseCheckService sends deposits to the web check-deposit page. */
    public volatile boolean webDeposit = false;
    public volatile boolean loggedOut = false;
    public final HttpServer server;

    public PortalServer(int port) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public PortalServer(HttpServer server) {
        accounts.put("ABC123456", new String[]{"Smith IRA", "RETIREMENT", "A"});
        accounts.put("ABC654321", new String[]{"Smith Joint", "JOINT", "A"});
        accounts.put("XYZ000111", new String[]{"Closed Trust", "TRUST", "R"});
        reasonCodes.add(new String[]{"CONTRIB", "Current year contribution", "01"});
        reasonCodes.add(new String[]{"PRIOR", "Prior year contribution", "02"});
        reasonCodes.add(new String[]{"ROLL", "Rollover", "03"});
        this.server = server;
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port of this machine. */
    public static PortalServer start() throws IOException {
        PortalServer portal = new PortalServer(0);
        portal.server.start();
        return portal;
    }

    /**
     * Starts a server on a free port that answers over TLS with the certificate the app pins for
     * production (src/main/res/raw/certfile), whose key is stubs/backend/portal.p12.
     */
    public static PortalServer startSecure() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/backend/portal.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        PortalServer portal = new PortalServer(https);
        https.start();
        return portal;
    }

    public String url() {
        return (server instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        portal.server.start();
        System.out.println("Portal stand-in at " + portal.url());
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            form.putAll(parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> record = new LinkedHashMap<>(form);
        record.put("path", path);
        record.put("Cookie", exchange.getRequestHeaders().getFirst("Cookie"));
        received.add(record);

        String reply;
        String type = "text/xml";
        if (loggedOut && path.startsWith("/nxcmobile/") && !path.endsWith("/keepAlive.do")) {
            send(exchange, 200, type, envelope("SessionResponse", "1", "Your last session is no longer valid.", ""));
            return;
        }
        switch (path) {
            case "/nxcmobile/keepAlive.do":
                if (loggedOut) {
                    exchange.getResponseHeaders().add("Location", url() + "login?sessionTimedOut=true");
                    send(exchange, 302, "text/plain", "");
                    return;
                }
                reply = envelope("KeepAliveResponse", "0", "Session active", "");
                break;
            case "/nxcmobile/logout.do":
                loggedOut = true;
                reply = envelope("LogoutResponse", "0", "Logged out", "");
                break;
            case "/nxcmobile/featureLog.do":
                reply = form.containsKey("featureId") ? envelope("FeatureLogResponse", "0", "Logged", "")
                        : envelope("FeatureLogResponse", "1", "featureId is required", "");
                break;
            case "/nxcmobile/rcd/baseCheck.do":
                reply = baseCheck();
                break;
            case "/nxcmobile/rcd/verifyAccount.do":
                reply = verifyAccount(form.get("accountNumber"));
                break;
            case "/nxcmobile/rcd/submitCheck.do":
                reply = submitCheck(form);
                break;
            case "/nxcmobile/rcd/depositCheck.do":
                reply = depositCheck(form);
                break;
            case "/nxcmobile/alerts/subscribe.do":
                reply = accounts.containsKey(form.get("accountNumber"))
                        ? envelope("SubscribeAlertResponse", "0", "Subscribed", "")
                        : envelope("SubscribeAlertResponse", "1", "Unknown account", "");
                break;
            case "/nxcmobile/accounts/search.do":
                reply = search(form.get("queryString"));
                break;
            case "/nxcmobile/accounts/list.do":
                reply = accountList();
                type = "application/json";
                break;
            case "/nxcmobile/crashUpload.do":
                reply = "OK";
                type = "text/plain";
                break;
            default:
                String[] parts = path.split("/");
                if (parts.length == 4 && "docs".equals(parts[1]) && "view".equals(parts[3]) && documents.contains(parts[2])) {
                    send(exchange, 200, "application/pdf", "%PDF-1.4\n% " + parts[2] + "\n%%EOF\n");
                    return;
                }
                send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
                return;
        }
        send(exchange, 200, type, reply);
    }

    public String baseCheck() {
        // The picker's first list: the first codes, then a "More.." row when there are others;
        // the default codes are the full list.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < reasonCodes.size() && i < SHORT_REASON_LIST; i++) {
            String[] code = reasonCodes.get(i);
            rows.append(row("reasonCode", "factCode", code[0], "description", code[1], "sourceCode", code[2]));
        }
        if (reasonCodes.size() > SHORT_REASON_LIST) {
            rows.append(row("reasonCode", "factCode", "MORE", "description", "More..", "sourceCode", ""));
        }
        for (String[] code : reasonCodes) {
            rows.append(row("defaultReasonCode", "factCode", code[0], "description", code[1], "sourceCode", code[2]));
        }
        rows.append("<enableCheckReceivedDate>true</enableCheckReceivedDate><cutoffTime>4:00 PM ET</cutoffTime>");
        rows.append("<depositMode>").append(webDeposit ? "WEB" : "NATIVE").append("</depositMode>");
        return envelope("BaseCheckResponse", "0", "Success", rows.toString());
    }

    public String verifyAccount(String number) {
        String[] account = accounts.get(number);
        if (account == null) {
            return envelope("VerifyAccountResponse", "1", "Account not found", "<detailedMessage>Account " + esc(number) + " was not found.</detailedMessage>");
        }
        return envelope("VerifyAccountResponse", "0", "Success",
                row("account", "accountNumber", number, "shortName", account[0], "accountType", account[1], "status", account[2],
                        "ownerName", account[0], "corrNum", "CORR1", "rrNum", "RR1", "ofcNum", "OFC1", "custodianCode", "CUST1"));
    }

    /** Checks the splits: known, open accounts, positive amounts adding up to the total, both images. */
    public String submitCheck(Map<String, String> form) {
        String failure = checkSplits(form);
        if (failure != null) {
            return envelope("SubmitCheckResponse", "30001", "Rejected", "<detailedMessage>" + esc(failure) + "</detailedMessage>");
        }
        BigDecimal total = amount(form.get("totalAmount"));
        if (total == null || total.compareTo(sum(form)) != 0) {
            String message = "The check amount " + form.get("totalAmount") + " does not match the amounts entered (" + sum(form) + ").";
            return envelope("SubmitCheckResponse", "20007", "Amount mismatch",
                    "<detailedMessage>" + esc(message) + "</detailedMessage><amountMismatchMessage>" + esc(message) + "</amountMismatchMessage>");
        }
        BigDecimal known = depositedChecks.get(image(form.get("frontImage")));
        if (known != null && known.compareTo(total) != 0) {
            String message = "The amount entered does not match the amount on the check (" + known + ").";
            return envelope("SubmitCheckResponse", "20007", "Amount mismatch", "<detailedMessage>" + esc(message)
                    + "</detailedMessage><amountMismatchMessage>" + esc(message) + "</amountMismatchMessage><checkAmount>" + known + "</checkAmount>"
                    + "<abaNumber>" + ABA_NUMBER + "</abaNumber><sessionId>" + UUID.randomUUID() + "</sessionId>");
        }
        String checkNumber = form.getOrDefault("checkNumber", "");
        if (checkNumber.isEmpty() && Base64.getMimeDecoder().decode(form.get("frontImage")).length < LEGIBLE_IMAGE_BYTES) {
            return envelope("SubmitCheckResponse", "20025", "Check number unreadable",
                    "<emptyCheckMessage>We are unable to read the check number from the image. Please enter it.</emptyCheckMessage>");
        }
        if (checkNumber.isEmpty()) {
            checkNumber = String.valueOf(1000 + Math.abs(form.get("frontImage").hashCode() % 9000));
        }
        return envelope("SubmitCheckResponse", "0", "Success",
                "<abaNumber>" + ABA_NUMBER + "</abaNumber><enterpriseId>ENT1</enterpriseId>"
                        + "<checkAccountNumber>000123456789</checkAccountNumber><checkAmount>" + total + "</checkAmount>"
                        + "<checkNumber>" + esc(checkNumber) + "</checkNumber><cutoffTime>4:00 PM ET</cutoffTime>"
                        + "<sessionId>" + UUID.randomUUID() + "</sessionId>"
                        + "<frontImage>" + esc(form.get("frontImage")) + "</frontImage><backImage>" + esc(form.get("backImage")) + "</backImage>");
    }

    /** A repeated check needs ALLOW_DUPLICATION, a total above the limit needs ALLOW_VIOLATION. */
    public String depositCheck(Map<String, String> form) {
        String failure = checkSplits(form);
        if (failure != null) {
            return envelope("DepositCheckResponse", "30001", "Rejected", "<detailedMessage>" + esc(failure) + "</detailedMessage>");
        }
        BigDecimal total = sum(form);
        String key = form.get("account1") + "|" + total + "|" + form.getOrDefault("checkNumber", "");
        if (deposits.contains(key) && !yes(form.get("allowDuplication"))) {
            return envelope("DepositCheckResponse", "20020", "Duplicate",
                    "<detailedMessage>This check appears to have been deposited already. Deposit it again?</detailedMessage>");
        }
        if (total.compareTo(DEPOSIT_LIMIT) > 0 && !yes(form.get("allowViolation"))) {
            return envelope("DepositCheckResponse", "40006", "Violations",
                    "<detailedMessage>Your request has certain Violations</detailedMessage><allowableDeposit>Y</allowableDeposit>"
                            + "<violations>" + row("violation", "ruleCode", "LIMIT", "ruleLevel", "A",
                            "ruleMessage", "Deposits above " + DEPOSIT_LIMIT + " require approval.") + "</violations>");
        }
        deposits.add(key);
        depositedChecks.put(image(form.get("frontImage")), total);
        return envelope("DepositCheckResponse", "0", "Success",
                "<abaNumber>" + ABA_NUMBER + "</abaNumber><checkAccountNumber>000123456789</checkAccountNumber>"
                        + "<checkAmount>" + total + "</checkAmount><checkNumber>" + esc(form.getOrDefault("checkNumber", "")) + "</checkNumber>"
                        + "<checkHoldPeriod>5</checkHoldPeriod>");
    }

    public String search(String query) {
        String term = query == null ? "" : query.toLowerCase();
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            String[] a = account.getValue();
            if (account.getKey().toLowerCase().contains(term) || a[0].toLowerCase().contains(term)) {
                rows.append("<entry>").append(row("accountData", "accountNumber", account.getKey(), "shortName", a[0])).append("</entry>");
            }
        }
        return envelope("SearchAccountsResponse", "0", "Success", "<overallReturnCode>0</overallReturnCode><searchResult><scrollKey></scrollKey><searchTerms>"
                + esc(query) + "</searchTerms>" + rows + "</searchResult>");
    }

    public String accountList() {
        StringBuilder json = new StringBuilder("[");
        for (Map.Entry<String, String[]> account : accounts.entrySet()) {
            String[] a = account.getValue();
            json.append(json.length() > 1 ? "," : "").append("{\"accountNumber\":\"").append(account.getKey())
                    .append("\",\"shortName\":\"").append(a[0]).append("\",\"accountType\":\"").append(a[1])
                    .append("\",\"restricted\":").append("R".equals(a[2])).append('}');
        }
        return json.append(']').toString();
    }

    /** The first problem with the splits, or null: each named account known and open, each amount above zero. */
    public String checkSplits(Map<String, String> form) {
        if (!form.containsKey("account1")) {
            return "No account was given.";
        }
        for (int n = 1; form.containsKey("account" + n); n++) {
            String[] account = accounts.get(form.get("account" + n));
            if (account == null) {
                return "Account " + form.get("account" + n) + " was not found.";
            }
            if ("R".equals(account[2])) {
                return "Account " + form.get("account" + n) + " is restricted.";
            }
            BigDecimal amount = amount(form.get("amount" + n));
            if (amount == null || amount.signum() <= 0) {
                return "The amount for account " + form.get("account" + n) + " must be above zero.";
            }
        }
        if (form.getOrDefault("frontImage", "").isEmpty() || form.getOrDefault("backImage", "").isEmpty()) {
            return "Both sides of the check are needed.";
        }
        return null;
    }

    /** A flag the app sends as Y, YES, T or TRUE. */
    public static boolean yes(String flag) {
        return flag != null && (flag.equalsIgnoreCase("Y") || flag.equalsIgnoreCase("YES") || flag.equalsIgnoreCase("T") || flag.equalsIgnoreCase("TRUE"));
    }

    /** A check's front image as a key: its base64 text without line breaks. */
    public static String image(String base64) {
        return base64.replaceAll("\\s", "");
    }

    public static BigDecimal sum(Map<String, String> form) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (int n = 1; form.containsKey("account" + n); n++) {
            BigDecimal amount = amount(form.get("amount" + n));
            total = total.add(amount == null ? BigDecimal.ZERO : amount);
        }
        return total;
    }

    public static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.replace("$", "").replace(",", "")).setScale(2);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String envelope(String root, String code, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><" + root + " returnCode=\"" + code + "\" message=\""
                + esc(message) + "\">" + body + "</" + root + ">";
    }

    public static String row(String tag, String... attributes) {
        StringBuilder row = new StringBuilder("<").append(tag);
        for (int i = 0; i < attributes.length; i += 2) {
            row.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
        }
        return row.append("/>").toString();
    }

    public static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Map<String, String> parse(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
