/*
 * Claims any URL containing '/mobile-deposit', ignoring case; a null URL never matches.
 */
package app.webfilter;

import app.web.base.BaseTab;

public class MobileDepositUrlFilter extends BaseTab {
	
	@Override
	public boolean matches(String urlString) {
		if (urlString != null && urlString.toLowerCase().indexOf("/mobile-deposit") >= 0){
			return true;
		}
		return false;
	}

}
