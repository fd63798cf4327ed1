/*
 * Checks that CookieStore keeps one cookie per name in first-added order. Re-adding a name with
 * false keeps the old value, while true replaces the value in its original place; an empty store
 * gives an empty header rather than null.
 */
package c.c.f.cookie;

import static org.junit.Assert.assertEquals;

import java.net.HttpCookie;

import org.junit.Test;

public class CookieStoreTest {

    @Test
    public void oneCookieANameInFirstAddedOrder() {
        CookieStore store = new CookieStore();
        assertEquals("", store.toCookieHeader());
        store.addCookie(new HttpCookie("JSESSIONID", "a"), true);
        store.addCookie(new HttpCookie("site", "s"), true);
        store.addCookie(new HttpCookie("JSESSIONID", "b"), false);
        assertEquals("JSESSIONID=a;site=s", store.toCookieHeader());
        store.addCookie(new HttpCookie("JSESSIONID", "c"), true);
        assertEquals("JSESSIONID=c;site=s", store.toCookieHeader());
    }
}
