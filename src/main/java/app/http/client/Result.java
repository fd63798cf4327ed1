/*
 * Carries the outcome of an operation: code 0 means success, any other code is an error, with
 * reason and cause texts.
 */
package app.http.client;

import android.util.Log;
import app.util.LogFormatter;

public class Result
{
	public int code = 0;
	public String reason = "Success";
	public String cause = null;
	/**
	 * The HTTP status of the reply, or 0 when no reply came.
	 */
	public int statusCode = 0;

	public int getCode()
	{
		return code;
	}

	public boolean isError()
	{
		return code==0 ? false : true;
	}

	public void setFailure()
	{
		code = 1;
		reason = "Failure occurred";
	}

	public void setException(Exception e)
	{
		// Does not change code, so callers set a failure code separately to make isError true.
		reason = e.toString();
		cause = Log.getStackTraceString(e.getCause());
	}

	public void setSuccess()
	{
		code = 0;
		reason = "Success";
	}

	@Override
	public String toString()
	{
		// Produces labeled lines, for example code: 1, then reason: Failure occurred, then cause:
		// with the cause text on its own line.
		String str = LogFormatter.newBuilder("code: ").append(code).append("\n").toString();
		str += "reason: " + reason + "\n";

		str = str + "cause:\n";
		str = str + cause + "\n";

		return str;
	}
}
