/*
 * Thin response type: the constructor passes the raw JSON string to the base constructor and adds
 * nothing else.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.quotation;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

public class GetGENAutoPDFResponse extends AResponse {

    public GetGENAutoPDFResponse(String json) {
        super(json);
    }
}
