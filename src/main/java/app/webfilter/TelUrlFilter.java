/*
 * Claims tel: links with the scheme in any case, such as 'TEL:123'; a null URL never matches.
 */
package app.webfilter;

import app.web.base.BaseTab;

public class TelUrlFilter extends BaseTab {
	
	@Override
	public boolean matches(String urlString) {
		
		if (urlString != null && urlString.toLowerCase().startsWith("tel:")){
			return true;
		}
		return false;
	}

}
