/*
 * Request body with an empty content object: the constructor creates a field-less Content up
 * front, so content is never left unset.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class GetGENAutoPDFRequest extends ARequest {
    @SerializedName("content")
    protected Content content;

    public GetGENAutoPDFRequest() {
        content = new Content();
    }

    static class Content {

    }


}
