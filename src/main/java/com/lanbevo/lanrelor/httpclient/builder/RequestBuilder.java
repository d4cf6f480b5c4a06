/*
 * Single-result API request. Its parse step is either the caller's RequestParse or, by default,
 * the JSON text of the reply's data object.
 */
package com.lanbevo.lanrelor.httpclient.builder;

import android.app.Activity;

import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;

import org.json.JSONObject;

/**
 * A single hospital API request: api, params, how to parse the reply's data, where the result goes.
 */
public class RequestBuilder extends AbsAppHttpRequest<RequestBuilder> {

    public interface RequestParse {
        Object parse(JSONObject json);
    }

    private RequestParse parser;

    public RequestBuilder(Activity activity) {
        super(activity);
    }

    public RequestBuilder setParse(RequestParse parser) {
        this.parser = parser;
        return this;
    }

    /** The result is the reply's data as JSON text. */
    public RequestBuilder defaultParse() {
        // Undoes an earlier setParse.
        this.parser = null;
        return this;
    }

    @Override
    protected Object parse(JSONObject data) {
        // With no parser, a reply that has no data gives "{}", since deliver passes an empty
        // object in its place.
        return parser != null ? parser.parse(data) : data.toString();
    }
}
