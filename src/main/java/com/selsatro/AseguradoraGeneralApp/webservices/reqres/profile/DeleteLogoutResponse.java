/*
 * Logout reply with no payload; its protected constructor hands null to AResponse instead of
 * response text.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

public class DeleteLogoutResponse extends AResponse {
    protected DeleteLogoutResponse() {
        super(null);
    }
}
