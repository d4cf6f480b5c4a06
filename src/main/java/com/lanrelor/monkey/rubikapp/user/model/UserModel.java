/*
 * Holds one signed-in user. The constructor fills the annotated fields from a JSONObject, and the
 * caller then sets the three unannotated fields. saveToPreferences writes the lot to shared
 * preferences through UserUtils and hands the session token to AppHttpContexts.
 */
package com.lanrelor.monkey.rubikapp.user.model;

import android.content.Context;

import com.lanbevo.lanrelor.httpclient.context.AppHttpContexts;
import com.lanrelor.monkey.rubikapp.messageDispatch.StatisticsUseDispatch;
import com.lanrelor.monkey.rubikapp.utils.UserUtils;
import com.pelvofen.json.JsonBuilder;
import com.pelvofen.json.JsonInject;

import cn.lanrelor.monkey.dispatchMessage.DispatchMessageManager;

import org.json.JSONObject;

public class UserModel {

    public UserModel(JSONObject json) {
        JsonInject.inject(this, json);
    }

    @JsonBuilder
    public String user_id;
    @JsonBuilder
    public String open_id;
    @JsonBuilder
    public String name;
    @JsonBuilder
    public String login_name;
    @JsonBuilder
    public String sex;
    @JsonBuilder
    public String id_card;
    @JsonBuilder
    public String treate_card;
    @JsonBuilder
    public String address;
    @JsonBuilder
    public String create_time;
    @JsonBuilder
    public String default_patient_name;

    public String sessionToken;

    public String userAlias;
    public String userKey;

    public void saveToPreferences(Context context) {
        // signing in is use: the idle clock restarts before the new session is saved
        DispatchMessageManager.dispatch(StatisticsUseDispatch.STATISTICS_USE_KEY, context.getClass().getName());
        UserUtils.setName(context, name);
        UserUtils.setDefaultPatientName(context, default_patient_name);
        UserUtils.setIdCard(context, id_card);
        UserUtils.setLoginName(context, login_name);
        UserUtils.setOpenId(context, open_id);
        UserUtils.setSession(context, sessionToken);
        UserUtils.setUserAlias(context, userAlias);
        AppHttpContexts.setSession(sessionToken);
        // The logged-in flag is written only after the session, so anything checking isLoggedIn
        // finds a session already stored. sex, treate_card and address are never persisted.
        UserUtils.setLoggedIn(context, true);
        UserUtils.setCreateTime(context, create_time);
        UserUtils.setUserKey(context, userKey);
        UserUtils.setUserId(context, user_id);
    }
}
