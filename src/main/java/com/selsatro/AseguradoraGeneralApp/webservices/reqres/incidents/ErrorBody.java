package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import vb.c_2;

/**
 * Same shape as BaseResp: it holds only the info block of a response.
 */
public class ErrorBody implements Serializable {

    @c_2("info")
    private InfoResponse infoResponse;

    public InfoResponse getInfoResponse() {
        return infoResponse;
    }
}
