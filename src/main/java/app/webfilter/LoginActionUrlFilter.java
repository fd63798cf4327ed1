/*
 * Never claims a URL: matches returns false for every input, including null and URLs that carry a
 * verify or view login_action.
 */
package app.webfilter;

import app.web.base.BaseTab;

public class LoginActionUrlFilter extends BaseTab {
	
	@Override
	public boolean matches(String urlString) {
		if (urlString != null) {
			if(urlString.toLowerCase().indexOf("login_action=verify") >= 0 || urlString.toLowerCase().indexOf("login_action=view") >= 0) {
				// login actions are recognised but never intercepted
			}
		}
		return false;
	}

}
