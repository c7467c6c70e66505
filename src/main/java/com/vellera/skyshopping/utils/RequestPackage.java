/*
 * Mutable holder for one HTTP request. Setters fill the URL, the method and a parameter flag.
 * Callers add body parameters straight into the map that getParams returns, which is the only way
 * to fill it.
 */
package com.vellera.skyshopping.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes one request for WebService.sendRequest: URL, HTTP method and optional JSON body
 * parameters.
 */
public class RequestPackage {

    private String uri;
    private String method;
    private boolean containParameter;
    /**
     * Created empty with each package and never replaced, so getParams never returns null.
     */
    private Map<String, String> params = new HashMap<>();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isContainParameter() {
        return containParameter;
    }

    public void setContainParameter(boolean containParameter) {
        this.containParameter = containParameter;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
