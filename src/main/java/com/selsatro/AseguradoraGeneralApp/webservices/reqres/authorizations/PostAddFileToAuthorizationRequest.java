package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import json.JsonName;

/**
 * Request body that wraps the file data and its extension under a "content" key.
 */
public class PostAddFileToAuthorizationRequest extends ARequest {
	
	//region Objetos
	
	@JsonName(value = "content")
	protected Content content;
	
	//endregion
	
	//region Clases
	
	static class Content {
		
		//region Objetos
		
		@JsonName(value = "extension")
		public String extension;
		@JsonName(value = "file")
		public String file;
		
		//endregion
		
	}
	
	//endregion
	
}
