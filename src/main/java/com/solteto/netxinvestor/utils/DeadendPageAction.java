/*
 * Shows the action's URL in a popup web view dialog. It switches http to https unless the
 * matcher's environment contains "equipt", and marks URLs that contain a registered special path
 * so that the popup handles them as PDFs.
 */
package com.solteto.netxinvestor.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.webview.PopupWebViewFragment;
import app.web.base.BaseWebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeadendPageAction extends BaseWebHandler
{
    /**
     * Keys are substrings looked for in the lowercased URL; only the key set is read, and the
     * Boolean values are ignored.
     */
    public static final Map<String,Boolean> specialPaths;
    static
    {
        specialPaths = new HashMap<>();
        specialPaths.put("/f2/site/docpdf?dockey=", true);
    }

    @Override
    public void performAction()
    {
        Bundle args = new Bundle();
        String urlToDisplay = matcher.getEnvironment();
        if (url.startsWith("http://")
                && !urlToDisplay.contains("equipt"))
            url = url.replace("http://", "https://");
        args.putString("URL", url);
        args.putBoolean("doNotInterceptURL", false);

        boolean shouldHandleMODSPDFUrl = false;
        if ((url != null) && !url.trim().isEmpty())
        {
            String lowerUrl = url.toLowerCase();
            // Matching is a case-insensitive contains check, e.g. ".../F2/SITE/DOCPDF?DOCKEY=7"
            // matches because the URL is lowercased first; the first hit ends the loop.
            for (String pattern : new ArrayList<>(specialPaths.keySet()))
            {
                if (lowerUrl.contains(pattern))
                {
                    shouldHandleMODSPDFUrl = true;
                    break;
                }
            }
        }

        if (shouldHandleMODSPDFUrl)
            args.putBoolean("handleMODSPDF", true);

        PopupWebViewFragment fragment;
        fragment = new PopupWebViewFragment(progressBar);
        fragment.setArguments(args);
        fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "NXIPopupDialogFragment");
    }
}
