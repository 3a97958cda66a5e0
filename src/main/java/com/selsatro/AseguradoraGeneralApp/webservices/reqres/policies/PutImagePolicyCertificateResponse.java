/*
 * Holds the reply to the certificate image upload; it carries no payload, so validateResponse only
 * runs the base class validate() check.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;

public class PutImagePolicyCertificateResponse extends AResponse {

    public PutImagePolicyCertificateResponse(String response) {
        super(response);
    }

    public void validateResponse() throws ApiErrorException {
        validate();
    }
}
