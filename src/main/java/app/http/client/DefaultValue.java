/*
 * Returns an empty input unchanged and maps any other input to defaultValue.
 */
package app.http.client;

import app.api.Resolver;
import app.util.AppUtils;

public class DefaultValue implements Resolver
{
	public String defaultValue;
	
	@Override
	public String resolve(String item)
	{
		if (AppUtils.isEmpty(item))
		{
			return item;
		}

		return defaultValue;
	}
}
