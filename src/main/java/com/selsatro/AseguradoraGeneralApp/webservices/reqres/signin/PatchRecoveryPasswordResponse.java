/*
 * Response with no body of its own: the protected constructor passes null as the JSON to the base
 * constructor.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.signin;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

public class PatchRecoveryPasswordResponse extends AResponse {
    protected PatchRecoveryPasswordResponse() {
        super(null);
    }
}
