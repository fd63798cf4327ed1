/*
 * Holds the settings read from one service definition: name, URL, service class, the request field
 * map, and the response and alternate response maps with their transform class names. The PageInfo
 * getters return these fields unchanged.
 */
package app.http.client;

import app.api.PageInfo;

/**
 * A service's configuration as ServiceParser reads it; getLocalResponses always returns null.
 */
public class ServiceConfig implements PageInfo
{
	/**
	 * Null when the requesttransform element has no class attribute; otherwise it holds the
	 * expanded class name.
	 */
	public String requestTransformClass;
	public String serviceClass = null;
	
	public String serviceName = null;
	public String serviceUrl = null;
	
	public FieldMap requestMap;
	public FieldRef responseMap;
	/**
	 * Filled from the fieldmap1 element; null when the definition has none.
	 */
	public FieldRef alternateResponseMap;
	public String responseTransformClass;

	@Override
	public String getServiceName()
	{
		return serviceName;
	}

	@Override
	public FieldRef getResponseMap()
	{
		return responseMap;
	}

	@Override
	public FieldMap getRequestMap()
	{
		return requestMap;
	}

	@Override
	public String getLocalResponses()
	{
		return null;
	}

	@Override
	public String getServiceUrl()
	{
		return serviceUrl;
	}

	@Override
	public String getRequestTransformClass()
	{
		return  requestTransformClass;
	}

	@Override
	public FieldRef getAlternateResponseMap()
	{
		return alternateResponseMap;
	}

	@Override
	public String getResponseTransformClass()
	{
		return responseTransformClass;
	}

	@Override
	public String getServiceClass()
	{
		return serviceClass;
	}
}
