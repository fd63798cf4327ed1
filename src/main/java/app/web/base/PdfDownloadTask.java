/*
 * Downloads a PDF over HTTP on a background thread and saves it to shared Downloads on Android 10
 * and later, or to the app's external files directory on earlier versions, then offers it to other
 * apps through a chooser. onPreExecute posts ShowProgressTask to show progressBar. doInBackground
 * sends the WebView's cookies, streams the body to storage and records the outcome in
 * downloadSucceeded, fileName and fileUri. onPostExecute reads those fields on the main thread: it
 * hides the bar, then either launches the chooser or shows an alert with message. The result
 * string is null on every path, so all state travels through fields.
 */
package app.web.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PdfDownloadTask extends AsyncTask<String, Void, String> {

    /**
     * Built in doInBackground from the URL and a timestamp; below Android 10, onPostExecute needs
     * it to rebuild the file URI.
     */
    public String fileName;
    /**
     * Text for the failure dialog; onPostExecute substitutes a default when it is null.
     */
    public String message;
    public Context context = null;
    public Activity activity = null;
    public ProgressBar progressBar = null;

    /**
     * Written by doInBackground and read by onPostExecute, where false selects the alert dialog
     * instead of the chooser.
     */
    public boolean downloadSucceeded = false;
    /**
     * Set by the MediaStore insert on Android 10 and later, or by FileProvider in onPostExecute on
     * earlier versions.
     */
    public Uri fileUri;

    /**
     * Keeps the application context rather than the one given; the activity is kept separately and
     * is used to build the failure dialog.
     */
    public PdfDownloadTask(Context context, Activity activity, ProgressBar progressBar) {
        this.context = context.getApplicationContext();
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onPreExecute() {
        // Queues ShowProgressTask on the main looper, so the bar is shown on the UI thread after
        // current main-thread work finishes.
        new Handler(Looper.getMainLooper())
                .post(new ShowProgressTask(this));
    }

    @Override
    public String doInBackground(String... strings) {
        // Declared outside the try so that the finally block can close whatever was opened,
        // including after an early return.
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            URL url = null;

            try {
                // Only strings[0] is used; a malformed URL ends the task with downloadSucceeded
                // false before any connection is opened.
                url = new URL(strings[0]);
                url.toString();

            } catch (MalformedURLException e) {
                String selectedUrl = strings[0];
                downloadSucceeded = false;
                return null;
            }

            connection = (HttpURLConnection) url.openConnection();
            // Forwards the cookies the WebView holds for this URL, so the request carries the same
            // session; getCookie gives null when none are stored.
            String cookie = CookieManager.getInstance().getCookie(url.toString());
            connection.setRequestProperty("Cookie", cookie);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.connect();

            // Any status other than 200 counts as failure, and nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.getResponseCode();
                downloadSucceeded = false;
                return null;
            } else {

                // The file is named after the path segment preceding the one containing "view"
                String url_split = "" + url;
                String[] url_split1 = url_split.split("/");
                int length = ("" + url).split("/").length;
                int i = 0;
                // Stops at the first segment containing "view"; if none does, i ends at length and
                // the last segment is used.
                while (!(url_split1[i].contains("view"))) {
                    i++;
                    if (i >= length)
                        break;
                }

                String date = "";
                // Uses the default locale's day and month names, with a comma before the 24-hour
                // time, so downloads in different minutes get different names.
                SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy,HH:mm");
                Calendar c = Calendar.getInstance();
                date = sdf.format(c.getTime());

                fileName = url_split1[i - 1];

                // DPR is checked first, so a segment containing both codes gets the daily title.
                if (fileName.contains("DPR")) {
                    fileName = "Daily Performance Report";
                } else if (fileName.contains("QPR")) {
                    fileName = "Quarterly Performance Report";
                }

                // For the segment "DPR123" this produces "Daily Performance Report(", then the
                // timestamp, then ").pdf".
                fileName = fileName + "(" + date + ")" + ".pdf";
                inputStream = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                // Android 10 and later add a Downloads entry through MediaStore, which yields
                // fileUri; earlier versions write a plain file into the app-specific external
                // directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = context.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    // The MIME type comes from MimeTypeMap's lookup of the pdf extension.
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
                    fileUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
                    outputStream = resolver.openOutputStream(fileUri);

                } else {
                    // onPostExecute rebuilds this same directory and fileName to produce the
                    // shareable URI.
                    File file = new File(context.getExternalFilesDir(null).getAbsolutePath());
                    File file1 = new File(file, fileName);
                    outputStream = new FileOutputStream(file1);
                }

                // Copies the body in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[1024];
                int byteCount = 0;

                while ((byteCount = bufferedInputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, byteCount);
                }

                // Flushing and closing here finish the file before success is recorded; the
                // finally block closes again, which has no effect on already closed streams.
                connection.disconnect();
                outputStream.flush();
                outputStream.close();
                bufferedInputStream.close();
                // Set only after every byte has been written and the stream closed, so an
                // IOException at any earlier point leaves it false.
                downloadSucceeded = true;
            }
        } catch (MalformedURLException e) {
            downloadSucceeded = false;
        } catch (IOException e) {
            downloadSucceeded = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    Log.getStackTraceString(e);
                }
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);

        // Hides the bar shown in onPreExecute, whatever the outcome.
        progressBar.setVisibility(View.INVISIBLE);
        // Everything from here to the end runs under a catch-all that discards any exception
        // without feedback.
        try {
            if (downloadSucceeded) {
                // Stays empty, so the mailto subject is empty.
                String attachmentFileName = "";
                // Below Android 10 doInBackground leaves fileUri unset, so it is rebuilt from the
                // same directory and file name used for writing, as a content URI of the app's
                // FileProvider that other apps may be granted.
                if (Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
                    fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                            new File(context.getExternalFilesDir(null).getAbsolutePath() + "/"  + fileName));
                }
                    // A mailto URI with empty subject, body, bcc and to fields; ACTION_SENDTO with
                    // this data matches email apps, and the file is attached as EXTRA_STREAM.
                    Uri fileUri1 = Uri.parse("mailto:"+ "?subject=" + attachmentFileName + "&body=" + "&bcc=" + "&to=");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(fileUri1);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // Used only to find PDF viewers whose launch intents become extra chooser
                    // entries.
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setDataAndType(fileUri, "application/pdf");
                    // The chooser wraps the email intent, and the viewer intents built below are
                    // added as initial entries.
                    Intent intent = Intent.createChooser(sendIntent, "Open in...");
                    List<Intent> emailIntentList = new ArrayList<>();
                    PackageManager pm = context.getPackageManager();

                    // Every app that handles the email intent is granted read and write access to
                    // fileUri so it can attach the file.
                    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(sendIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);

                    for (ResolveInfo resolveInfo : resolveInfoList) {

                        if(pm.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY)!=null) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            context.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                    }

                    // Each PDF-capable app that has a launcher intent gets URI access, and its
                    // launch intent is turned into an ACTION_VIEW of the file.
                    List<ResolveInfo> resolveInfoList2 = pm.queryIntentActivities(viewIntent,
                            PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo1 : resolveInfoList2) {

                        if (pm.getLaunchIntentForPackage(resolveInfo1.activityInfo.packageName) != null) {
                            Intent pmIntent = pm.getLaunchIntentForPackage(resolveInfo1.activityInfo.packageName);
                            context.grantUriPermission(resolveInfo1.activityInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            pmIntent.setAction(Intent.ACTION_VIEW);
                            pmIntent.setDataAndType(fileUri, "application/pdf");
                            emailIntentList.add(pmIntent);
                        }
                    }

                    // EXTRA_INITIAL_INTENTS places the viewer intents at the front of the
                    // chooser's list of choices.
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailIntentList.toArray(new Parcelable[]{}));
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "NO application available to open pdf", Toast.LENGTH_SHORT).show();
                    }

            }
            else {
                // Failure path: uses a default text when message was never set, then shows a
                // dialog hosted by activity.
                if (message == null) {
                    message = "Service is temporarily unavailable at this time";
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setTitle("NETXInvestor");
                builder.setPositiveButton("OK", new DismissListener( this));
                AlertDialog alertObj = builder.create();
                // Taps outside the dialog do not close it; the OK button's DismissListener
                // dismisses it.
                alertObj.setCanceledOnTouchOutside(false);
                alertObj.show();
            }
        } catch (Exception e) { }
    }
}
