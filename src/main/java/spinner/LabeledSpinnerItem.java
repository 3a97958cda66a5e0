/*
 * Holds a code and a display label for a spinner entry. Both start as empty strings, so the
 * getters return null only after a setter is given null.
 */
package spinner;

import base.IncidentItem;

public class LabeledSpinnerItem extends IncidentItem {

	@Override public Object clone() {
		return null;
	}

	protected String code = "";
	protected String label = "";

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
