package app.http.client;

import app.api.AppHost;
import app.api.Manager;
import app.api.Request;

/**
 * Takes an XML reply given to a JSON service and turns it into a failure record with RETURN_CODE 1;
 * the content itself is dropped.
 */
public class UnsupportedTransformer implements Manager {
    public AppHost context = null;

    @Override
    public boolean accepts(String rs) {
        return rs.startsWith("<?xml");
    }

    @Override
    public Request handleResponse(String rs, Result r) {
        ServiceData request = new ServiceData();
        DataMap fieldMap = new DataMap();
        fieldMap.putValue("RETURN_CODE", "1");
        fieldMap.putValue("MESSAGE", "The reply is not in a format this service supports");
        request.fieldMapSpec = fieldMap;
        return request;
    }

    @Override
    public void setResponseMap(FieldRef fr) {
    }

    @Override
    public void setAlternateMap(FieldRef fr) {
    }

    @Override
    public void setHost(AppHost ac) {
        context = ac;
    }
}
