package com.solteto.netxinvestor.nxcore;

import android.os.Handler;

import app.container.HtmlRequestTask;
import app.container.HtmlRetryRequestTask;
import app.util.AppUtils;
import app.http.client.FieldMap;
import app.http.client.RawResponseHandler;
import app.http.client.RequestTransform;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.api.AppHost;
import app.api.Factory;
import app.api.Manager;
import app.api.PageInfo;
import app.api.Session;

import java.util.ArrayList;
import java.util.List;

/**
 *  General purpose HTML Service Request.
 */
public class SimpleHTMLService implements Session {
    public PageInfo telemetry;
    public AppHost appContext;
    public Factory transformer;
    public String serviceName;
    public String name;
    public String url;
    public ScreenFragment responseHandler;
    public Boolean active;
    public boolean debug;
    public List<Manager> alternateHandlers;

    public SimpleHTMLService() {
        appContext = null;
        serviceName = null;
        name = null;
        url = null;
        transformer = null;
        responseHandler = null;
        debug = false;

        alternateHandlers = new ArrayList<>();
    }


    /**
     *  Binds the specified {@link AppHost} to this service.
     *
     *  @param context  The AppHost to bind to this service.
     */
    @Override
    public void setHost(AppHost context) {
        appContext = context;
    }

    /**
     *  Sets the {@link ScreenFragment} of this service.
     *
     *  @param handler  The ScreenFragment to store.
     */
    @Override
    public void setScreen(ScreenFragment handler) {
        this.responseHandler = handler;
    }

    /**
     *  Invokes the service asynchronously on a background thread using the specified
     *  request.
     *
     *  @param request  Contains the parameters for the specific service invocation.
     *  @param handler  Handler passed to the background task.
     */
    @Override
    public void sendWithRetry(final SettingsBag request, Handler handler) {
        // setup the specific session request.
        Runnable addTask = new HtmlRetryRequestTask(this, request, handler);
        // The retrying task is used here, while send uses the plain HtmlRequestTask. Each
        // call starts a new untracked thread.
        Thread thread = new Thread(addTask);
        thread.start();
    }

    @Override
    public void setUrlPrefix(String serviceName) {
        // This only records the given name.
        this.name = serviceName;
    }

    @Override
    public void send(final SettingsBag request, Handler handler){

        // setup the specific session request.
        Runnable addTask = new HtmlRequestTask(this, request, handler);
        Thread thread = new Thread(addTask);
        thread.start();
    }

    @Override
    public SettingsBag getSettingsBag(){
        return new SettingsBag();
    }

    @Override
    public void configure(PageInfo info, Result result){
        this.telemetry = info;
        // The id becomes serviceName and the title becomes url. telemetry must be assigned first
        // because every following read goes through it.
        this.serviceName = telemetry.getServiceName();
        this.url = telemetry.getServiceUrl();

        String optionalLayout = telemetry.getLocalResponses();
        // debug is only ever switched on here. A missing or non-true path leaves the earlier value
        // in place.
        if (optionalLayout!=null && AppUtils.parseBoolean(optionalLayout)) {
            this.debug = true;
        }
        try {
            String processorName = telemetry.getRequestTransformClass();
            // With no key the default RequestTransform is used. Otherwise the key must name a
            // Factory class with a public no-argument constructor, or the reflection or cast
            // throws.
            if (processorName==null) {
                transformer = new RequestTransform();
            }
            else {
                transformer = (Factory) Class
                        .forName(processorName)
                        .getConstructor()
                        .newInstance();
            }

            FieldMap options = telemetry.getRequestMap();
            // configure is only called when options are present.
            if (options!=null) {
                transformer.configure(options);
            }

            RawResponseHandler middle = new RawResponseHandler();
            middle.appContext = appContext;
            // Each configure call appends one more RawResponseHandler, so a repeated call leaves
            // duplicates in the list.
            alternateHandlers.add(middle);

        } catch (Exception e) {
            // Errors are reported through result rather than thrown. Fields assigned before the
            // failure keep their new values.
            result.setFailure();
            result.setException(e);
            return;
        }
    }

    @Override
    public void setUseLocalResponses(boolean active) {
        // This writes the same flag that the path option turns on.
        this.debug = active;
    }
}
