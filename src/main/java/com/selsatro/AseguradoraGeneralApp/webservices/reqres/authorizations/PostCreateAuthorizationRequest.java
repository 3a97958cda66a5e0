package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.ARequest;

import com.google.gson.annotations.SerializedName;

/**
 * Builds the body as content.authorization. Only description, policy and type are copied from the
 * bean; its other fields are not sent.
 */
public class PostCreateAuthorizationRequest extends ARequest {


	//region Objetos

	@SerializedName(value = "content")
	protected Content content;

	//endregion


	//region Constructor

	public PostCreateAuthorizationRequest(MyAuthorizationBean authReqBean) {
		// Inicializar la autorizacion
		Authorization auth = new Authorization();
		auth.setDescription(authReqBean.getDescription());
		auth.setPolicy(authReqBean.getPolicy());
		auth.setType(authReqBean.getType());

		// Inicializar el content
		content = new Content(auth);
	}

	//endregion


	//region Clases

	static class Content {

		//region Objetos

		@SerializedName(value = "authorization")
		public Authorization authorization;

		//endregion


		//region Constructor

		public Content(Authorization authorization) {
			this.authorization = authorization;
		}

		//endregion

	}

	/**
	 * These fields have no SerializedName, so their keys come from the serializer's default naming.
	 */
	static class Authorization {

		//region Objetos

		protected String description;
		protected String policy;
		protected int type;

		//endregion


		//region Setters

		public void setDescription(String description) {
			this.description = description;
		}

		public void setPolicy(String policy) {
			this.policy = policy;
		}

		public void setType(int type) {
			this.type = type;
		}

		//endregion

	}

	//endregion

}
