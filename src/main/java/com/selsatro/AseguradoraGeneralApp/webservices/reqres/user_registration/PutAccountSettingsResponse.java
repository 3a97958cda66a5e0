/*
 * Response to the account-settings update that reads no content fields, so validateContent passes
 * whenever validate() does not throw.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.user_registration;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import exceptions.ApiErrorException;

public class PutAccountSettingsResponse extends AResponse
{
	public PutAccountSettingsResponse(String responseStr)
	{
		super(responseStr);
	}

	public void validateContent() throws ApiErrorException
	{
		validate();
	}
}
