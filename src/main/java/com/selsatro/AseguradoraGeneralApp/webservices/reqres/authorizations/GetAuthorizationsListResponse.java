package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import spinner.SpinnerItem;

/**
 * Parses the "types" content array into spinner items for choosing an authorization type.
 */
public class GetAuthorizationsListResponse extends AResponse {
	
	//region Objetos
	
	private List<SpinnerItem> authorizationTypeList = null;
	
	//endregion
	
	
	//region Constructor
	
	public GetAuthorizationsListResponse(String rawResponse) {
		super(rawResponse);
		
		// Obtener el array de tipos de autorizaciones
		SpinnerItem[] types = (SpinnerItem[]) getContentArray("types", SpinnerItem[].class);
		// The list stays null when "types" is missing, while an empty array yields an empty list.
		// Validation relies on this difference.
		if (types != null) {
			// Inicializar la lista
			authorizationTypeList = new ArrayList<>();
			for (SpinnerItem type : types) {
				// Agregar el tipo de autorizacion a la lista
				authorizationTypeList.add(type);
			}
		}
	}
	
	//endregion
	
	
	//region Utilerías
	
	public List<SpinnerItem> getAuthorizationTypeList() {
		return authorizationTypeList;
	}
	
	/**
	 * Runs the general validation first. EmptyResponseException is thrown only for a missing list;
	 * an empty list passes.
	 */
	public void validateAuthorizationTypes() throws ApiErrorException, EmptyResponseException {
		// Validar la respuesta en general
		validate();
		
		// Validar la lista de tipos de autorizaciones
		if (getAuthorizationTypeList() == null) {
			throw new EmptyResponseException();
		}
	}
	
	//endregion
	
}
