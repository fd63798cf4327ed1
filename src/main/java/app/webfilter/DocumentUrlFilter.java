/*
 * Claims a URL when it contains any fragment in documentPaths, checked in list order and
 * case-sensitively, returning true on the first hit.
 */
package app.webfilter;

import java.util.ArrayList;
import java.util.List;

import app.web.base.BaseTab;

public class DocumentUrlFilter extends BaseTab{

	public static final List<String> documentPaths = new ArrayList<String>();
	static {
		documentPaths.add("documentType=STATEMENTS");
		documentPaths.add("STATEMENTS/view");
		documentPaths.add("CONFIRMS/view");
		documentPaths.add("TAX_STATEMENTS/view");
		documentPaths.add("NOTIFICATIONS/view");
		documentPaths.add("INSERTS/view");
		documentPaths.add("APLGYLTR/view");
		documentPaths.add("reports?reportType=DPR");
		documentPaths.add("reports?reportType=QPR");
		documentPaths.add("/viewshareddocument");
	} 

	@Override
	public boolean matches(String urlString) {
		for (String documentPath : documentPaths) {
			if (urlString.indexOf(documentPath) > 0) {
				return true;
			}
		}
		return false;
	}

}
