/*
 * Registers alerts through the web view activity when the handled URL signals the landing page.
 */
package com.solteto.netxinvestor.utils;

import app.web.base.BaseWebHandler;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public class UserLoggedinAction extends BaseWebHandler {
     public NXIWebViewActivity webViewActivity;

    /**
     * The implementation of below method can be updated to run any action
     */
    @Override
    public void doAction() {
        System.out.println("$$$$$$ url contains lp true in UserloggedinAction doAction ");
        // The context must be the web view activity, or this cast throws; only "lp=true" or
        // "landingPage" URLs trigger registerAlerts.
        webViewActivity = (NXIWebViewActivity) context;
        if(url.contains("lp=true") || url.contains("landingPage")) {
            System.out.println("$$$$$$ url contains lp true in UserloggedinAction calling logincomplete ");
            webViewActivity.registerAlerts();
        }
    }
}
