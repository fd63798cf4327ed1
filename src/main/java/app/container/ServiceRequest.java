package app.container;

import android.os.Handler;

import app.api.AppHost;
import app.api.Factory;
import app.api.Manager;
import app.api.PageInfo;
import app.api.Session;
import app.http.client.FieldMapResponseHandler;
import app.http.client.HtmlResponseHandler;
import app.http.client.RequestTransform;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;
import app.http.client.XmlResponseHandler;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * It is the job of this class to process the low level service requests and return the state bag back to the
 * client in the form of a service response.
 */
public class ServiceRequest implements Session {

    /**
     * The domain portion of the service
     */
    public String urlPrefix = null;

    /**
     * The service path once appended to the host name
     */
    public String servicePath = null;

    /**
     * The abbreviated name of the service
     */
    public String serviceName = null;

    public AppHost config = null;


    public ScreenFragment screenNavigator = null;

    public Factory responseParser = null;

    /**
     * Written by showItem, setActive and XmlRequestTask, and read by XmlRequestTask on worker
     * threads.
     */
    public boolean useLocalResponses = false;


    public List<Manager> transformers = null;

    public ServiceRequest() {
        transformers = new ArrayList<Manager>();
    }

    @Override
    public void bindHost(AppHost hostService) {
        this.config = hostService;
    }

    @Override
    public void dispatchEvent(ScreenFragment navigator) {
        this.screenNavigator = navigator;
    }

    /**
     * Preload this with the server information.
     */
    @Override
    public void showItem(PageInfo parameters, Result outcome) {
        // PageInfo fields carry service settings: id is the service name, title the path, path a
        // boolean string for local responses, key a Factory class name, subtitle a Manager class
        // name.
        serviceName = parameters.getId();
        servicePath = parameters.getTitle();
        parameters.getOptions();

        String path = parameters.getPath();
        // Only a true value turns local responses on; false or null leaves the current setting
        // unchanged.
        if(path != null) {
            if(AppUtils.parseBoolean(path)) {
                useLocalResponses = true;
            }
        }

        try {
            String endPoint = parameters.getKey();
            if (endPoint == null) {
                responseParser = new RequestTransform();
            } else {
                // Named classes need a public no-argument constructor; a missing class or
                // constructor is reported through outcome.
                Class<Factory> adapter = (Class<Factory>) Class.forName(endPoint);
                responseParser = adapter.getConstructor().newInstance();
            }
            responseParser.configure(parameters.getOptions());

            String transformer = parameters.getSubtitle();
            Manager transform;
            if (transformer == null) {
                transform = new FieldMapResponseHandler();
            } else {
                Class<Manager> adapter2 = (Class<Manager>) Class.forName(transformer);
                transform = adapter2.getConstructor().newInstance();
            }
            // config comes from bindHost, so bindHost has to run before showItem or null is
            // attached.
            transform.attach(config);
            transform.show(parameters.getParams());
            transformers.add(transform);

            transform.attach(config);
            transform.hide(parameters.getViewParams());
            transformers.add(transform);

            // The XML and HTML handlers come after the configured one, so they only see responses
            // it does not accept.
            XmlResponseHandler xhandler = new XmlResponseHandler();
            xhandler.appContext = config;
            transformers.add(xhandler);

            HtmlResponseHandler handler = new HtmlResponseHandler();
            handler.appContext = config;
            transformers.add(handler);

        } catch (Exception e) {
            // Handlers added before the failure stay in the list.
            outcome.setFailure();
            outcome.setException(e);
        }
    }

    /**
     * Does nothing for this service.
     */
    @Override
    public void startSession(SettingsBag settings, Handler refPointer) {
    }

    @Override
    public void removeSession(String setting) {
        // The value given here becomes the prefix placed before the service path.
        urlPrefix = setting;
    }

    @Override
    public void resumeSession(SettingsBag settings, Handler refPointer) {
        // Each call starts a new thread, and the result comes back through refPointer.
        XmlRequestTask runnable = new XmlRequestTask(this, settings, refPointer);
        new Thread(runnable).start();
    }

    @Override
    public SettingsBag getSettingsBag() {
        return new SettingsBag();
    }

    @Override
    public void setActive(boolean useLocal) {
        useLocalResponses = useLocal;
    }

}
