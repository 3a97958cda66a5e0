/*
 * Builds an IncidentsContainer from three content groups: "cars", "medical_expenses" and
 * "various". Each group is parsed as a count plus a list of incidents. For every group with a
 * positive count, each incident is converted by its own toBean and appended to the matching list,
 * and the reported count is stored beside it. The three incident classes share most fields but map
 * to different bean types; the car one has no certificate. validateResponse is meant to follow
 * construction.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.beans.incidents.CarIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.IncidentsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.MedicalIncidentBean;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.VariousIncidentsBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetIncidentsResponse extends AResponse {

    private IncidentsContainer incidentsContainer = null;

    public GetIncidentsResponse(String rawResponse) {

        super(rawResponse);

        CarCount cars = this.getContentObject("cars", CarCount.class);
        MedicalCount medicalCount = this.getContentObject("medical_expenses", MedicalCount.class);
        VariousCount variousCount = this.getContentObject("various", VariousCount.class);

        this.incidentsContainer = new IncidentsContainer();

        // The reported count, not the list size, decides whether the group is read; with a count
        // of 0 the incidents are skipped even if present, and setCarIncidentsCount is not called.
        if (cars != null && cars.count > 0) {

            for(CarIncident incident : cars.incidents) {

                CarIncidentBean incidentBean = incident.toBean();

                incidentsContainer.getCarIncidentBeans().add(incidentBean);
            }

            // Stores the reported count, which can differ from the number of beans added: a count
            // of 3 with two incidents gives a count of 3 and two car beans.
            incidentsContainer.setCarIncidentsCount(cars.count);
        }

        // Same rule as the car group: a null object or a count of 0 or less leaves the medical
        // list and its count setter untouched.
        if (medicalCount != null && medicalCount.count > 0) {

            for(MedicalIncident incident : medicalCount.incidents) {

                MedicalIncidentBean incidentBean = incident.toBean();

                incidentsContainer.getMedicalIncidentBeans().add(incidentBean);
            }

            incidentsContainer.setMedicalIncidentsCount(medicalCount.count);
        }

        if (variousCount != null && variousCount.count > 0) {

            for(VariousIncident incident : variousCount.incidents) {

                VariousIncidentsBean incidentBean = incident.toBean();

                incidentsContainer.getVariousIncidentBeans().add(incidentBean);
            }

            incidentsContainer.setVariousIncidentsCount(variousCount.count);
        }
    }

    public IncidentsContainer getIncidentsContainer() {
        return incidentsContainer;
    }

    public void validateResponse() throws ApiErrorException, EmptyResponseException {

        validate();

        // The container is created in the constructor whatever the content, so only a null
        // inherited info triggers this; three empty groups pass.
        if(info == null || incidentsContainer == null) {

            throw new EmptyResponseException();
        }
    }

    /**
     * Wraps one group as its reported total plus its incident list; the three wrappers differ only
     * in element type.
     */
    class CarCount {

        @SerializedName("count")
        public int count;

        @SerializedName("incidents")
        public List<CarIncident> incidents;
    }

    class MedicalCount {

        @SerializedName("count")
        public int count;

        @SerializedName("incidents")
        public List<MedicalIncident> incidents;
    }

    class VariousCount {

        public int count;
        @SerializedName("incidents")
        public List<VariousIncident> incidents;
    }

    class CarIncident {

        @SerializedName("type")
        protected String type;

        @SerializedName("number")
        protected String number;

        @SerializedName("number_display")
        protected String number_display;

        @SerializedName("policy")
        protected String policy;

        @SerializedName("title")
        protected String title;

        @SerializedName("subtitle")
        protected String subtitle;

        @SerializedName("status")
        protected String status;

        @SerializedName("image")
        protected String image;

        @SerializedName("created_at")
        protected String created_at;

        /**
         * Copies every field except certificate, which this type lacks, and parses created_at with
         * the dd/MM/yyyy pattern.
         */
        public CarIncidentBean toBean() {

            CarIncidentBean bean = new CarIncidentBean();

            bean.setType(type);
            bean.setNumber(number);
            bean.setPolicy(policy);
            bean.setTitle(title);
            bean.setSubtitle(subtitle);
            bean.setStatus(status);
            bean.setImage(image);
            bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
            bean.setNumberDisplay(number_display);

            return bean;
        }
    }

    class MedicalIncident {

        @SerializedName("type")
        protected String type;

        @SerializedName("number")
        protected String number;

        @SerializedName("number_display")
        protected String number_display;

        @SerializedName("policy")
        protected String policy;

        @SerializedName("certificate")
        protected String certificate;

        @SerializedName("title")
        protected String title;

        @SerializedName("subtitle")
        protected String subtitle;

        @SerializedName("status")
        protected String status;

        @SerializedName("image")
        protected String image;

        @SerializedName("created_at")
        protected String created_at;

        /**
         * Same mapping as the car incident plus certificate; the order of the setter calls does
         * not change the result.
         */
        public MedicalIncidentBean toBean() {

            MedicalIncidentBean bean = new MedicalIncidentBean();

            bean.setType(type);
            bean.setNumber(number);
            bean.setPolicy(policy);
            bean.setCertificate(certificate);
            bean.setStatus(status);
            bean.setImage(image);
            bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
            bean.setNumberDisplay(number_display);
            bean.setTitle(title);
            bean.setSubtitle(subtitle);

            return bean;
        }
    }

    class VariousIncident {

        @SerializedName("type")
        protected String type;

        @SerializedName("number")
        protected String number;

        @SerializedName("number_display")
        protected String number_display;

        @SerializedName("policy")
        protected String policy;

        @SerializedName("certificate")
        protected String certificate;

        @SerializedName("title")
        protected String title;

        @SerializedName("subtitle")
        protected String subtitle;

        @SerializedName("status")
        protected String status;

        @SerializedName("image")
        protected String image;

        @SerializedName("created_at")
        protected String created_at;

        /**
         * Mirrors MedicalIncident.toBean field for field, but into a VariousIncidentsBean.
         */
        public VariousIncidentsBean toBean() {

            VariousIncidentsBean bean = new VariousIncidentsBean();

            bean.setType(type);
            bean.setNumber(number);
            bean.setNumberDisplay(number_display);
            bean.setPolicy(policy);
            bean.setStatus(status);
            bean.setImage(image);
            bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
            bean.setTitle(title);
            bean.setSubtitle(subtitle);

            return bean;
        }
    }
}
