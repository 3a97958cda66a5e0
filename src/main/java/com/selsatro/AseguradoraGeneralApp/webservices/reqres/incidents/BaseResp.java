package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import java.io.Serializable;

import vb.c_2;

/**
 * Holds only the info block; PayIncidentResponse extends it to add content.
 */
public class BaseResp implements Serializable {

    @c_2("info")
    private InfoResponse infoResponse;

    public InfoResponse getInfoResponse() {
        return infoResponse;
    }
}
