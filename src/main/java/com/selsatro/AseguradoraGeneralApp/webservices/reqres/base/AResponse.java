/*
 * Parses a web-service reply shaped as {info: {...}, content: {...}} and keeps the raw string, so
 * each content getter parses it again. The constructor fills info at once. When info is absent or
 * unreadable it falls back to a generic localized error whose type is null. Subclasses read
 * content from their own constructors, where a failed read may also swap in that error, so
 * validate should run afterwards.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.base;

import com.selsatro.AseguradoraGeneralApp.AseguradoraApp;
import com.selsatro.AseguradoraGeneralApp.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import exceptions.ApiErrorException;

/**
 * Custom class used for general consumption to parse JSON response
 */
public abstract class AResponse {
    protected InfoResponse info = null;
    protected String response;
    private static final String CONTENT_KEY = "content";
    private static final String INFO_KEY = "info";

    public AResponse(String res) {
        response = res;
        parseInfo();
    }

    private void parseInfo() {
        try {
            JsonObject json = new Gson().fromJson(response, JsonObject.class);
            if (json.has(INFO_KEY)) {
                info = new Gson().fromJson(json.getAsJsonObject(INFO_KEY), InfoResponse.class);
            }
            if (info == null) {
                setErrorInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorInfo();
        }
    }

    /**
     * The error info leaves type null, so isSuccess returns false for it and validate throws.
     */
    private void setErrorInfo() {
        info = new InfoResponse();
        info.setMessageTitle(AseguradoraApp.getInstance().getApplicationContext().getString(R.string.titleErrorWs));
        info.setMessage(AseguradoraApp.getInstance().getApplicationContext().getString(R.string.ServiceError));
    }

    /**
     * Throws ApiErrorException carrying info unless its type marks success; for example a type of
     * "Error" throws and "Success" passes.
     */
    public void validate() throws ApiErrorException {
        if (info == null) {
            setErrorInfo();
            throw new ApiErrorException(info);
        }
        else if (! this.isSuccess()) {
            throw new ApiErrorException(info);
        }
    }

    /**
     * Returns content[key] converted to c, or null when content or the key is missing or the
     * conversion fails. A ClassCastException is only logged and keeps info as it is; any other
     * failure also replaces info with the error info, so a later validate throws.
     */
    public <T> T getContentValue(String key, Class<T> c) {
        try {
            JsonObject json = new Gson().fromJson(response, JsonObject.class);
            if (json.has(CONTENT_KEY) && json.getAsJsonObject(CONTENT_KEY).has(key)) {
                JsonElement jsonElement = json.getAsJsonObject(CONTENT_KEY).get(key);
                return new Gson().fromJson(jsonElement, c);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            setErrorInfo();
        }
        return null;
    }

    /**
     * Same lookup as getContentValue, but the value must be a JSON object, and every failure,
     * casts included, replaces info.
     */
    public <T> T getContentObject(String key, Class<T> c) {
        try {
            JsonObject json = new Gson().fromJson(response, JsonObject.class);
            if (json.has(CONTENT_KEY) && json.getAsJsonObject(CONTENT_KEY).has(key)) {
                JsonObject jsonElement = json.getAsJsonObject(CONTENT_KEY).getAsJsonObject(key);
                return new Gson().fromJson(jsonElement, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorInfo();
        }
        return null;
    }

    /**
     * Same lookup, but the value must be a JSON array.
     */
    public <T> T getContentArray(String key, Class<T> c) {
        try {
            JsonObject json = new Gson().fromJson(response, JsonObject.class);
            if (json.has(CONTENT_KEY) && json.getAsJsonObject(CONTENT_KEY).has(key)) {
                JsonArray jsonArray = json.getAsJsonObject(CONTENT_KEY).getAsJsonArray(key);
                return new Gson().fromJson(jsonArray, c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setErrorInfo();
        }
        return null;
    }


    public InfoResponse getInfo() {
        return info;
    }

    /**
     * Case-insensitive substring test, so "SUCCESS" and "success_partial" both pass; a null info
     * or type throws inside and yields false.
     */
    public boolean isSuccess() {
        try {
            return info.type.toLowerCase().contains("success");
        } catch (Exception e) {
            return false;
        }
    }
}
