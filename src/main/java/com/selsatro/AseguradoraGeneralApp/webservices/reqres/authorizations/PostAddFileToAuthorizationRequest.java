/*
 * Request body for attaching a file to an authorization. It serializes as a content object holding
 * two strings under the keys extension and file.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

public class PostAddFileToAuthorizationRequest extends ARequest {
	
	//region Objetos
	
	@SerializedName(value = "content")
	protected Content content;
	
	//endregion
	
	//region Clases
	
	static class Content {
		
		//region Objetos
		
		@SerializedName(value = "extension")
		public String extension;
		@SerializedName(value = "file")
		public String file;
		
		//endregion
		
	}
	
	//endregion
	
}
