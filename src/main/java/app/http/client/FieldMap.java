/*
 * Holds request field descriptions in a HashMap keyed by string, created at construction.
 */
package app.http.client;

import app.api.Document;
import java.util.HashMap;
import java.util.Map;

public class FieldMap
{
	public Map<String,Document> fields = null; 

	public FieldMap()
	{
		 fields = new HashMap<String,Document>(); 
	}
}
