/*
 * Claims URLs that end, ignoring case, with either login timeout query; trailing text such as
 * '&x=1' prevents a match.
 */
package app.webfilter;

import app.web.base.BaseTab;

public class SessionTimeoutUrlFilter extends BaseTab {
	
	@Override
	public boolean matches(String urlString) {
		if (urlString != null && (urlString.toLowerCase().endsWith("/login?sessiontimedout=true") || urlString.toLowerCase().endsWith("/login?timedout=true"))) {
			return true;
		}
		return false;
	}

}
