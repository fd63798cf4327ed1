/*
 * Claims URLs that look like PDFs, confirmations or fee pages. A URL containing a marker from
 * pdfMarkers is left unclaimed, even though the marker itself contains 'pdf'.
 */
package app.webfilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.web.base.BaseTab;

public class PdfUrlFilter extends BaseTab {
	public static final Map<String, Boolean> pdfMarkers = new HashMap<String, Boolean>(); 
	static {
		pdfMarkers.put("/f2/site/docpdf?dockey=", true);
	}
	@Override
	public boolean matches(String url) {
		if (url != null) {
			boolean knownPdfURL = false;
			if (!(url.trim().isEmpty())) {
				// Only the lowercased URL is compared, so marker keys must be lowercase. For
				// example, '/f2/site/docPDF?docKey=9' counts as known and the method returns
				// false.
				String key = url.toLowerCase();
				ArrayList<String> pdfMarkersList = new ArrayList<String>(pdfMarkers.keySet());
				for (String pdfurl : pdfMarkersList) {
					if (key.contains(pdfurl)) {
						knownPdfURL = true;
						break;
					}
				}
			}
			if (!knownPdfURL) {

				if (url.toLowerCase().indexOf("pdf") >= 0 ||
						url.toLowerCase().indexOf("econfirms") >= 0 ||
						(url.toLowerCase().indexOf("_fees.htm") >=0 && url.contains("brokerage.example"))){
					return true;
				}				
			}
		}
		return false;
	}

}
