/*
 * Keeps HTTP cookies, one per name, and renders them as a Cookie header value; both methods
 * synchronize on the store.
 */
package c.c.f.cookie;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

public class CookieStore
{
	public List<HttpCookie> cookies = new ArrayList<HttpCookie>();

	public synchronized void addCookie(HttpCookie cookie,boolean overwrite)
	{
		// Cookies with a null or blank name are ignored.
		if (cookie.getName()==null||cookie.getName().trim().equals(""))
		{
			return;
		}
		
		String name = cookie.getName();
		boolean found = false;

		String value = null;
		
		for (int i=0;i<cookies.size();i++)
		{
			HttpCookie curr = cookies.get(i);
			value = curr.getValue();
			value = value==null ? "" : value;

			value = cookie.getValue();
			value = value==null ? "" : value;

			// found our cookie, set it to current
			if (curr.getName().equals(name))
			{
				found = true;
				// Names must match exactly. On a match only the value is copied, and without
				// overwrite the stored cookie stays as it is.
				if (overwrite)
				{
					value = cookie.getValue();
					curr.setValue(value);
				}
				break;
			}
		}
		
		if (! found)
		{
			cookies.add(cookie);
		}
	}
	
	public synchronized String toCookieHeader()
	{
		boolean first = true;
		String header = "";
		StringBuilder buff = new StringBuilder();

		String name = null;
		String value = null;
		
    	for (HttpCookie cookie : cookies)
    	{
    		name = cookie.getName();
    		value = cookie.getValue();
    		
    		if (first)
    		{
    			first = false;
    		}
    		else
    		{
    			buff.append(";");
    		}
    		
    		// Pairs are joined by a bare semicolon: a=1 and b=2 give a=1;b=2, and an empty store
    		// gives an empty string.
    		header = name + "=" + value;
    		buff.append(header);	
    	} // for
		
		return buff.toString();
	}
}
