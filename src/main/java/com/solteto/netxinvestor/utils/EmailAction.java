/*
 * Opens a send intent addressed to the part of the action's URL after its first colon, decoded as
 * UTF-8, with an empty subject and body.
 */
package com.solteto.netxinvestor.utils;

import android.content.Intent;

import app.web.base.BaseWebHandler;

import java.net.URLDecoder;

/**
 * An Action handler that sends an e-mail to the address in an URI.
 */
public class EmailAction extends BaseWebHandler
{
    @Override
    public void performAction()
    {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("application/octet-stream");
        String addr = url;
        if (addr != null)
        {
            int sep = addr.indexOf(':');
            if (sep > 0 && sep < addr.length() - 1)
            {
                String value = addr.substring(sep + 1);
                String str;

                try
                {
                    str = URLDecoder.decode(value,"UTF-8");
                }
                catch (Exception e)
                {
                    // If decoding fails, the raw undecoded text is used instead.
                    str = addr.substring(sep + 1);
                }

                addr = str;
            }
            else
            {
                addr = "";
            }

        }
        else
            addr = "";

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] { addr });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        context.startActivity(emailIntent);
    }
}
