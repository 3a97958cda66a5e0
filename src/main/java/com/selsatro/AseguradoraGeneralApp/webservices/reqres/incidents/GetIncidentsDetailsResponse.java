/*
 * Parses the full detail of one incident into a FullIncidentBean. The constructor pulls the
 * "incident" content object. Incident.toBean copies its fields, parses its creation date and
 * converts each entry of its states list. Each state may carry a Deductible and a Settlement,
 * which are mapped by their own toBean. The bean exists before parsing, so callers always get a
 * non-null object; validateResponse should run afterwards to raise API or empty-reply errors.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetIncidentsDetailsResponse extends AResponse {

    /**
     * Null only until the constructor runs; afterwards it holds either an empty bean or the parsed
     * one.
     */
    private FullIncidentBean incidentBean = null;

    public GetIncidentsDetailsResponse(String rawResponse) {

        super(rawResponse);

        Incident response = this.getContentObject("incident", Incident.class);

        // Assigned before the null check, so a missing "incident" object still leaves a usable
        // empty bean instead of null.
        this.incidentBean = new FullIncidentBean();

        if (response != null) {

            this.incidentBean = response.toBean();
        }
    }

    public FullIncidentBean getIncidentBean() {
        return incidentBean;
    }

    public void validateResponse() throws ApiErrorException, EmptyResponseException {

        validate();

        // incidentBean is never null after construction, so this throws only when the inherited
        // info field is null.
        if(info == null || incidentBean == null) {

            throw new EmptyResponseException();
        }
    }

    /**
     * The amounts are boxed Doubles, so values missing from the JSON stay null and are copied as
     * null into the bean rather than becoming 0.
     */
    class Settlement {

        @SerializedName("currency_sign")
        protected String currency_sign;

        @SerializedName("eligible")
        protected Double eligible;

        @SerializedName("reclaimed")
        protected Double reclaimed;

        @SerializedName("expenses_not_covered")
        protected Double expenses_not_covered;

        @SerializedName("iva_not_covered")
        protected Double iva_not_covered;

        @SerializedName("coinsurance")
        protected Double coinsurance;

        @SerializedName("deductible")
        protected Double deductible;

        @SerializedName("revenue_stamps")
        protected Double revenue_stamps;

        @SerializedName("total_amount")
        protected Double total_amount;

        /**
         * A straight field-for-field copy; no totals are computed here, so total_amount is
         * whatever the reply contained.
         */
        public FullIncidentBean.States.Settlement toBean() {

            FullIncidentBean.States.Settlement bean = new FullIncidentBean.States.Settlement();

            bean.setCoinsurance(coinsurance);
            bean.setCurrency_sign(currency_sign);
            bean.setDeductible(deductible);
            bean.setEligible(eligible);
            bean.setExpenses_not_covered(expenses_not_covered);
            bean.setIva_not_covered(iva_not_covered);
            bean.setReclaimed(reclaimed);
            bean.setRevenue_stamps(revenue_stamps);
            bean.setTotal_amount(total_amount);

            return bean;
        }
    }

    /**
     * Maps the "deductible" object of a state; its three snake-case amounts go to the camel-case
     * setters of the bean.
     */
    class Deductible {

        @SerializedName("amount")
        protected Double amount;

        @SerializedName("others_amount")
        protected Double others_amount;

        @SerializedName("total_amount")
        protected Double total_amount;

        public FullIncidentBean.States.Deductible toBean() {

            FullIncidentBean.States.Deductible bean = new FullIncidentBean.States.Deductible();

            bean.setAmount(amount);
            bean.setOthersAmount(others_amount);
            bean.setTotalAmount(total_amount);

            return bean;
        }
    }

    /**
     * The primitive flags and order default to false and 0 when the JSON omits them, unlike the
     * nullable nested objects below.
     */
    class States {

        @SerializedName("finished")
        protected boolean finished;

        @SerializedName("current")
        protected boolean current;

        @SerializedName("order")
        protected int order;

        @SerializedName("name")
        protected String name;

        @SerializedName("description")
        protected String description;

        /**
         * The key is spelled "has_fotos", while the list itself arrives under "photos"; both are
         * copied unchanged.
         */
        @SerializedName("has_fotos")
        protected boolean has_fotos;

        @SerializedName("photos")
        protected List<String> photos;

        @SerializedName("deductible")
        protected Deductible deductible;

        @SerializedName("settlement")
        protected Settlement settlement;

        public FullIncidentBean.States toBean() {

            FullIncidentBean.States bean = new FullIncidentBean.States();

            bean.setOrder(order);
            bean.setName(name);
            bean.setDescription(description);
            bean.setFinished(finished);
            bean.setCurrent(current);
            bean.setHasPhotos(has_fotos);

            // Each optional part is set only when present; when the reply omits it, the setter is
            // not called and the bean keeps its own initial value.
            if(photos != null) {

                bean.setPhotos(photos);
            }

            if(deductible != null) {

                bean.setDeductible(deductible.toBean());
            }

            if(settlement != null) {

                bean.setSettlement(settlement.toBean());
            }

            return bean;
        }
    }

    /**
     * A flat view of the incident detail. Every scalar is a String, including amounts such as
     * total_amount and amount_presented, so no numeric parsing happens here.
     */
    class Incident {

        @SerializedName("type")
        protected String type;

        @SerializedName("number")
        protected String number;

        @SerializedName("number_display")
        protected String number_display;

        @SerializedName("certificate")
        protected String certificate;

        @SerializedName("title")
        protected String title;

        @SerializedName("subtitle")
        protected String subtitle;

        @SerializedName("status")
        protected String status;

        @SerializedName("policy")
        protected String policy;

        @SerializedName("current_status")
        protected String current_status;

        @SerializedName("image")
        protected String image;

        @SerializedName("created_at")
        protected String created_at;

        @SerializedName("contractor")
        protected String contractor;

        @SerializedName("insured")
        protected String insured;

        @SerializedName("address")
        protected String address;

        @SerializedName("description")
        protected String description;

        @SerializedName("cause")
        protected String cause;

        @SerializedName("deductible_applied")
        protected String deductible_applied;

        @SerializedName("amount_presented")
        protected String amount_presented;

        @SerializedName("pacient")
        protected String pacient;

        @SerializedName("diagnosis")
        protected String diagnosis;

        @SerializedName("liquidated_by")
        protected String liquidated_by;

        @SerializedName("total_amount")
        protected String total_amount;

        @SerializedName("pilot")
        protected String pilot;

        @SerializedName("workshop")
        protected String workshop;

        @SerializedName("workshop_address")
        protected String workshop_address;

        @SerializedName("states")
        protected List<States> states;

        public FullIncidentBean toBean() {

            FullIncidentBean bean = new FullIncidentBean();

            bean.setType(type);
            bean.setNumber(number);
            bean.setNumberDisplay(number_display);
            bean.setCertificate(certificate);
            bean.setTitle(title);
            bean.setSubtitle(subtitle);
            bean.setStatus(status);
            bean.setPolicy(policy);
            bean.setCurrent_status(current_status);
            bean.setImage(image);
            // created_at is read with the pattern dd/MM/yyyy, that is day, month and then a
            // four-digit year separated by slashes; handling of other formats is left to
            // DateUtils.parseDate.
            bean.setCreatedAt(DateUtils.parseDate(created_at, "dd/MM/yyyy"));
            bean.setInsured(insured);
            bean.setAddress(address);
            bean.setDescription(description);
            bean.setCause(cause);
            bean.setContractor(contractor);
            bean.setDiagnosis(diagnosis);
            bean.setPacient(pacient);
            bean.setAmount_presented(amount_presented);
            bean.setDeductible_applied(deductible_applied);
            bean.setTotal_amount(total_amount);
            bean.setLiquidated_by(liquidated_by);
            bean.setPilot(pilot);
            bean.setWorkshop(workshop);
            bean.setWorkshopAddress(workshop_address);

            // A missing states list leaves getStatesList() untouched. Otherwise each state is
            // converted in array order and appended, which requires the bean's list to already
            // exist.
            if(states != null) {

                for(States state : states) {

                    bean.getStatesList().add(state.toBean());
                }
            }

            return bean;
        }
    }
}
