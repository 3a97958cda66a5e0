/*
 * Parses the reply for a single authorization. The base AResponse handles the raw text, and
 * getContentObject maps the content's authorization object into the Gson-annotated MyAuthorization
 * class. Its toBean builds the MyAuthorizationBean that getAuthorizationBean exposes, converting
 * the nested Authorization the same way. Callers use validateAuthorizationBean to turn an error
 * response or a missing object into an exception.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.AuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import app.common.DateUtils;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import com.google.gson.annotations.SerializedName;

public class GetAutorizationDetailResponse extends AResponse {
	
	//region Objetos
	
	private MyAuthorizationBean authorizationBean = null;
	
	//endregion
	
	
	//region Constructor
	
	public GetAutorizationDetailResponse(String rawResponse) {
		super(rawResponse);
		
		// Obtener el objeto de la autorización
		MyAuthorization authorization = (MyAuthorization) getContentObject("authorization", MyAuthorization.class);
		// When the content has no authorization object, authorizationBean stays null, and
		// validateAuthorizationBean later reports that as empty.
		if (authorization != null) {
			// Inicializar el objeto de la autorización
			authorizationBean = authorization.toBean();
		}
	}
	
	//endregion
	
	
	//region Utilerías
	
	public MyAuthorizationBean getAuthorizationBean() {
		return authorizationBean;
	}
	
	/**
	 * validate() runs first, so any error it raises comes before the empty check. Only a response
	 * that passes it and still lacks the bean throws EmptyResponseException.
	 */
	public void validateAuthorizationBean() throws ApiErrorException, EmptyResponseException {
		// Validar la respuesta en general
		validate();
		
		// Validar el objeto de la autorización
		if (getAuthorizationBean() == null) {
			throw new EmptyResponseException();
		}
	}
	
	//endregion
	
	
	//region Clases
	
	class MyAuthorization {
		
		//region Objetos
		
		@SerializedName(value = "authorization")
		protected Authorization authorization;
		@SerializedName(value = "authorized")
		protected boolean authorized;
		@SerializedName(value = "created_at")
		protected String created_at;
		@SerializedName(value = "description")
		protected String description;
		@SerializedName(value = "id")
		protected String id;
		@SerializedName(value = "insured")
		protected String insured;
		@SerializedName(value = "patient")
		protected String patient;
		@SerializedName(value = "policy")
		protected String policy;
		@SerializedName(value = "preauthorization_number")
		protected String preauthorization_number;
		@SerializedName(value = "reason_for_rejection")
		protected String reason_for_rejection;
		@SerializedName(value = "rejected")
		protected boolean rejected;
		@SerializedName(value = "status")
		protected String status;
		/**
		 * Primitive fields such as type, authorized and rejected stay 0 or false when their JSON
		 * keys are absent.
		 */
		@SerializedName(value = "type")
		protected int type;
		@SerializedName(value = "type_name")
		protected String type_name;
		
		//endregion
		
		
		//region Utilerías
		
		public MyAuthorizationBean toBean() {
			// Inicializar el objeto
			MyAuthorizationBean bean = new MyAuthorizationBean();
			// Copies each field into a new MyAuthorizationBean. Strings pass through unchanged,
			// created_at is parsed as day/month/year, and a missing nested authorization stays
			// null instead of being converted.
			bean.setIdentifier(id);
			bean.setPolicy(policy);
			bean.setType(type);
			bean.setTypeName2(type_name);
			bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
			bean.setDescription(description);
			bean.setPreauthorizationNumber(preauthorization_number);
			bean.setAuthorized(authorized);
			bean.setAuthorization(authorization == null ? null : authorization.toBean());
			bean.setReasonForRejection(reason_for_rejection);
			bean.setInsured(insured);
			bean.setPatient(patient);
			bean.setStatus(status);
			bean.setRejected(rejected);
			
			// Devolver el objeto
			return bean;
		}
		
		//endregion
		
	}
	
	/**
	 * Nested approval data of an authorization. Its toBean copies number, approver and provider
	 * and parses date with the same day/month/year pattern.
	 */
	class Authorization {
		
		//region Objetos
		
		@SerializedName(value = "approved_by")
		protected String approved_by;
		@SerializedName(value = "date")
		protected String date;
		@SerializedName(value = "number")
		protected String number;
		@SerializedName(value = "provider")
		protected String provider;
		
		//endregion
		
		
		//region Utilerías
		
		public AuthorizationBean toBean() {
			// Inicializar el objeto
			AuthorizationBean bean = new AuthorizationBean();
			bean.setNumber(number);
			bean.setApprovedBy(approved_by);
			bean.setDate(DateUtils.parseDate(date, "dd/MM/yyyy"));
			bean.setProvider(provider);
			
			// Devolver el objeto
			return bean;
		}
		
		//endregion
		
	}
	
	//endregion
	
}
