/*
 * Writes an info-level log line tagged service:operation, or only service when operation is null.
 */
package app.http.client;

import android.util.Log;
import app.util.LogFormatter;

public class LogWriter
{
	public void log(String service,String operation, String message)
	{
		String title = operation != null ? LogFormatter.concat(service,":",operation) : service;		
		Log.i(title, message);
	}
}
