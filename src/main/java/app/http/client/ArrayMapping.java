/*
 * Describes one array mapping: getKey returns the source name, getTitle the target name, and
 * getGroups the same list that addObject appends to, in the order groups were added.
 */
package app.http.client;

import app.api.PageGroup;
import app.api.PageSource;
import java.util.ArrayList;
import java.util.Collection;

public class ArrayMapping implements PageSource
{
	public String source = null;
	public String target = null;
	
	public Collection<PageGroup> objects = new ArrayList<PageGroup>();

	@Override
	public String getTitle()
	{
		return target;
	}

	@Override
	public String getKey()
	{
		return source;
	}

	@Override
	public Collection<PageGroup> getGroups()
	{
		return objects;
	}
	
	public void addObject(PageGroup group)
	{
		objects.add(group);
	}
}
