package com.solteto.netxinvestor.nxcore;

import android.os.Handler;

import app.util.AppUtils;
import app.http.client.HtmlResponseHandler;
import app.http.client.JsonTransformer;
import app.http.client.RequestTransform;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.http.client.UnsupportedTransformer;
import app.api.AppHost;
import app.api.Factory;
import app.api.Manager;
import app.api.PageInfo;
import app.api.Session;
import app.container.JsonRequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * An generic JSON request processor.
 */
public class SimpleJSONService implements Session {
    // Attributes
    public ScreenFragment responseHandler;
    public Factory processor;
    public AppHost appContext;
    public String name;
    public String serviceId;
    public String url;
    public boolean enabled;
    public List<Manager> interceptors;

    /**
     * Only AccountService responses are changed. A top-level array becomes an object, e.g. "[1,2]"
     * gives "{ \"content\" :[1,2]}". A null value, or an array preceded by whitespace, is returned
     * unchanged.
     */
    public String wrapContent(String content){
        if ("AccountService".equals(serviceId)) {

            // wrap a top-level JSON array into an object
            if (content!=null && content.startsWith("[")) {
                content = "{ \"content\" :" + content + "}";
            }
        }
        return content;
    }

    public SimpleJSONService(){
        appContext = null;
        serviceId = null;
        name = null;
        url = null;
        processor = null;
        responseHandler = null;
        enabled = false;
        interceptors = new ArrayList<Manager>();
    }




    /**
     *  Binds the specified {@link AppHost} to this service.
     *
     *  @param context  The AppHost to bind to this service.
     */
    @Override
    public void setHost(AppHost context){
        appContext = context;
    }

    /**
     *  Sets the {@link ScreenFragment} of this service.
     *
     *  @param handler  The ScreenFragment to store.
     */
    @Override
    public void setScreen(ScreenFragment handler){
        this.responseHandler = handler;
    }

    /**
     *  Does nothing for this service.
     *
     *  @param request  Contains the parameters for the specific service invocation.
     *  @param handler  Handler for the service invocation.
     */
    @Override
    public void sendWithRetry(final SettingsBag request, Handler handler) {
// not implemented.
    }

    @Override
    public void setUrlPrefix(String serviceName) {
        this.name = serviceName;
    }

    /**
     *  Invokes the service asynchronously on a background thread using the specified
     *  request.
     *
     *  @param request  Contains the parameters for the specific service invocation.
     *  @param handler  Handler passed to the background task.
     */
    @Override
    public void send(final SettingsBag request, Handler handler){
        // setup the specific session request.
        Runnable addTask = new JsonRequestTask(this, request, handler);
        Thread thread = new Thread(addTask);
        // Each call starts a new untracked thread.
        thread.start();
    }

    @Override
    public SettingsBag getSettingsBag(){
        return new SettingsBag();
    }


    @Override
    public void configure(PageInfo info, Result result){
        serviceId = info.getServiceName(); // the overall context
        url = info.getServiceUrl();
        String optionalLayout = info.getLocalResponses();
        // enabled is only set to true here. A missing or non-true path leaves the earlier value.
        if (optionalLayout!=null && AppUtils.parseBoolean(optionalLayout)){
            this.enabled = true;
        }
        try {
            String processorName = info.getRequestTransformClass(); // processor class name
            if (processorName == null) {
                this.processor = new RequestTransform();
            }
            else {
                this.processor = (Factory) Class
                        .forName(processorName)
                        .getConstructor()
                        .newInstance();
            }
            // configure receives the options even when they are null.
            processor.configure(info.getRequestMap());

            String optional = info.getResponseTransformClass();
            JsonTransformer middle;
            if (optional==null) {
                middle = new JsonTransformer();
            }
            else {
                // The subtitle must name a JsonTransformer subclass with a public no-argument
                // constructor.
                middle = (JsonTransformer) Class
                        .forName(optional)
                        .getConstructor()
                        .newInstance();
            }
            middle.context = appContext;
            middle.mapping = info.getResponseMap();
            // Interceptors run in insertion order: the JSON transformer, then
            // UnsupportedTransformer, then HtmlResponseHandler. Each configure call appends all
            // three again.
            interceptors.add(middle);

            UnsupportedTransformer next = new UnsupportedTransformer();
            next.context = appContext;
            interceptors.add(next);

            HtmlResponseHandler handler = new HtmlResponseHandler();
            handler.appContext = appContext;
            interceptors.add(handler);
        } catch (Exception e) {
            // If a failure happens partway through, interceptors already added stay in the list.
            result.setFailure();
            result.setException(e);
            return;
        }
    }

    @Override
    public void setUseLocalResponses(boolean active) {
        // This writes the same flag that the path option turns on.
        this.enabled = active;
    }
}
