/*
 * Sends the device category, app version, app name, model and OS level to the service created as
 * "BaseCheckService", after telling the hosting activity that the URL did not match. The context
 * must be an NXIWebViewActivity, whose ServiceResponseHandler receives the reply.
 */
package com.solteto.netxinvestor.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.api.Session;
import app.http.client.Result;
import app.http.client.SettingsBag;
import app.web.base.BaseWebHandler;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

/**
 * An Action handler that sends the device details to the BaseCheckService.
 */
public class RDCAction extends BaseWebHandler
{
    @Override
    public void performAction()
    {
        NXIWebViewActivity nxi = (NXIWebViewActivity)context;
        nxi.onNonMatchingUrl();

        Result outcome = new Result();
        // Test mode is switched on before the service is loaded and is not reset here.
        nxi.application.setTestMode(true);
        Session service = nxi.application
                .loadService("BaseCheckService")
                .createService("BaseCheckService", outcome );

        SettingsBag nxbrRequest = service.getSettingsBag();
        nxbrRequest.key = "GET";

        String model = Build.MODEL;
        int version = Build.VERSION.SDK_INT;
        PackageInfo pInfo = null;
        try
        {
            // A lookup failure is ignored: pInfo stays null, the version is sent as an empty
            // string, and appName keeps whatever value the activity already held.
            pInfo = nxi.getPackageManager().getPackageInfo(nxi.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        String versionName = "";
        if (pInfo != null)
        {
            versionName = pInfo.versionName;
            nxi.appName = pInfo.applicationInfo.loadLabel(nxi.getPackageManager()).toString();
        }

        String appName = nxi.appName;

        // package variables for client request
        nxbrRequest.values.put("DEVICE_CATEGORY", "DROID");
        nxbrRequest.values.put("APP_VERSION", versionName);
        nxbrRequest.values.put("APP_NAME", appName);
        nxbrRequest.values.put("DEVICE_MODEL", model);
        nxbrRequest.values.put("DEVICE_OS_VERSION", String.valueOf(version));
        service.send(nxbrRequest, nxi.new ServiceResponseHandler("BaseCheckService"));
    }
}
