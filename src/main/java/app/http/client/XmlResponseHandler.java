/*
 * Handles any response that starts with an XML declaration: it parses the text and copies the
 * root's returnCode, message and tapReturnCode attributes into a ServiceData field map. A parse
 * error goes into the ServiceData's own result, and a root without returnCode marks r failed. A
 * ServiceData is returned in every case, with a field map only on success.
 */
package app.http.client;

import app.api.AppHost;
import app.api.Manager;
import app.api.Request;
import app.util.AppUtils;
import app.xml.XmlDocument;
import app.xml.XmlParser;
import app.xmlmodel.XmlNode;

public class XmlResponseHandler
		implements Manager {
	public AppHost appContext = null;


	public XmlResponseHandler() {
		return;
	}//<init>

	
	@Override
	public boolean accepts(String rs) {
		if (rs.startsWith("<?xml")) {
			return true;
		}

		return false;
	}//accepts


	@Override
	public Request handleResponse(String rs, Result r) {
		Request request = null;

		XmlNode root = null;
		XmlParser rp = null;

		String message = null;

		rp = new XmlParser();

		XmlDocument xmlDocument = rp.parse(rs, r);
		request = new ServiceData();

		// On a parse error the code and reason are copied to the request's own result and no field
		// map is set.
		if (r.isError()) {
			ServiceData sd = (ServiceData)request;
			Result res = sd.result;

			res.code = r.code;
			res.reason = r.reason;
		}
		else {
			root = xmlDocument.rootNode;
			String returnCode = root.getAttribute("returnCode");
			// Only returnCode decides success; message and tapReturnCode are copied as found and
			// may be null.
			if (!AppUtils.isEmpty(returnCode)) {
				r.setSuccess();

				message = root.getAttribute("message");
				String tapReturnCode = root.getAttribute("tapReturnCode");
				root.getKey();

		        DataMap fieldMap = new DataMap();
	            fieldMap.putValue("RETURN_CODE", returnCode);
		        fieldMap.putValue("MESSAGE", message);
		        fieldMap.putValue("TAP_RETURN_CODE", tapReturnCode);

		        ((ServiceData)request).fieldMapSpec = fieldMap;
			}
			else {
				// The full response text is appended to the failure reason.
				message = "transformation failed, message not supported: " + rs;

				r.setFailure();
				r.reason = message;
			}//end-if
		}//end-if

		return request;
	}//handleResponse


	@Override
	public void setResponseMap(FieldRef fr) {
		return;
	}//setResponseMap


	@Override
	public void setAlternateMap(FieldRef fr) {
		return;
	}//setAlternateMap


	@Override
	public void setHost(AppHost ac) {
		appContext = ac;

		return;
	}//setHost

}//XmlResponseHandler
