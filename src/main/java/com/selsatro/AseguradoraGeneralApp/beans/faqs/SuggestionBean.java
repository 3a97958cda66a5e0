/*
 * Holds a suggestion's sender name, phone, email and message as a mutable record extending
 * IncidentItem, with no validation in any setter.
 */
package com.selsatro.AseguradoraGeneralApp.beans.faqs;

import base.IncidentItem;

public class SuggestionBean extends IncidentItem {
	@Override
	public Object clone() {
		return null;
	}

	private String name;
	/**
	 * The phone is a long, so leading zeros and symbols such as a plus sign cannot be kept, and an
	 * unset phone reads as 0.
	 */
	private long phone;
	private String email;
	private String message;

	public String getEmail() {
		return email;
	}

	public String getMessage() {
		return message;
	}

	public String getName() {
		return name;
	}

	public long getPhone() {
		return phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(long phone) {
		this.phone = phone;
	}
}
