/*
 * Logout request with no body fields of its own; everything comes from ARequest.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.profile;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

public class DeleteLogoutRequest extends ARequest {

}
