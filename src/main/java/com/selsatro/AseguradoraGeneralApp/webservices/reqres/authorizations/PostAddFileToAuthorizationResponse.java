/*
 * Response to the file-attachment call. Its protected constructor passes null raw data to
 * AResponse, so this class parses nothing itself.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

public class PostAddFileToAuthorizationResponse extends AResponse {
	
	//region Constructor
	
	protected PostAddFileToAuthorizationResponse() {
		super(null);
	}
	
	//endregion
	
}
