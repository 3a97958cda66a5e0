/*
 * Lists the requestable assistance services, each with a numeric id, a display label that toString
 * returns, and a drawable resource for its icon. fromId maps an id back to its service, and
 * isHomeService reports whether a type is one of the four home services.
 */
package app.emergencies;

import com.selsatro.AseguradoraGeneralApp.R;

public enum ServiceType {

    COLISION(1, "Colisión", R.drawable.colision3x),
    GRUA(2, "Grúa", R.drawable.asistenciavial_grua3x),
    PASO_CORRIENTE(3, "Paso de corriente", R.drawable.asistenciavial_pasocorriente3x),
    CERRAJERIA_VIAL(4, "Cerrajería", R.drawable.asistenciavial_cerrajeria3x),
    COMBUSTIBLE(5, "Combustible", R.drawable.asistenciavial_combustible3x),
    CAMBIO_LLANTA(6, "Cambio de llanta", R.drawable.asistenciavial_cambiodellanta3x),
    /**
     * Shares the label "Cerrajería" with CERRAJERIA_VIAL, so the label alone cannot tell the two
     * apart; use the id or the constant.
     */
    CERRAJERIA_HOGAR(7, "Cerrajería", R.drawable.asistenciahogar_cerrajeria3x),
    PLOMERIA(8, "Plomería", R.drawable.asistenciaenelhogar_plomeria3x),
    ELECTRICIDAD(9, "Electricidad", R.drawable.assitenciahogar_electricidad3x),
    VIDRIERIA(10, "Vidriería", R.drawable.asistenciaenelhogar_vidreria3x);

    private int id;
    private String label;
    /**
     * Holds the R.drawable id boxed as an Integer.
     */
    private Integer iconRes;

    private ServiceType(int id, String label, Integer iconRes) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Linear scan, e.g. 8 gives PLOMERIA while 11 gives null.
     */
    public static ServiceType fromId(int id){
        for (ServiceType status : values()) {
            if(status.getId() == id){
                return status;
            }
        }
        return null;
    }

    /**
     * True only for ids 7 to 10; a null argument throws NullPointerException because equals is
     * called on it.
     */
    public static boolean isHomeService(ServiceType serviceType){
        return serviceType.equals(CERRAJERIA_HOGAR)
                || serviceType.equals(PLOMERIA)
                || serviceType.equals(ELECTRICIDAD)
                || serviceType.equals(VIDRIERIA);
    }

    @Override
    public String toString() {
        return this.getLabel();
    }
}
