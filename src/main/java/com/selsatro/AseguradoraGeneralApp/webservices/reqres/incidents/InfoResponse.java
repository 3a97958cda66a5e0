/*
 * Gson model of the "info" block. Type, title, message and session id are all read, but only the
 * message and its title have getters.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class InfoResponse implements Serializable {

    @SerializedName("type")
    private String type;

    @SerializedName("message_title")
    private String messageTitle;

    @SerializedName("message")
    private String message;

    @SerializedName("session_id")
    private String session_id;

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
