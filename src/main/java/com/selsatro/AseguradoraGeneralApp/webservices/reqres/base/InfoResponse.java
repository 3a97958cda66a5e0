/*
 * Holds the info block of a reply, which Gson maps from its snake_case keys; type decides success
 * in AResponse.isSuccess, and only message and title have setters, which is how the error fallback
 * is built.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.base;

import com.google.gson.annotations.SerializedName;

/**
 * Clase de respuesta cuyo contenido solo contiene información de acción, mensaje, título del mensaje,
 * id de sesión, tipo del mensaje
 */
public class InfoResponse {
    @SerializedName("action")
    protected String action;
    @SerializedName("message")
    protected String message;
    @SerializedName("message_title")
    protected String messageTitle;
    @SerializedName("session_id")
    protected String sessionID;
    /**
     * Has no setter, so an info built in code keeps this null.
     */
    @SerializedName("type")
    protected String type;


    public String getAction() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    /**
     * Alias for getMessageTitle.
     */
    public String getTitle() {
        return getMessageTitle();
    }

    public String getSessionId() {
        return sessionID;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }
}
