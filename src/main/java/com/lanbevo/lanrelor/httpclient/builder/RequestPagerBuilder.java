/*
 * List-result API request. A custom RequestPagerParse wins whenever one is set; otherwise parse
 * builds one itemClass instance per element of the listKey array. Paging values are ordinary
 * params that go into the same JSON as the others.
 */
package com.lanbevo.lanrelor.httpclient.builder;

import android.app.Activity;

import com.lanbevo.lanrelor.httpclient.request.AbsAppHttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A hospital API request whose result is a list: either from a custom parser, or one item of a
 * given class (built by its JSONObject constructor) per object of an array in the reply. Paged
 * requests send "page" and "page_size".
 */
public class RequestPagerBuilder extends AbsAppHttpRequest<RequestPagerBuilder> {

    public interface RequestPagerParse {
        ArrayList<Object> parse(JSONObject result);
    }

    private RequestPagerParse parser;
    private String listKey;
    private Class<?> itemClass;
    /**
     * Default page size; paged() uses whatever value is set at the moment it runs.
     */
    private int pageSize = 20;

    public RequestPagerBuilder(Activity activity) {
        super(activity);
    }

    public RequestPagerBuilder setParse(RequestPagerParse parser) {
        this.parser = parser;
        return this;
    }

    /** Asks for the first page. */
    public RequestPagerBuilder paged() {
        // Always asks for page 1. Since JSONObject.put replaces a key, a later param("page", n)
        // asks for page n instead.
        put("page", 1);
        return put("page_size", pageSize);
    }

    /** Asks for the first page of this many items. */
    public RequestPagerBuilder pageSize(int pageSize) {
        this.pageSize = pageSize;
        return paged();
    }

    /** The result is one itemClass per object of the array arrayKey. */
    public RequestPagerBuilder parseList(String arrayKey, Class<?> itemClass) {
        this.listKey = arrayKey;
        this.itemClass = itemClass;
        // Clears any custom parser so the list path is used; a setParse call afterwards takes over
        // again.
        this.parser = null;
        return this;
    }

    @Override
    protected Object parse(JSONObject data) throws Exception {
        if (parser != null) {
            return parser.parse(data);
        }
        ArrayList<Object> list = new ArrayList<Object>();
        // A key that is missing or holds no array gives an empty list, not a failure.
        JSONArray array = data.optJSONArray(listKey);
        for (int i = 0; array != null && i < array.length(); i++) {
            // Throws when itemClass has no public JSONObject constructor or an element is not an
            // object. deliver then treats the whole request as failed.
            list.add(itemClass.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
        }
        return list;
    }
}
