/*
 * Wraps a root Node and a Result for one request. getNode, getItem and getValue delegate to the
 * node's getChild, getSibling and getValue, and return null when no node is set or the key is
 * empty.
 */
package app.http.client;

import app.api.Node;
import app.api.Request;
import app.api.Section;
import app.util.AppUtils;

public class ServiceData implements Request
{
	public Node fieldMapSpec = null;
	public Result result = null;

	public ServiceData()
	{
		result = new Result();
	}

	@Override
	public Section getNode(String key)
	{
		if (fieldMapSpec == null)
		{
			return null;
		}

		if (AppUtils.isEmpty(key))
		{
			return null;
		}

		return fieldMapSpec.getChild(key);
	}

	@Override
	public Node getItem(String key)
	{
		if (fieldMapSpec == null)
		{
			return null;
		}

		if (AppUtils.isEmpty(key))
		{
			return null;
		}

		return fieldMapSpec.getSibling(key);
	}

	@Override
	public Node getRoot()
	{
		return fieldMapSpec;
	}


	@Override
	public String getValue(String key)
	{
		if (fieldMapSpec == null)
		{
			return null;
		}

		if (AppUtils.isEmpty(key))
		{
			return null;
		}

		return fieldMapSpec.getValue(key);
	}

	@Override
	public void apply(Result result)
	{
		// Copies only code and reason; this result's cause and statusCode keep their current
		// values.
		this.result.code = result.code;
		this.result.reason = result.reason;
	}

	@Override
	public Result getRequestContext()
	{
		return result;
	}

	@Override
	public boolean isReady()
	{
		return this.result.isError();
	}
}
