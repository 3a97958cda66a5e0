/*
 * Reads only the "info" block of an error reply, exposing the same InfoResponse type that BaseResp
 * uses.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class ErrorBody implements Serializable {

    @SerializedName("info")
    private InfoResponse infoResponse;

    public InfoResponse getInfoResponse() {
        return infoResponse;
    }
}
