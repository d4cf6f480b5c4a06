/*
 * Stores the raw home-page answer as one JSON string in the private "rubik_home_page" preferences
 * and rebuilds models from it later. readCache never throws, since any bad cache yields an empty
 * model. parseHomePage both returns the tip count and writes it under NEWS_COUNT. Like prefs, that
 * key is package-visible for other classes in this package.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrelor.monkey.dynamichomepage.model.DynamicFunctionModel;
import com.lanrelor.monkey.dynamichomepage.model.ListItemDynamic;
import com.lanrelor.monkey.dynamichomepage.utils.ParseUtils;
import com.lanrelor.monkey.rubikapp.model.HomePageModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home page's data: the last "PatientHPV2" answer kept for offline start (its blocks in "list",
 * its time in "LT", sent back so that the server can tell whether they changed), and the home tips
 * of "PatientHP", whose unread count is kept for the user centre.
 */
public class HomePageParamsUtils {

    private static final String PREFS = "rubik_home_page";
    private static final String BLOCKS = "blocks";
    static final String NEWS_COUNT = "news_count";

    public static class DynamicModel {
        public ArrayList<DynamicFunctionModel> functions = new ArrayList<DynamicFunctionModel>();
        public long lastTime;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveCache(Context context, JSONObject response) {
        // Replaces the previous answer whole; nothing is merged.
        prefs(context).edit().putString(BLOCKS, response.toString()).apply();
    }

    /** The cached blocks, each "S1" block alone and the others with their "detail_list" items. */
    public static DynamicModel readCache(Context context) {
        DynamicModel model = new DynamicModel();
        try {
            // With no cache yet, the "{}" default gives lastTime 0 and no blocks.
            JSONObject response = new JSONObject(prefs(context).getString(BLOCKS, "{}"));
            model.lastTime = response.optLong("LT");
            JSONArray array = response.optJSONArray("list");
            // The null test covers a cache without "list" and ends the loop at once.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                DynamicFunctionModel function = new DynamicFunctionModel(object);
                // "S1" blocks keep whatever items their constructor set. Every other block gets a
                // new list filled from "detail_list".
                if (!"S1".equals(function.type)) {
                    function.items = new ArrayList<ListItemDynamic>();
                    ParseUtils.parseList(function.items, object.optJSONArray("detail_list"), ListItemDynamic.class);
                }
                model.functions.add(function);
            }
        } catch (Exception e) {
            // One bad entry discards the whole cache, including blocks parsed before it, instead
            // of returning part of it.
            model = new DynamicModel();
        }
        return model;
    }

    /** The tips of "PatientHP" (module "tip"); the unread count is stored for getNewsCount. */
    public static HomePageModel parseHomePage(Context context, JSONObject json) {
        HomePageModel model = new HomePageModel();
        // A missing or non-numeric count is stored as 0.
        model.newsCount = json.optLong("unread_num");
        prefs(context).edit().putLong(NEWS_COUNT, model.newsCount).apply();
        return model;
    }
}
