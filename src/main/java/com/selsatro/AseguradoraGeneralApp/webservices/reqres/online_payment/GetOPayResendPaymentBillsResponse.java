/*
 * Passes the reply body straight to AResponse and reads no fields of its own, so callers get only
 * what the base class offers.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.online_payment;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

public class GetOPayResendPaymentBillsResponse extends AResponse {

    public GetOPayResendPaymentBillsResponse(final String contentString){
        super(contentString);
    }

    // Intentionally empty for this response.
    public void ignoreResult(){}

}
