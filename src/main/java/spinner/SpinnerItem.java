/*
 * Serializable value holding an integer id and a name, which Gson maps from the JSON keys "id" and
 * "name".
 */
package spinner;

import java.io.Serializable;

/**
 * Elemento con id y nombre para listas de selección.
 */
public class SpinnerItem implements Serializable {

	@com.google.gson.annotations.SerializedName("id")
	private int id;

	@com.google.gson.annotations.SerializedName("name")
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

}
