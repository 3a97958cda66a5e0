/*
 * Holds the raw reply to a complaint submission. It parses no content, so validation only runs the
 * inherited check.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;

public class PostCreateComplaintResponse extends AResponse {

    public PostCreateComplaintResponse(String rawResponse) {

        super(rawResponse);
    }

    public void validateResponse() throws ApiErrorException {

        validate();
    }
}
