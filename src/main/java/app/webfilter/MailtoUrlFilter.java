/*
 * Claims any URL containing 'mailto' anywhere, ignoring case, not only as its scheme.
 */
package app.webfilter;

import app.web.base.BaseTab;

public class MailtoUrlFilter extends BaseTab {
	
	@Override
	public boolean matches(String urlString) {
		if (urlString != null && urlString.toLowerCase().indexOf("mailto") >= 0){
			return true;
		}
		return false;
	}

}
