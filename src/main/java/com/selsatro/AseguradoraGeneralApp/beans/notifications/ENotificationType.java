/*
 * Lists the kinds of notification the app can show, each pairing a numeric identifier with a
 * Spanish display label. fromIdentifier maps a number received from elsewhere back to its
 * constant, and toString returns the label so a constant can be shown as is.
 */
package com.selsatro.AseguradoraGeneralApp.beans.notifications;

public enum ENotificationType {
    ACREDITACION_DE_CUENTA(1, "Acreditación de cuenta"),
    CHEQUES_RECHAZADOS(2, "Cheques rechazados"),
    CHEQUES_DISPONIBLE(3, "Cheques disponibles"),
    AUTORIZACION_RECHAZO_GASTOS_MEDICOS(4, "Autorización de gastos médicos o rechazados"),
    ESTADO_SOLICITUD_EMERGENCIA(5, "Estado de solicitud de asistencia"),
    SEGUIMIENTO_SINIESTROS(6, "Seguimiento a siniestros (estado)"),
    POLIZAS_PROXIMAS_VENCER(7, "Pólizas próximas a vencer"),
    POLIZAS_CANCELADAS(8, "Pólizas canceladas"),
    FECHA_COBRADOR(9, "Fecha en que llegará el cobrador"),
    PAGO_APLICADO(10, "Pago aplicado"),
    ACTUALIZACION_DATOS(11, "Actualización de datos "),
    CUMPLEAÑOS(12, "Felicitación de fecha de cumpleaños"),
    PROMOCIONES(13, "Promociones"),
    AVISO_PAGOS_PENDIENTES(14, "Aviso de pagos pendientes en el mes");

    private int identifier;
    private String typeName;

    private ENotificationType(int identifier, String typeName) {
        this.identifier = identifier;
        this.typeName = typeName;
    }

    public int getIdentifier() {
        return identifier;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public String toString() {
        // Returns the label rather than the constant name, so PROMOCIONES prints as "Promociones"
        // in any text or list display.
        return getTypeName();
    }

    /**
     * Scans values() in declaration order and returns the first constant whose identifier matches.
     * The identifiers run from 1 to 14 with no repeats, so 0, 15 or a negative number falls
     * through to null, which callers must check before use.
     */
    public static ENotificationType fromIdentifier(int identifier) {
        for (ENotificationType type : ENotificationType.values()) {
            if (type.getIdentifier() == identifier) {
                return type;
            }
        }

        return null;
    }
}
