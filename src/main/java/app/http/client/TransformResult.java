/*
 * Holds a message and the labeled items a request transform produces.
 */
package app.http.client;

import app.labels.api.Labeled;
import java.util.ArrayList;
import java.util.List;

public class TransformResult
{
	public String message;
	public List<Labeled> items = new ArrayList<Labeled>();
}
