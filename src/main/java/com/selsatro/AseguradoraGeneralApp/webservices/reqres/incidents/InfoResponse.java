package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import vb.c_2;

/**
 * Only message and messageTitle are exposed; type and session_id have no getters here.
 */
public class InfoResponse implements Serializable {

    @c_2("type")
    private String type;

    @c_2("message_title")
    private String messageTitle;

    @c_2("message")
    private String message;

    @c_2("session_id")
    private String session_id;

    public String getMessage() {
        return message;
    }

    public String getMessageTitle() {
        return messageTitle;
    }
}
