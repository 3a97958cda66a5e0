/*
 * Holds a gender choice as display name, code and numeric id, and builds the fixed option list the
 * gender spinner shows.
 */
package ui.adapters;

import java.util.ArrayList;
import java.util.List;

public class GenderOption {

    private String name;
    private String code;
    private int id;

    public GenderOption(String name, String code, int id) {
        this.name = name;
        this.code = code;
        this.id = id;
    }

    public static List<GenderOption> getAll() {
        List<GenderOption> list = new ArrayList<>();
        // The blank first entry fills position 0, which the spinner adapters shrink to a one-pixel
        // placeholder.
        list.add(new GenderOption("", "", 0));
        list.add(new GenderOption("Masculino", "M", 1));
        list.add(new GenderOption("Femenino", "F", 2));

        return list;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
