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

	
	/**
	 * Accepts any content.
	 */
	@Override
	public boolean hasKey(String rs) {
		return true;
	}//hasKey


	/**
	 * Wraps the content unchanged under DATA with RETURN_CODE 0, and r is left as given.
	 */
	@Override
	public Request openSession(String rs, Result r) {
		Request request = null;

		request = new ServiceData();

		DataMap fieldMap = new DataMap();
        fieldMap.putValue("RETURN_CODE", "0");
		fieldMap.putValue("DATA", rs);

        ((ServiceData)request).fieldMapSpec = fieldMap;

		return request;
	}//openSession


	@Override
	public void show(FieldRef fr) {
		return;
	}//show


	@Override
	public void hide(FieldRef fr) {
		return;
	}//hide


	@Override
	public void attach(AppHost ac) {
		appContext = ac;

		return;
	}//attach

}//RawResponseHandler
