/*
 * Parses the reply that lists authorizations. The base AResponse handles the raw text, and
 * getContentArray maps the authorizations array into MyAuthorization objects. Each one is
 * converted by toBean into the MyAuthorizationBean list returned by getAuthorizationList.
 * validateAuthorizations turns an error response or a missing array into an exception.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.beans.authorizations.AuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.beans.authorizations.MyAuthorizationBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import app.common.DateUtils;
import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import com.google.gson.annotations.SerializedName;

public class GetAutorizationsResponse extends AResponse {

	//region Objetos

	private List<MyAuthorizationBean> authorizationList = null;

	//endregion


	//region Constructor

	public GetAutorizationsResponse(String rawResponse) {
		super(rawResponse);

		// Obtener el array de autorizaciones
		MyAuthorization[] authorizations = (MyAuthorization[]) getContentArray("authorizations", MyAuthorization[].class);
		// A missing authorizations array leaves the list null. An empty array yields an empty
		// list, which still passes validateAuthorizations.
		if (authorizations != null) {
			// Inicializar la lista de autorizaciones
			authorizationList = new ArrayList<>();
			// The list keeps the array's order, each element converted through
			// MyAuthorization.toBean.
			for (MyAuthorization authorization : authorizations) {
				// Agregar la autorización a la lista
				authorizationList.add(authorization.toBean());
			}
		}
	}

	//endregion


	//region Utilerías

	public List<MyAuthorizationBean> getAuthorizationList() {
		return authorizationList;
	}

	/**
	 * validate() runs first, so its error wins; EmptyResponseException is thrown only when the
	 * list is null, not when it is empty.
	 */
	public void validateAuthorizations() throws ApiErrorException, EmptyResponseException {
		// Validar la respuesta en general
		validate();

		// Validar la lista de autorizaciones
		if (getAuthorizationList() == null) {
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
		@SerializedName(value = "type")
		protected int type;
		/**
		 * The Java field name differs from the JSON key; the mapping comes from SerializedName.
		 */
		@SerializedName(value = "type_name")
		protected String typeName;

		//endregion


		//region Utilerías

		public MyAuthorizationBean toBean() {
			// Inicializar el objeto
			MyAuthorizationBean bean = new MyAuthorizationBean();
			// Sets the same bean fields as the detail response's converter: created_at parsed as
			// day/month/year, and a null nested authorization kept as null.
			bean.setIdentifier(id);
			bean.setPolicy(policy);
			bean.setType(type);
			bean.setTypeName2(typeName);
			bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
			bean.setDescription(description);
			bean.setPreauthorizationNumber(preauthorization_number);
			bean.setAuthorized(authorized);
			bean.setRejected(rejected);
			bean.setStatus(status);
			bean.setAuthorization(authorization == null ? null : authorization.toBean());
			bean.setReasonForRejection(reason_for_rejection);
			bean.setInsured(insured);
			bean.setPatient(patient);

			// Devolver el objeto
			return bean;
		}

		//endregion

	}

	/**
	 * Nested approval data; toBean copies number, approver and provider into an AuthorizationBean.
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
			// date uses the same day/month/year pattern as created_at.
			bean.setDate(DateUtils.parseDate(date, "dd/MM/yyyy"));
			bean.setProvider(provider);


			// Devolver el objeto
			return bean;
		}

		//endregion

	}

	//endregion

}
