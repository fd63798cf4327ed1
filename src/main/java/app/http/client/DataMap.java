/*
 * Stores one node of a tree: string values, nested nodes and sections, each in its own HashMap
 * keyed by name. Every lookup and put ignores empty keys, and lookups return null for absent keys.
 */
package app.http.client;

import app.api.Node;
import app.api.Section;
import app.util.AppUtils;
import java.util.HashMap;
import java.util.Map;

public class DataMap implements Node
{
	public Map<String,String> values = null;
	public Map<String, Node> subMaps = null;
	public Map<String, Section> lists = null;

	public DataMap()
	{
		values = new HashMap<String,String>();
		subMaps = new HashMap<String,Node>();
		lists = new HashMap<String,Section>();
	}

	// add item to map
	public void putValue(String item,String value)
	{
		if (AppUtils.isEmpty(item))
		{
			return;
		}

		// Null values are dropped, so a null from getValue never stands for a stored null.
		if (value == null)
		{
			return;
		}

		values.put(item, value);
	}

	// return item from map
	@Override
	public String getValue(String item)
	{
		if (AppUtils.isEmpty(item))
		{
			return null;
		}

		if (values.containsKey(item))
		{
			return values.get(item);
		}

		return null;
	}

	@Override
	public Map<String, String> getAttributes()
	{
		// Returns the map itself, so changes a caller makes to it change this node.
		return values;
	}

	@Override
	public Section getChild(String key)
	{
		if (AppUtils.isEmpty(key))
		{
			return null;
		}

		if (lists.containsKey(key))
		{
			return lists.get(key);
		}

		return null;
	}

	@Override
	public Node getSibling(String key)
	{
		if (AppUtils.isEmpty(key))
		{
			return null;
		}

		if (subMaps.containsKey(key))
		{
			return subMaps.get(key);
		}

		return null;
	}

	public void putMap(String key,Node map)
	{
		if (AppUtils.isEmpty(key))
		{
			return;
		}

		// place map in map at key location
		subMaps.put(key,map);
	}

	@Override
	public void putChild(String key,Section list)
	{
		if (AppUtils.isEmpty(key))
		{
			return;
		}

		if (list == null)
		{
			return;
		}

		lists.put(key,list);
	}
}
