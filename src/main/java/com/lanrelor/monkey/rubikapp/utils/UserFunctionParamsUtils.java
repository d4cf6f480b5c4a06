/*
 * Static helpers for the user centre. One reads a count stored in the home page's shared
 * preferences; the other turns the list in a server answer into UserFunctionModel objects.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.content.Context;

import com.lanrelor.monkey.dynamichomepage.utils.ParseUtils;
import com.lanrelor.monkey.rubikapp.user.model.UserFunctionModel;

import org.json.JSONObject;

import java.util.ArrayList;

/** The user centre's data. */
public class UserFunctionParamsUtils {

    /** The unread count of the last home tips (HomePageParamsUtils.parseHomePage). */
    public static long getNewsCount(Context context) {
        // Falls back to 0 when nothing has been stored yet.
        return HomePageParamsUtils.prefs(context).getLong(HomePageParamsUtils.NEWS_COUNT, 0);
    }

    /** The functions of the "Z013001" answer ("list"). */
    public static ArrayList<Object> parseFunctions(Context context, JSONObject json) {
        ArrayList<Object> functions = new ArrayList<Object>();
        ParseUtils.parseList(functions, json.optJSONArray("list"), UserFunctionModel.class);
        return functions;
    }
}
