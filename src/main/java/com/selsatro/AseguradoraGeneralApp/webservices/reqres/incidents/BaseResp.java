/*
 * Gson-mapped base for replies whose "info" block carries a message and a title; subclasses add
 * their own content on top.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BaseResp implements Serializable {

    @SerializedName("info")
    private InfoResponse infoResponse;

    public InfoResponse getInfoResponse() {
        return infoResponse;
    }
}
