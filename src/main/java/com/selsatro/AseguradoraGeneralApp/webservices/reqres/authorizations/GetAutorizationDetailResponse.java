package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.AuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import app.common.DateUtils;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import json.JsonName;

/**
 * Detail response for a single authorization, built from the "authorization" content object.
 */
public class GetAutorizationDetailResponse extends AResponse {
	
	//region Objetos
	
	private MyAuthorizationBean authorizationBean = null;
	
	//endregion
	
	
	//region Constructor
	
	public GetAutorizationDetailResponse(String rawResponse) {
		super(rawResponse);
		
		// Obtener el objeto de la autorización
		MyAuthorization authorization = (MyAuthorization) getContentObject("authorization", MyAuthorization.class);
		// The bean stays null when the object is missing, which validateAuthorizationBean reports
		// as an empty response.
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
	 * General API validation runs before the null check, so API errors are raised ahead of
	 * EmptyResponseException.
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
		
		@JsonName(value = "authorization")
		protected Authorization authorization;
		@JsonName(value = "authorized")
		protected boolean authorized;
		@JsonName(value = "created_at")
		protected String created_at;
		@JsonName(value = "description")
		protected String description;
		@JsonName(value = "id")
		protected String id;
		@JsonName(value = "insured")
		protected String insured;
		@JsonName(value = "patient")
		protected String patient;
		@JsonName(value = "policy")
		protected String policy;
		@JsonName(value = "preauthorization_number")
		protected String preauthorization_number;
		@JsonName(value = "reason_for_rejection")
		protected String reason_for_rejection;
		@JsonName(value = "rejected")
		protected boolean rejected;
		@JsonName(value = "status")
		protected String status;
		@JsonName(value = "type")
		protected int type;
		@JsonName(value = "type_name")
		protected String type_name;
		
		//endregion
		
		
		//region Utilerías
		
		public MyAuthorizationBean toBean() {
			// Inicializar el objeto
			MyAuthorizationBean bean = new MyAuthorizationBean();
			bean.setIdentifier(id);
			bean.setPolicy(policy);
			bean.setType(type);
			bean.setTypeName(type_name);
			// The date is parsed day first with "dd/MM/yyyy", so "05/03/…" means 5 March, not May
			// 3.
			bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
			bean.setDescription(description);
			bean.setPreauthorizationNumber(preauthorization_number);
			bean.setAuthorized(authorized);
			// The nested approval block is optional. When it is absent, the bean's authorization
			// is null rather than an empty bean.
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
	 * Approval details nested inside an authorization: number, approver, date and provider.
	 */
	class Authorization {
		
		//region Objetos
		
		@JsonName(value = "approved_by")
		protected String approved_by;
		@JsonName(value = "date")
		protected String date;
		@JsonName(value = "number")
		protected String number;
		@JsonName(value = "provider")
		protected String provider;
		
		//endregion
		
		
		//region Utilerías
		
		public AuthorizationBean toBean() {
			// Inicializar el objeto
			AuthorizationBean bean = new AuthorizationBean();
			bean.setNumber(number);
			bean.setApprovedBy(approved_by);
			// Uses the same day-first format as created_at.
			bean.setDate(DateUtils.parseDate(date, "dd/MM/yyyy"));
			bean.setProvider(provider);
			
			// Devolver el objeto
			return bean;
		}
		
		//endregion
		
	}
	
	//endregion
	
}
