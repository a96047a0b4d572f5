package com.tallatia.core.analytics;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the visitor JSON once, in the constructor; the setters below change the fields but not
 * the JSON already built.
 */
public class VisitorData {

    protected static final String ENV_DEVELOPMENT = "development";
    protected static final String ENV_QA = "qa";
    protected static final String ENV_PRODUCTION = "production";

    private String VISITOR_PARTNERSCRIPTID;

    private String VISITOR_CLIENTID;

    private String VISITOR_DEPLOYMENTENVIRONMENT;

    //AndroidData
    private AndroidData android;

    private JSONObject visitor;

    protected String getEnvironment() {
        return VISITOR_DEPLOYMENTENVIRONMENT;
    }

    protected void setEnvironment(String Environment) {
        this.VISITOR_DEPLOYMENTENVIRONMENT = Environment;
    }

    protected String getPartnerScriptId() {
        return VISITOR_PARTNERSCRIPTID;
    }

    protected void setPartnerScriptId(String ps_id) {
        this.VISITOR_PARTNERSCRIPTID = ps_id;
    }

    protected String getClientId() {
        return VISITOR_CLIENTID;
    }

    protected void setClientId(String clientId) {
        this.VISITOR_CLIENTID = clientId;
    }

    /**
     * A null psid or client id makes JSONObject.put remove the key, so it is absent from the
     * payload rather than sent as null.
     */
    protected VisitorData(Context context, String psid, String clientid, String environment) {

        this.VISITOR_PARTNERSCRIPTID = psid;

        this.VISITOR_CLIENTID = clientid;

        this.VISITOR_DEPLOYMENTENVIRONMENT = environment;

        //Visitor contains Android Data
        android = new AndroidData(context);

        //Visitor Data
        visitor = new JSONObject();
        try {
            visitor.put("client_id", getClientId());
            visitor.put("partner_script_id", getPartnerScriptId());
            visitor.put("deployment_environment", getEnvironment());
            visitor.put("android", android.getAndroidDataJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the same object each time, so every event shares it and changes made through it
     * affect later events.
     */
    protected JSONObject getVisitorDataJSON() {

        return visitor;
    }

}
