/*
 * Accepts every response and wraps its text unchanged in a ServiceData field map; the map setters
 * do nothing and appContext is only stored.
 */
package app.http.client;

import app.api.AppHost;
import app.api.Manager;
import app.api.Request;

public class RawResponseHandler
		implements Manager {
	public AppHost appContext = null;


	public RawResponseHandler() {
		return;
	}//<init>

	
	@Override
	public boolean accepts(String rs) {
		return true;
	}//accepts


	@Override
	public Request handleResponse(String rs, Result r) {
		Request request = null;

		request = new ServiceData();

		DataMap fieldMap = new DataMap();
        // RETURN_CODE is "0" and the whole response goes under DATA; r is left untouched.
        fieldMap.putValue("RETURN_CODE", "0");
		fieldMap.putValue("DATA", rs);

        ((ServiceData)request).fieldMapSpec = fieldMap;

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

}//RawResponseHandler
