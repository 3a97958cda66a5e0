/*
 * Reply to a password change; it reads no content, so validateResponse only reports API errors
 * through the base validate().
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;

public class PatchPasswordUpdateResponse extends AResponse {

    public PatchPasswordUpdateResponse(String response) {
        super(response);
    }

    public void validateResponse() throws ApiErrorException {
        validate();
    }
}
