/*
 * Claims a URL for external handling only when two tests both pass. First, the inherited name is
 * set and the URL is not a data:, mailto: or tel: link. Second, the URL ends with or contains one
 * of a fixed set of paths, hosts or query markers.
 */
package app.webfilter;

import app.web.base.BaseTab;

public class ExternalUrlFilter extends BaseTab {

	
	@Override
	public boolean matches(String urlString) {
		boolean isValidate = false;
		
		if (name != null && urlString !=null && 
				!urlString.toLowerCase().startsWith("data:") && 
				!urlString.toLowerCase().startsWith("mailto:") &&
				!urlString.toLowerCase().startsWith("tel:")
				) {
			isValidate = true;
		}


		boolean isExternalURL = false;

		if(urlString !=null && (urlString.endsWith("web/netxinvestor/sms-terms-and-conditions") 
				|| urlString.endsWith("/websso")
				|| urlString.endsWith("/exchange-agreement-popup")
				|| urlString.contains("/nasdaq-omx-terms#")
				|| urlString.endsWith("/performance-popup")
				|| urlString.contains("/childwindow-iframe")
				|| urlString.contains("billsuiteopener")
				|| urlString.contains("moneyguidepro.com")
				|| urlString.contains("/mgp-childwindow-iframe")
				|| urlString.contains("digital-advise")
				|| urlString.contains("SSOIndicator=NXI_SSOOUT_IDPINIT")
				|| urlString.contains("termsofuse")
				|| urlString.contains("advisorfirm.example")
				|| urlString.contains("privacy-notice")
				|| urlString.contains("finra.org")
				|| urlString.contains("sipc.org")
				|| urlString.contains("nyse.com")
				|| urlString.contains("mytaxhandbook.com")
				|| urlString.contains("brokerage.example"))){	
			isExternalURL = true;
		}

		// A null URL leaves both flags false, so it is never claimed.
		boolean isAllowed = isValidate && isExternalURL;

		return isAllowed ;
	}

}
