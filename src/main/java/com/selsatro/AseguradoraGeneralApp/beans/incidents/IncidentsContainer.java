/*
 * Groups the list beans for car, medical and other incidents, each list starting empty, with a
 * separate count per category.
 */
package com.selsatro.AseguradoraGeneralApp.beans.incidents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class IncidentsContainer implements Serializable {
    private List<CarIncidentBean> carIncidentBeans = new ArrayList<>();
    private List<MedicalIncidentBean> medicalIncidentBeans = new ArrayList<>();
    private List<VariousIncidentsBean> variousIncidentBeans = new ArrayList<>();

    /**
     * The counts are stored independently and are not derived from the list sizes here.
     */
    private int carIncidentsCount = 0;
    private int medicalIncidentsCount = 0;
    private int variousIncidentsCount = 0;
}
