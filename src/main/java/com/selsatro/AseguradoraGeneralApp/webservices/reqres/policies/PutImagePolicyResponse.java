/*
 * Reply to the policy image upload; no content is read, and validateResponse just delegates to the
 * inherited validate().
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;

public class PutImagePolicyResponse extends AResponse {

    public PutImagePolicyResponse(String response) {
        super(response);
    }

    public void validateResponse() throws ApiErrorException {
        validate();
    }
}
