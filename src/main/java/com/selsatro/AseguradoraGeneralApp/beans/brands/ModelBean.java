/*
 * Holds a model's year as an int, which reads 0 until setYear is called.
 */
package com.selsatro.AseguradoraGeneralApp.beans.brands;

import base.IncidentItem;

public class ModelBean extends IncidentItem {
	@Override
	public Object clone() {
		return null;
	}

	private int year;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
