package com.solteto.netxinvestor.utils;

import android.content.Intent;
import android.net.Uri;

import app.web.base.BaseWebHandler;

/**
 * An Action handler that opens the dialer for a phone number URI.
 */
public class PhoneNumberAction extends BaseWebHandler
{
    @Override
    public void performAction()
    {
        // ACTION_DIAL opens the dialer without placing a call. url is parsed as the URI
        // unchanged.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
