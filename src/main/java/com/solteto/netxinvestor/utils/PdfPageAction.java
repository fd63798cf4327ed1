/*
 * Downloads the PDF at the action's URL once storage write permission is granted; otherwise it
 * asks for that permission or shows why it is needed. The URL is saved to the "MyPrefs"
 * preferences before the check. A "DENIED" marker stored under the permission's name decides
 * between asking again and showing a dialog.
 */
package com.solteto.netxinvestor.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.web.base.BaseWebHandler;
import app.web.base.PdfDownloadTask;

public class PdfPageAction extends BaseWebHandler
{
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    @Override
    public void performAction()
    {
        // The URL is committed synchronously before the permission check, so it is stored
        // whichever branch follows.
        prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString("URL", url);
        editor.commit();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)  != PackageManager.PERMISSION_GRANTED)
        {
            // App hasn't Permission to access WRITE_EXTERNAL_STORAGE
            if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                // A shown rationale means an earlier request was refused. The marker is stored
                // before asking again, so that a later pass with no rationale reaches the dialog
                // below instead of requesting.
                editor.putString(Manifest.permission.WRITE_EXTERNAL_STORAGE, "DENIED");
                editor.commit();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            else
            {
                // With no rationale and no marker, the permission is requested; once the marker is
                // set, only the dialog is shown and no request is made.
                if (!"DENIED".equalsIgnoreCase(prefs.getString(Manifest.permission.WRITE_EXTERNAL_STORAGE, "")))
                {
                    // Request the permission
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("NetXInvestor");
                    builder.setMessage("In order to work properly, NetXInvestor needs permission to access your Storage.");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
            }
        }
        else
        {
            if(url.startsWith("http://"))
            {
                // Only http URLs containing both "_fees.htm" and "brokerage.example" switch to
                // https; other http URLs download unchanged.
                if(url.contains("_fees.htm") && url.contains("brokerage.example"))
                {
                    url = url.replace("http://", "https://");
                }
            }
            PdfDownloadTask downloader = new PdfDownloadTask(context, activity, progressBar);
            downloader.execute(url, null, null);
        }
    }
}
