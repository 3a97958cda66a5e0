package com.selsatro.AseguradoraGeneralApp.webservices.reqres.authorizations;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;
import com.google.gson.annotations.SerializedName;
import spinner.LabeledSpinnerItem;

/**
 * Policies offered when creating a new authorization, converted to labeled spinner items.
 */
public class GetMyPolicies4NewAuthResponse extends AResponse {
	
	//region Objetos
	
	private List<LabeledSpinnerItem> itemBeanList = null;
	
	//endregion
	
	
	//region Constructor
	
	public GetMyPolicies4NewAuthResponse(String rawData) {
		super(rawData);
		
		// Inicializar el array de pólizas
		ItemMyPolicy[] items = (ItemMyPolicy[]) getContentArray("policies", ItemMyPolicy[].class);
		// The list stays null when "policies" is missing; an empty array gives an empty list that
		// still passes validation.
		if (items != null) {
			// Inicializar la lista de pólizas
			itemBeanList = new ArrayList<>();
			for (ItemMyPolicy item : items) {
				// Agregar la póliza a la lista
				itemBeanList.add(item.toBean());
			}
		}
	}
	
	//endregion
	
	
	//region Utilerías
	
	public List<LabeledSpinnerItem> getItemBeanList() {
		return itemBeanList;
	}
	
	/**
	 * General validation first, then EmptyResponseException only for a missing list.
	 */
	public void validateItems() throws ApiErrorException, EmptyResponseException {
		// Validar la respuesta en general
		validate();
		
		// Validar la lista de pólizas
		if (getItemBeanList() == null) {
			throw new EmptyResponseException();
		}
	}
	
	//endregion
	
	
	//region Clases
	
	class ItemMyPolicy {
		
		//region Objetos
		
		@SerializedName(value = "id")
		protected String identifier;
		@SerializedName(value = "number")
		protected String number;
		
		//endregion
		
		
		//region Utilerías
		
		public LabeledSpinnerItem toBean() {
			// Inicializar el objeto
			LabeledSpinnerItem itemBean = new LabeledSpinnerItem();
			// The policy id becomes the item code, and the policy number becomes the label shown
			// to the user.
			itemBean.setCode(identifier);
			itemBean.setLabel(number);
			
			// Devolver el objeto
			return itemBean;
		}
		
		//endregion
		
	}
	
	//endregion
	
}
