/*
 * Fixed list of document types offered in a spinner, each with a display name and a numeric id.
 * getAll builds a new list on every call, with a blank entry at id 0 first, so each entry's index
 * equals its id. fromId scans that list for a matching id and returns null when none matches.
 */
package app.spinners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentType {

    private String name;
    private int id;

    public DocumentType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public static List<DocumentType> getAll() {
        List<DocumentType> items = new ArrayList<>();
        DocumentType Type0 = new DocumentType("", 0);
        DocumentType Type1 = new DocumentType("DPI", 1);
        DocumentType Type2 = new DocumentType("Pasaporte", 2);
        items.add(Type0);
        items.add(Type1);
        items.add(Type2);

        return items;
    }

    public static DocumentType fromId(long id) {
        List<DocumentType> items = getAll();

        for (DocumentType Type : items) {

            if (Type.getId() == id) {
                return Type;
            }
        }

        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "";
    }

}
