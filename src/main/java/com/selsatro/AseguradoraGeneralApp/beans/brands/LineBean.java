/*
 * Holds a line's name, read and written through plain accessors, as an IncidentItem subtype.
 */
package com.selsatro.AseguradoraGeneralApp.beans.brands;

import base.IncidentItem;

public class LineBean extends IncidentItem {
	@Override
	public Object clone() {
		return null;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
