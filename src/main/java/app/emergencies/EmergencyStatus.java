/*
 * Enumerates emergency states, each with a numeric code and a display label that toString returns;
 * fromCode maps a code back to its state.
 */
package app.emergencies;

public enum EmergencyStatus {

    OPEN(1, "Abierto"),
    IN_PROGRESS(2, "En Proceso"),
    CANCELED(3, "Cancelado"),
    CLOSED(4, "Cerrado"),
    ON_HOLD(5, "En espera");

    private int code;
    private String label;

    private EmergencyStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Devuelve el estado con el codigo dado, o null si no existe.
     * */
    public static EmergencyStatus fromCode(int code){
        // Linear scan over the constants, e.g. 4 gives CLOSED while 0 or 6 give null, so callers
        // must check the result.
        for (EmergencyStatus status : values()) {
            if(status.getCode()==code){
                return status;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return this.getLabel();
    }
}
