/*
 * Plain JUnit tests, with no Robolectric runner, for the URL filters. Each filter's matches
 * decides whether it takes a link. The tests also cover BaseTab's handler factory and Environment
 * selection by name and URL.
 */
package app.webfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.web.PageHandler;
import app.web.base.BaseTab;

public class UrlFiltersTest {

    @Test
    public void eachLinkKindIsTakenByItsFilterOnly() {
        // The scheme matches case-insensitively but must start the URL. A mailto scheme is found
        // anywhere in it.
        assertTrue(new TelUrlFilter().matches("TEL:5551234"));
        assertFalse(new TelUrlFilter().matches("https://x/tel:1"));
        assertTrue(new MailtoUrlFilter().matches("https://x/?to=MAILTO:a@b"));
        assertTrue(new MobileDepositUrlFilter().matches("https://x/app/Mobile-Deposit?x=1"));
        // Only the sessionTimedOut parameter counts, so a differently named timedout parameter is
        // not taken.
        assertTrue(new SessionTimeoutUrlFilter().matches("https://x/Login?sessionTimedOut=true"));
        assertFalse(new SessionTimeoutUrlFilter().matches("https://x/login?timedout=true&a=1"));
        assertTrue(new TouchIdUrlFilter().matches("mpajaxhandler://save?a=1"));
        assertFalse(new LoginActionUrlFilter().matches("https://x/?login_action=verify"));
        assertTrue(new DocumentUrlFilter().matches("https://x/docs/CONFIRMS/view?id=1"));
        // The document filter needs a full URL, not a bare relative path.
        assertFalse(new DocumentUrlFilter().matches("CONFIRMS/view?id=1"));
    }

    @Test
    public void pdfFilterSkipsKnownDocumentLinks() {
        PdfUrlFilter pdf = new PdfUrlFilter();
        assertTrue(pdf.matches("https://x/statement.PDF"));
        assertTrue(pdf.matches("https://x/eConfirms/list"));
        // The fees-page rule holds for one host only, and docPdf links are left to another filter.
        assertTrue(pdf.matches("https://brokerage.example/a_fees.htm"));
        assertFalse(pdf.matches("https://other.example/a_fees.htm"));
        assertFalse(pdf.matches("https://x/f2/site/docPdf?docKey=1"));
    }

    @Test
    public void externalFilterNeedsItsNameAndAKnownSite() {
        ExternalUrlFilter external = new ExternalUrlFilter();
        // Matches nothing until its name is "external". After that it takes web URLs on its known
        // sites but not other hosts or mailto links.
        assertFalse(external.matches("https://www.finra.org/"));
        external.name = "external";
        assertTrue(external.matches("https://www.finra.org/"));
        assertFalse(external.matches("https://portal.example/home"));
        assertFalse(external.matches("mailto:x@finra.org"));
    }

    @Test
    public void createHandlerBuildsTheNamedClass() {
        BaseTab tab = new TelUrlFilter();
        // createHandler gives null both with no class name and with a class that cannot be loaded.
        assertNull(tab.createHandler());
        tab.className = "com.solteto.netxinvestor.utils.PhoneNumberAction";
        PageHandler handler = tab.createHandler();
        assertEquals("PhoneNumberAction", handler.getClass().getSimpleName());
        tab.className = "no.such.Action";
        assertNull(tab.createHandler());
    }

    @Test
    public void environmentIsChosenByNameWithItsHostFromTheUrl() {
        Environment.configure(" uat ", "https://portal.test:8443/path");
        assertEquals(Environment.UAT, Environment.getCurrent());
        assertEquals("https://portal.test/?source=mobile", Environment.getCurrent().buildUrl());
        assertEquals("portal.test", new TelUrlFilter().getEnvironment());
        // An unknown name or an unparsable URL falls back to PROD with an empty host, and so do
        // two nulls.
        Environment.configure("nonsense", "not a url");
        assertEquals(Environment.PROD, Environment.getCurrent());
        assertEquals("", Environment.PROD.host);
        Environment.configure(null, null);
        assertEquals(Environment.PROD, Environment.getCurrent());
    }
}
