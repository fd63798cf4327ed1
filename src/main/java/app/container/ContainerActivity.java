/*
 * Hosts the app's screens as an AppCompatActivity that implements Controller: it shows and hides
 * one reusable confirm dialog and one progress dialog, hands out the session store, preference
 * cache and log writer reached through the AppHost, and handles back navigation with a stack of
 * screen labels. onCreate must run before the other methods, because it creates the collections,
 * fetches the AppHost and installs an uncaught-exception handler. That handler sends the stack
 * trace to a crash endpoint chosen by region, through an HTTP GET on an AsyncTask. Back presses,
 * configuration changes and state saving all go through closeScreens, animateTransition and
 * openPage.
 */
package app.container;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.api.AppHost;
import app.api.Controller;
import app.api.Listener;
import app.api.AlertView;
import app.api.PreferenceCache;
import app.api.ProgressView;
import app.api.PageArguments;
import app.api.Viewer;
import app.http.client.ConfirmDialog;
import app.http.client.EmptyHolder;
import app.http.client.EmptyMarker;
import app.http.client.LogWriter;
import app.http.client.PrefsStore;
import app.http.client.ProgressDialog;
import app.http.client.Result;
import app.http.client.SessionStore;
import app.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ContainerActivity extends AppCompatActivity implements Controller {

    /**
     * Set at the end of onCreate; getLogWriter, getSessionStore and getPreferenceCache dereference
     * it, so they need onCreate to have run.
     */
    public AppHost application = null;
    /**
     * Fetched lazily from application.getSettings on the first call to getSessionStore or
     * getPreferenceCache, then reused.
     */
    public ComponentHolder holder = null;
    public Map<String, String> params = null;
    /**
     * Registered screens keyed by label; closeScreens walks every entry and animateTransition
     * reads an entry as a Viewer.
     */
    public Map<String, Listener> views = null;
    /**
     * Used as a stack: onBackPressed pops the current label and then the one beneath it.
     */
    public Deque<String> history = null;
    public AlertView alertDialog = null;
    public ProgressView progressDialog = null;
    public ConfigLoader logger = null;
    /**
     * Holds the default handler found at construction until onCreate replaces it with the
     * uploading handler and keeps that one here.
     */
    public Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * Captures the default handler current at construction; the set call installs that same
     * handler, so the default stays unchanged until onCreate.
     */
    public ContainerActivity() {
        exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

    @Override
    public void init() {

    }


    /**
     * Dismisses the confirm dialog and clears the field, so the next showDialog builds a fresh
     * ConfirmDialog.
     */
    @Override
    public void hideDialog() {
        AlertView dlg = alertDialog;
        if (dlg == null) return;
        ((ConfirmDialog) dlg).dismiss();
        alertDialog = null;
    }

    /**
     * Empty text shows nothing. Otherwise one ConfirmDialog is reused: its message, callback,
     * model and button tag are overwritten on every call before it is shown.
     */
    @Override
    public void showDialog(Listener callback, String text, EmptyMarker model,
                           String tag) {
        if (AppUtils.isEmpty(text)) return;
        if (alertDialog == null)
            alertDialog = new ConfirmDialog(this);
        ((ConfirmDialog) alertDialog).message = text;
        ((ConfirmDialog) alertDialog).callback = callback;
        ((ConfirmDialog) alertDialog).model = model;
        ((ConfirmDialog) alertDialog).buttonTag = tag;
        // Dialogs must be shown on the UI thread, so a call from another thread posts
        // ShowAlertRunnable, which reads alertDialog when it runs.
        if (!AppUtils.isMainThread()) runOnUiThread(new ShowAlertRunnable(this));
        else ((ConfirmDialog) alertDialog).show();

    }

    /**
     * The config is fetched from the host once and kept. requireNonNull throws if the host
     * returned null, and each call then returns a new LogWriter.
     */
    @Override
    public LogWriter getLogWriter() {
        if (logger == null) logger = application.getConfig();
        Objects.requireNonNull(logger);
        return new LogWriter();
    }

    @Override
    public void hideProgress() {
        ProgressView dlg = progressDialog;
        if (dlg == null) return;
        ((ProgressDialog) dlg).dismiss();
        progressDialog = null;
    }

    /**
     * Works like showDialog, but with the single ProgressDialog, whose message, callback and model
     * are replaced on each call.
     */
    @Override
    public void showProgress(Listener callback, String text, EmptyHolder model) {
        if (AppUtils.isEmpty(text)) return;
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        ((ProgressDialog) progressDialog).message = text;
        ((ProgressDialog) progressDialog).callback = callback;
        ((ProgressDialog) progressDialog).model = model;
        // From a background thread the show is posted as ShowDialogRunnable, which reads
        // progressDialog at run time.
        if (!AppUtils.isMainThread()) runOnUiThread(new ShowDialogRunnable(this));
        else ((ProgressDialog) progressDialog).show();
    }

    @Override
    public SessionStore getSessionStore() {
        if (holder == null) holder = application.getSettings();
        return holder.getStore();
    }


    /**
     * Creates the PrefsStore once and stores it on the shared holder, so every caller gets that
     * same cache.
     */
    @Override
    public PreferenceCache getPreferenceCache() {
        if (holder == null) holder = application.getSettings();
        if (holder.cache == null) {
            holder.cache = new PrefsStore();
            Context context = holder.application.getContext();
            ((PrefsStore) holder.cache).context = context;
            // A null context is only logged; the cache is still returned with a null context.
            if (context == null) {
                Log.i("PreferencesCache", "context==null");
            }
        }
        return holder.cache;
    }

    /**
     * commit schedules the removal on the fragment manager instead of running it immediately.
     */
    @Override
    public void removeFragment(DialogFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        trans.remove(fragment);
        trans.commit();
    }

    @Override
    public void onCreate(Bundle params) {
        super.onCreate(params);
        // FLAG_SECURE keeps the window's contents out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // These collections start empty here; closeScreens, animateTransition and onBackPressed
        // assume they are non-null.
        history = new ArrayDeque<>();
        this.params = new HashMap<>();
        views = new HashMap<>();

        // uncaught exceptions are uploaded as crash logs, then handed to the handler that was the
        // default when this screen was built, which ends the process; when that is an earlier
        // screen's handler, it does the upload.
        final Thread.UncaughtExceptionHandler previous = exceptionHandler;
        Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread paramThread, Throwable paramThrowable) {

                String stackTrace = Log.getStackTraceString(paramThrowable);

                    try {
                         // Inside the anonymous class getClass() is this handler's own class, so
                         // the test asks whether previous is another handler built by this same
                         // code.
                         if (previous == null || previous.getClass() != getClass()) {
                             uploadCrashLog(stackTrace);
                         }

                    } catch (UnsupportedEncodingException e) {
                        // do nothing
                    }
                if (previous != null) previous.uncaughtException(paramThread, paramThrowable);
            }
        };

        exceptionHandler = handler;
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // Assigned last, so any code before this line that reaches application would find it still
        // null.
        application = (AppHost) getApplication();
    }

    /**
     * Needs two labels on the stack. With history [C, B, A] and C on top, C is popped, then B is
     * popped and reopened through openPage. With zero or one label the app is sent to the
     * background instead.
     */
    @Override
    public void onBackPressed() {
        Result result = new Result();
        //handle internal navigation
        closeScreens();
        if (history.isEmpty()) {
            sendAppToBackground();
            return;
        }
        String label = history.pop();
        if (history.isEmpty()) {
            sendAppToBackground();
            return;
        }
        // Popped rather than peeked: the label is removed before openPage gets it.
        label = history.pop();
        openPage(label, null, result);
        // The failure reason is appended straight after the word "reason", with no separator.
        if (result.isError()) {
            StringBuilder sb = new StringBuilder("error occurred navigating to previous screen, reason");
            sb.append(result.reason);
            getLogWriter().log("Container", "onBackPressed()", sb.toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the transition and reopens the page with no name after every orientation or
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Result result = new Result();

        //orientation state changed
        animateTransition(null);
        openPage(null, null, result);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
    }

    /**
     * Screens are closed before the superclass saves state; onRestoreInstanceState above does
     * nothing with that state.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        animateTransition(null);
        closeScreens();
        super.onSaveInstanceState(state);
    }

    /**
     * For every registered screen, the six lifecycle callbacks run in a fixed order: start, stop,
     * create, restart, resume, then pause.
     */
    public void closeScreens() {
        Iterator<String> screens = views.keySet().iterator();
        Listener screen;
        while (screens.hasNext()) {
            screen = views.get(screens.next());
            screen.onScreenStart();
            screen.onScreenStop();
            screen.onScreenCreate();
            screen.onScreenRestart();
            screen.onScreenResume();
            screen.onScreenPause();
        }
    }

    /**
     * Runs the transition and closes all screens before the attempt. Whatever happens, the catch
     * marks response failed and attaches the exception, and callers test response.isError().
     */
    @Override
    public void openPage(String name, PageArguments marker, Result response) {
        try {
            animateTransition(null);
            //close all screens
            closeScreens();
            response.setSuccess();
            // no current screen is resolved, so this always ends in the failure branch
            throw null;
        } catch (Exception e) {
            //failure
            response.setFailure();
            response.setException(e);
            getLogWriter();
            String msg = e.getMessage();
            String code = Log.getStackTraceString(e.getCause());

        }
    }


    /**
     * The lookup uses the local label, which is null, rather than the name argument, and the
     * method returns when views has no entry for that key.
     */
    public void animateTransition(String name) {
        String label = null;
        if (!views.containsKey(label)) return;
        FrameLayout ctx = (FrameLayout) findViewById(getResources().getIdentifier(null, "id", getPackageName()));
        if (ctx == null) return;
        // The registered Listener is cast to Viewer, so the screen stored here must implement
        // Viewer.
        Viewer view = (Viewer) views.get(label);
        view.prepareTransition();
        final Viewer viewer = view;
        Runnable runner = new Runnable() {

            @Override
            public void run() {
                viewer.refresh();
            }


        };
        // refresh runs on a new plain thread while the animation starts on this thread, so the two
        // are not ordered.
        new Thread(runner).start();
        // The floats from getMatrix are the keyframe values the animator moves the container
        // through.
        float[] dockPositions = viewer.getMatrix();
        ObjectAnimator out = null;
        // An attached view slides horizontally; otherwise the container slides vertically.
        if (view.isAttached()) {
            out = ObjectAnimator.ofFloat(ctx, "translationX", dockPositions);
        } else {
            out = ObjectAnimator.ofFloat(ctx, "translationY", dockPositions);
        }
        // Each transition takes 750 ms at a constant speed.
        out.setDuration(750);
        out.setInterpolator(new LinearInterpolator());
        out.start();
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Starts the home screen through an ACTION_MAIN intent with CATEGORY_HOME; this activity is
     * not finished.
     */
    public final void sendAppToBackground() {
        getLogWriter().log("Container", "sendAppToBackground()", "sending application to background");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    /**
     * Both message and details must be non-empty, or no alert is shown; the two are joined by a
     * newline under the title "ALERT".
     */
    public void showAlert(String message, String details) {
        if (AppUtils.isEmpty(message)) return;
        if (AppUtils.isEmpty(details)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message + "\n" + details).setTitle("ALERT");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // A touch outside does not close the dialog, so the OK button is the way to dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds a GET URL that carries the user id, device brand, SDK level, a US-format time stamp
     * and the encoded trace, then blocks until the upload task finishes.
     */
    public void uploadCrashLog(String crashLog) throws UnsupportedEncodingException{

        byte[] crashBytes = Base64.encode(crashLog.getBytes(),Base64.DEFAULT);
        byte[] crashDecodedBytes = Base64.decode(crashBytes,Base64.DEFAULT);

        //Variables needed
        String baseUrl 	= getSessionStore().get("baseurl");
        String userId 	    = (getSessionStore().get("USER_ID") != null) ? getSessionStore().get("USER_ID") : null ;
        String OSVersion = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.BRAND;
        // The pattern gives month-day-year, an underscore, then 24-hour time; for example, 3:05:09
        // PM on 7 March 2024 becomes 03-07-24_15:05:09.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yy_HH:mm:ss", java.util.Locale.US);
        String timeStamp = sdf.format(new Date());

        // The region string decides the upload host in the switch below. A null region would throw
        // when the switch runs, unless crashUploadHost is set.
        String Region = application.getRegion();
        // A "crashUploadHost" setting replaces the region's host.
        String url = getSessionStore().get("crashUploadHost");

        // The running region picks the host; unknown regions use the same host as PROD.
        if (url == null) switch (Region) {

            case "PROD":
                url = "https://www.invest-portal.example/";
                break;
            case "QA":
                url = "https://qa-invest-portal.example/";
                break;
            case "UAT":
                url = "https://uat-invest-portal.example/";
                break;
            case "XAT":
                url = "https://xat-invest-portal.example/";
                break;
            case "DEMO":
                url = "https://mobile.client-portal.example/";
                break;
            case "DEMODATA":
                url = "https://mobile.client-portal-demo.example/";
                break;
            default:
                url = "https://www.invest-portal.example/";
                break;
        }

        String encodedCrashLog = URLEncoder.encode(new String(crashBytes), "UTF-8");
        // A missing USER_ID appears as the literal text null in the query.
        String post_url = url + "nxcmobile/crashUpload.do?userId="+userId+""
                + "&filePrefix=" +"NXI3.0_ANDROID"+"&deviceModel="+deviceModel
                +"&OSVersion="+OSVersion+"&timeStamp="+timeStamp+""
                + "&fileType=" +".txt"+"&fileContent="+encodedCrashLog;

        try {
            // get blocks the calling thread, which is the crashing thread when called from the
            // exception handler, until the background GET returns. Interruption and execution
            // failures are ignored.
            String response = new CrashUploadTask().execute(post_url).get();
        } catch (InterruptedException e) {

        } catch (ExecutionException e) {

        }

    }

    /**
     * The upload runs as an AsyncTask; its result is the response body, or null on any failure.
     */
    public class CrashUploadTask extends AsyncTask<String,Void,String>{


        @Override
        public void onPostExecute(String result){
            super.onPostExecute(result);
        }

        /**
         * Only the first URL in params is used.
         */
        @Override
        public String doInBackground(String...params){
            String _url = params[0];
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = null;
            HttpResponse response = null;
            String responseStr = null;
            ByteArrayOutputStream output = null;
            try {
                try{
                    httpGet = new HttpGet(_url);
                    response = httpClient.execute(httpGet);
                    StatusLine statusLine = response.getStatusLine();
                    // A 200 response has its whole body read into a string. Any other status
                    // closes the content stream and throws, and the catch below turns that into a
                    // null return.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        output = new ByteArrayOutputStream();
                        response.getEntity().writeTo(output);
                        responseStr = output.toString();
                    } else {
                        //Closes the connection.
                        response.getEntity().getContent().close();
                        throw new IOException(statusLine.getReasonPhrase());
                    }
                } finally {
                    // The buffer is closed whether or not the read succeeded.
                    if(output!= null)
                        output.close();
                }
            }
            catch (Exception e)
            {
                // upload failures are ignored
            }
            // Null unless the server answered 200 and the body was read.
            return responseStr;
        }

    }

}
