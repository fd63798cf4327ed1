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

    public AppHost appContext = null;


    public ScreenFragment screenNavigator = null;

    public Factory requestTransform = null;

    /**
     * Written by configure, setUseLocalResponses and XmlRequestTask, and read by XmlRequestTask on
     * worker threads.
     */
    public boolean useLocalResponses = false;


    public List<Manager> transformers = null;

    public ServiceRequest() {
        transformers = new ArrayList<Manager>();
    }

    @Override
    public void setHost(AppHost host) {
        this.appContext = host;
    }

    @Override
    public void setScreen(ScreenFragment navigator) {
        this.screenNavigator = navigator;
    }

    /**
     * Preload this with the server information.
     */
    @Override
    public void configure(PageInfo serviceConfig, Result outcome) {
        serviceName = serviceConfig.getServiceName();
        servicePath = serviceConfig.getServiceUrl();

        String path = serviceConfig.getLocalResponses();
        // Only a true value turns local responses on; false or null leaves the current setting
        // unchanged.
        if(path != null) {
            if(AppUtils.parseBoolean(path)) {
                useLocalResponses = true;
            }
        }

        try {
            String transformClass = serviceConfig.getRequestTransformClass();
            if (transformClass == null) {
                requestTransform = new RequestTransform();
            } else {
                // Named classes need a public no-argument constructor; a missing class or
                // constructor is reported through outcome.
                Class<Factory> adapter = (Class<Factory>) Class.forName(transformClass);
                requestTransform = adapter.getConstructor().newInstance();
            }
            requestTransform.configure(serviceConfig.getRequestMap());

            String transformer = serviceConfig.getResponseTransformClass();
            Manager transform;
            if (transformer == null) {
                transform = new FieldMapResponseHandler();
            } else {
                Class<Manager> adapter2 = (Class<Manager>) Class.forName(transformer);
                transform = adapter2.getConstructor().newInstance();
            }
            // appContext comes from setHost, so setHost has to run before configure or null is
            // attached.
            transform.setHost(appContext);
            transform.setResponseMap(serviceConfig.getResponseMap());
            transformers.add(transform);

            transform.setHost(appContext);
            transform.setAlternateMap(serviceConfig.getAlternateResponseMap());
            transformers.add(transform);

            // The XML and HTML handlers come after the configured one, so they only see responses
            // it does not accept.
            XmlResponseHandler xhandler = new XmlResponseHandler();
            xhandler.appContext = appContext;
            transformers.add(xhandler);

            HtmlResponseHandler handler = new HtmlResponseHandler();
            handler.appContext = appContext;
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
    public void sendWithRetry(SettingsBag settings, Handler refPointer) {
    }

    @Override
    public void setUrlPrefix(String setting) {
        // The value given here becomes the prefix placed before the service path.
        urlPrefix = setting;
    }

    @Override
    public void send(SettingsBag settings, Handler refPointer) {
        // Each call starts a new thread, and the result comes back through refPointer.
        XmlRequestTask runnable = new XmlRequestTask(this, settings, refPointer);
        new Thread(runnable).start();
    }

    @Override
    public SettingsBag getSettingsBag() {
        return new SettingsBag();
    }

    @Override
    public void setUseLocalResponses(boolean useLocal) {
        useLocalResponses = useLocal;
    }

}
