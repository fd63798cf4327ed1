/*
 * Handler subclass whose handleMessage ignores every message it receives.
 */
package app.http.client;

import android.os.Handler;
import android.os.Message;

public class MessageHandler extends Handler
{
	public MessageHandler()
	{
		
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		
	}
}
