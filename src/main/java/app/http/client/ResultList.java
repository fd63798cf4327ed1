/*
 * Section holding a growable list of nodes in insertion order.
 */
package app.http.client;

import app.api.Node;
import app.api.Section;
import java.util.ArrayList;
import java.util.Collection;

public class ResultList implements Section
{
	public Collection<Node> items = new ArrayList<Node>();

	@Override
	public Collection<Node> getItems()
	{
		return items;
	}

	public void addItem(Node item)
	{
		// Null items are skipped.
		if (item == null)
		{
			return;
		}

		items.add(item);
	}
}
