/*
 * Wraps one detailed incident; only a getter is generated, no setter.
 */
package com.selsatro.AseguradoraGeneralApp.beans.incidents;

import java.io.Serializable;

import lombok.Getter;

@Getter
public class IncidentsDetailsContainer implements Serializable {

    private FullIncidentBean incident;
}
