/*
 * Holds the details of one authorization as plain mutable fields: a date plus approver, number and
 * provider strings, each set and read through accessors with no validation. MyAuthorizationBean
 * links to one through setAuthorization.
 */
package com.selsatro.AseguradoraGeneralApp.beans.authorizations;

import java.util.Date;

import base.IncidentItem;

public class AuthorizationBean extends IncidentItem {
	/**
	 * The Date is stored and returned by reference, so a caller that later changes that Date
	 * object also changes this field.
	 */
	protected Date date;
	protected String approvedBy;
	protected String number;
	protected String provider;

	@Override
	public Object clone() {
		return null;
	}

	public Date getDate() {
		return date;
	}

	public String getNumber() {
		return number;
	}

	public String getProvider() {
		return provider;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}
}
