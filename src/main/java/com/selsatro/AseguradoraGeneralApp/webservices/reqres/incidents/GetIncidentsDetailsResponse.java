package com.selsatro.AseguradoraGeneralApp.webservices.reqres.incidents;

import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import vb.c_2;

/**
 * Reads one incident, including its timeline of states, into a FullIncidentBean.
 */
public class GetIncidentsDetailsResponse extends AResponse {

    private FullIncidentBean incidentBean = null;

    public GetIncidentsDetailsResponse(String rawResponse) {

        super(rawResponse);

        Incident response = this.getContentObject("incident", Incident.class);

        // Starting with an empty bean means getIncidentBean never returns null. A missing incident
        // entry yields this empty bean.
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

        // incidentBean is never null after the constructor, so only a null info raises
        // EmptyResponseException.
        if(info == null || incidentBean == null) {

            throw new EmptyResponseException();
        }
    }

    /**
     * Amounts are boxed Doubles, so an amount missing from the response stays null and reaches the
     * bean as null.
     */
    class Settlement {

        @c_2("currency_sign")
        protected String currency_sign;

        @c_2("eligible")
        protected Double eligible;

        @c_2("reclaimed")
        protected Double reclaimed;

        @c_2("expenses_not_covered")
        protected Double expenses_not_covered;

        @c_2("iva_not_covered")
        protected Double iva_not_covered;

        @c_2("coinsurance")
        protected Double coinsurance;

        @c_2("deductible")
        protected Double deductible;

        @c_2("revenue_stamps")
        protected Double revenue_stamps;

        @c_2("total_amount")
        protected Double total_amount;

        public FullIncidentBean.States.Settlement toBean() {

            FullIncidentBean.States.Settlement bean = new FullIncidentBean.States.Settlement();

            bean.setCoinsurance(coinsurance);
            bean.setCurrencySign(currency_sign);
            bean.setDeductible(deductible);
            bean.setEligible(eligible);
            bean.setExpensesNotCovered(expenses_not_covered);
            bean.setIvaNotCovered(iva_not_covered);
            bean.setReclaimed(reclaimed);
            bean.setRevenueStamps(revenue_stamps);
            bean.setTotalAmount(total_amount);

            return bean;
        }
    }

    /**
     * Also boxed, so a missing amount reaches the bean as null rather than 0.
     */
    class Deductible {

        @c_2("amount")
        protected Double amount;

        @c_2("others_amount")
        protected Double others_amount;

        @c_2("total_amount")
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
     * One step in the incident's progress. finished, current, order and has_fotos are primitives,
     * so they read false or 0 when not set.
     */
    class States {

        @c_2("finished")
        protected boolean finished;

        @c_2("current")
        protected boolean current;

        @c_2("order")
        protected int order;

        @c_2("name")
        protected String name;

        @c_2("description")
        protected String description;

        @c_2("has_fotos")
        protected boolean has_fotos;

        @c_2("photos")
        protected List<String> photos;

        @c_2("deductible")
        protected Deductible deductible;

        @c_2("settlement")
        protected Settlement settlement;

        public FullIncidentBean.States toBean() {

            FullIncidentBean.States bean = new FullIncidentBean.States();

            bean.setOrder(order);
            bean.setName(name);
            bean.setDescription(description);
            bean.setFinished(finished);
            bean.setCurrent(current);
            bean.setHasFotos(has_fotos);

            // Photos, deductible and settlement are set only when present. Otherwise the bean
            // keeps the values its constructor gave them.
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
     * Unlike Settlement, the amount fields here (amount_presented, deductible_applied,
     * total_amount) are strings and pass through unparsed.
     */
    class Incident {

        @c_2("type")
        protected String type;

        @c_2("number")
        protected String number;

        @c_2("number_display")
        protected String number_display;

        @c_2("certificate")
        protected String certificate;

        @c_2("title")
        protected String title;

        @c_2("subtitle")
        protected String subtitle;

        @c_2("status")
        protected String status;

        @c_2("policy")
        protected String policy;

        @c_2("current_status")
        protected String current_status;

        @c_2("image")
        protected String image;

        @c_2("created_at")
        protected String created_at;

        @c_2("contractor")
        protected String contractor;

        @c_2("insured")
        protected String insured;

        @c_2("address")
        protected String address;

        @c_2("description")
        protected String description;

        @c_2("cause")
        protected String cause;

        @c_2("deductible_applied")
        protected String deductible_applied;

        @c_2("amount_presented")
        protected String amount_presented;

        @c_2("pacient")
        protected String pacient;

        @c_2("diagnosis")
        protected String diagnosis;

        @c_2("liquidated_by")
        protected String liquidated_by;

        @c_2("total_amount")
        protected String total_amount;

        @c_2("pilot")
        protected String pilot;

        @c_2("workshop")
        protected String workshop;

        @c_2("workshop_address")
        protected String workshop_address;

        @c_2("states")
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
            // created_at is read as two-digit day, two-digit month and four-digit year, separated
            // by slashes.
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

            // If the states list is missing, the bean's list stays as created. States are appended
            // in response order, so getStatesList must already be non-null.
            if(states != null) {

                for(States state : states) {

                    bean.getStatesList().add(state.toBean());
                }
            }

            return bean;
        }
    }
}
