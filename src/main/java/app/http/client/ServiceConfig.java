package app.http.client;

import app.api.PageInfo;

/**
 * Getters map to other fields: getParams to requestTransform, getTitle to the URL, getLocale to
 * the service class, getSubtitle to urlValue; getPath always returns null.
 */
public class ServiceConfig implements PageInfo
{
	public String className;
	public String serviceClass = null;
	
	public String serviceName = null;
	public String serviceUrl = null;
	
	public FieldMap fieldMap;
	public FieldRef requestTransform;
	public FieldRef responseTransform;
	public String urlValue;

	@Override
	public String getId()
	{
		return serviceName;
	}

	@Override
	public FieldRef getParams()
	{
		return requestTransform;
	}

	@Override
	public FieldMap getOptions()
	{
		return fieldMap;
	}

	@Override
	public String getPath()
	{
		return null;
	}

	@Override
	public String getTitle()
	{
		return serviceUrl;
	}

	@Override
	public String getKey()
	{
		return  className;
	}

	@Override
	public FieldRef getViewParams()
	{
		return responseTransform;
	}

	@Override
	public String getSubtitle()
	{
		return urlValue;
	}

	@Override
	public String getLocale()
	{
		return serviceClass;
	}
}
