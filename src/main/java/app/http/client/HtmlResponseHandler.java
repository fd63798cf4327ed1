/*
 * Recognises HTML responses and answers every one of them with a fixed ServiceData reporting that
 * the service is unavailable, without reading the content. The map setters do nothing and
 * appContext is only stored.
 */
package app.http.client;

import app.api.AppHost;
import app.api.Manager;
import app.api.Request;

public class HtmlResponseHandler
		implements Manager {
	public AppHost appContext = null;


	public HtmlResponseHandler() {
		return;
	}//<init>

	
	@Override
	public boolean accepts(String rs) {
		// Matches text that starts with a bare "<html>" tag or contains an "<html " tag with
		// attributes anywhere.
		if (rs.startsWith("<html>")) {
			return true;
		}
		else if (rs.contains("<html ")) {
			return true;
		}

		return false;
	}//accepts


	@Override
	public Request handleResponse(String rs, Result r) {
		Request request = null;

		request = new ServiceData();

		DataMap fieldmapSpec = new DataMap();
        // RETURN_CODE "1" and this message are set whatever rs holds; r is not changed.
        fieldmapSpec.putValue("RETURN_CODE", "1");
        fieldmapSpec.putValue("MESSAGE",
        		"The system is not available at this time. Please try again later");

        ((ServiceData)request).fieldMapSpec = fieldmapSpec;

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

}//HtmlResponseHandler
