/*
 * Reads one policy's details and turns them into one of three full policy beans. The constructor
 * stores the content's policy object in localPolicy, a JSON-mapped holder with the union of fields
 * for damage, life and medical policies. The caller picks toFullDamagePolicy, toFullLifePolicy or
 * toFullMedicalPolicy; each copies the shared fields, parses the two validity dates as dd/MM/yyyy
 * and maps only the nested parts that policy kind uses. validatePolicyDetails should run before
 * any converter, since the converters read localPolicy without a null check.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.policies;

import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.FullMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPeopleBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.InsuredPropertiesBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.full.LoanCoverageBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import app.common.DateUtils;

import com.google.gson.annotations.SerializedName;

public class GetPolicyDetailsResponse extends AResponse {

    /**
     * Set once by the constructor; when it is null, each converter below throws a
     * NullPointerException on its first field access.
     */
    private Policy localPolicy;

    public GetPolicyDetailsResponse(final String contentString){
        super(contentString);

        localPolicy = getContentObject("policy", Policy.class);
    }

    /**
     * Damage policies take the shared fields plus insured_properties; premium_contributed,
     * loan_coverage, insured_people and certificate are not read here.
     */
    public FullDamagePolicy toFullDamagePolicy(){
        FullDamagePolicy fullDamagePolicy = new FullDamagePolicy();
        fullDamagePolicy.setCategory(localPolicy.category);
        fullDamagePolicy.setType(localPolicy.type);
        fullDamagePolicy.setPolicy(localPolicy.policy);
        fullDamagePolicy.setContractor(localPolicy.contractor);
        fullDamagePolicy.setHasPendingPayments(localPolicy.has_pending_payments);
        fullDamagePolicy.setImage(localPolicy.image);
        // The dates use the same day-first pattern as the nested people and property entries.
        fullDamagePolicy.setValidSince(DateUtils.parseDate(localPolicy.valid_since, "dd/MM/yyyy"));
        fullDamagePolicy.setValidUntil(DateUtils.parseDate(localPolicy.valid_until, "dd/MM/yyyy"));
        fullDamagePolicy.setHasHomeAssistance(localPolicy.has_home_assistance);
        fullDamagePolicy.setDeductibles(localPolicy.deductibles);
        fullDamagePolicy.setCanSeeIncidents(localPolicy.can_see_incidents);
        fullDamagePolicy.setUrlNumber(localPolicy.urlNumber);

        // A missing insured_properties list leaves the bean's property list as it was created
        // rather than raising an error.
        if(localPolicy.insuredPropertiesList != null){
            for(InsuredProperties insuredProperties : localPolicy.insuredPropertiesList){
                fullDamagePolicy.getInsuredPropertiesList().add(insuredProperties.toInsuredPropertiesBean());
            }
        }

        return fullDamagePolicy;
    }

    /**
     * Life policies add the premium_contributed and loan_coverage objects and the insured_people
     * list; each is converted only when present, so absent parts stay at the bean's defaults.
     */
    public FullLifePolicy toFullLifePolicy(){
        FullLifePolicy fullLifePolicy = new FullLifePolicy();
        fullLifePolicy.setCategory(localPolicy.category);
        fullLifePolicy.setType(localPolicy.type);
        fullLifePolicy.setPolicy(localPolicy.policy);
        fullLifePolicy.setContractor(localPolicy.contractor);
        fullLifePolicy.setHasPendingPayments(localPolicy.has_pending_payments);
        fullLifePolicy.setImage(localPolicy.image);
        fullLifePolicy.setValidSince(DateUtils.parseDate(localPolicy.valid_since, "dd/MM/yyyy"));
        fullLifePolicy.setValidUntil(DateUtils.parseDate(localPolicy.valid_until, "dd/MM/yyyy"));
        fullLifePolicy.setHasHomeAssistance(localPolicy.has_home_assistance);
        fullLifePolicy.setDeductibles(localPolicy.deductibles);
        fullLifePolicy.setCanSeeIncidents(localPolicy.can_see_incidents);
        fullLifePolicy.setUrlNumber(localPolicy.urlNumber);

        // Without premium_contributed, setPremiumContributed is never called.
        if(localPolicy.premiumContributed != null){
            fullLifePolicy.setPremiumContributed(localPolicy.premiumContributed.toPremiumContributedBean());
        }

        if(localPolicy.insuredPeopleList != null){
            for(InsuredPeople insuredPeople : localPolicy.insuredPeopleList){
                fullLifePolicy.getInsuredPeopleList().add(insuredPeople.toInsuredPeopleBean());
            }
        }

        if(localPolicy.loanCoverage != null){
            fullLifePolicy.setLoanCoverage(localPolicy.loanCoverage.toLoanCoverageBean());
        }

        return fullLifePolicy;
    }

    /**
     * Medical is the only kind that copies the top-level certificate; like life it carries
     * insured_people, but it has no properties and no premium or loan objects.
     */
    public FullMedicalPolicy toFullMedicalPolicy(){
        FullMedicalPolicy fullMedicalPolicy = new FullMedicalPolicy();
        fullMedicalPolicy.setCertificate(localPolicy.certificate);
        fullMedicalPolicy.setCategory(localPolicy.category);
        fullMedicalPolicy.setType(localPolicy.type);
        fullMedicalPolicy.setPolicy(localPolicy.policy);
        fullMedicalPolicy.setContractor(localPolicy.contractor);
        fullMedicalPolicy.setHasPendingPayments(localPolicy.has_pending_payments);
        fullMedicalPolicy.setImage(localPolicy.image);
        fullMedicalPolicy.setValidSince(DateUtils.parseDate(localPolicy.valid_since, "dd/MM/yyyy"));
        fullMedicalPolicy.setValidUntil(DateUtils.parseDate(localPolicy.valid_until, "dd/MM/yyyy"));
        fullMedicalPolicy.setHasHomeAssistance(localPolicy.has_home_assistance);
        fullMedicalPolicy.setDeductibles(localPolicy.deductibles);
        fullMedicalPolicy.setCanSeeIncidents(localPolicy.can_see_incidents);
        fullMedicalPolicy.setUrlNumber(localPolicy.urlNumber);

        if(localPolicy.insuredPeopleList != null){
            for(InsuredPeople insuredPeople : localPolicy.insuredPeopleList){
                fullMedicalPolicy.getInsuredPeopleList().add(insuredPeople.toInsuredPeopleBean());
            }
        }

        return fullMedicalPolicy;
    }

    public void validatePolicyDetails() throws ApiErrorException, EmptyResponseException {
        // Base validation runs first, so an API error is reported before a missing policy becomes
        // EmptyResponseException.
        validate();

        if(localPolicy != null)
            return;

        throw new EmptyResponseException();
    }

    //class for JSON mapping
    class Policy{
        /**
         * Superset of the fields for all three policy kinds; each converter reads only its own
         * subset.
         */
        @SerializedName("category")
        protected String category;
        @SerializedName("type")
        protected String type;
        @SerializedName("policy")
        protected String policy;
        @SerializedName("contractor")
        protected String contractor;
        @SerializedName("has_pending_payments")
        protected boolean has_pending_payments;
        @SerializedName("image")
        protected String image;
        @SerializedName("valid_since")
        protected String valid_since;
        @SerializedName("valid_until")
        protected String valid_until;
        @SerializedName("has_home_assistance")
        protected boolean has_home_assistance;
        /**
         * deductibles is a list of strings here and in InsuredProperties but a single string in
         * InsuredPeople, so the JSON must match each shape.
         */
        @SerializedName("deductibles")
        protected List<String> deductibles;
        /**
         * can_see_incidents is boxed and can pass through as null, while has_pending_payments and
         * has_home_assistance are primitives that read false when never set.
         */
        @SerializedName("can_see_incidents")
        protected Boolean can_see_incidents;
        @SerializedName("url_number")
        protected String urlNumber;
        @SerializedName("premium_contributed")
        protected PremiumContributed premiumContributed;
        @SerializedName("loan_coverage")
        protected LoanCoverage loanCoverage;
        @SerializedName("insured_properties")
        protected List<InsuredProperties> insuredPropertiesList;
        @SerializedName("insured_people")
        protected List<InsuredPeople> insuredPeopleList;
        @SerializedName("certificate")
        protected String certificate;
    }

    //class for JSON mapping
    class InsuredPeople{
        @SerializedName("insured")
        protected String insured;
        @SerializedName("certificate")
        protected String certificate;
        @SerializedName("has_pending_payments")
        protected boolean has_pending_payments;
        @SerializedName("image")
        protected String image;
        @SerializedName("valid_since")
        protected String valid_since;
        @SerializedName("valid_until")
        protected String valid_until;
        @SerializedName("deductibles")
        protected String deductibles;
        @SerializedName("can_see_incidents")
        protected Boolean can_see_incidents;
        @SerializedName("coverages")
        protected List<InsuredPeopleCoverages> coveragesList;

        /**
         * Copies one insured person, then appends each coverage in reply order; a null coverages
         * list leaves the bean's list as created.
         */
        public InsuredPeopleBean toInsuredPeopleBean(){
            InsuredPeopleBean bean = new InsuredPeopleBean();
            bean.setInsured(insured);
            bean.setCertificate(certificate);
            bean.setHasPendingPayments(has_pending_payments);
            bean.setImage(image);
            bean.setValidSince(DateUtils.parseDate(valid_since, "dd/MM/yyyy"));
            bean.setValidUntil(DateUtils.parseDate(valid_until, "dd/MM/yyyy"));
            bean.setDeductibles(deductibles);
            bean.setCanSeeIncidents(can_see_incidents);

            if(coveragesList != null){
                for(InsuredPeopleCoverages coverages: coveragesList){
                    bean.getCoveragesList().add(coverages.toInsuredPeopleCoverages());
                }
            }

            return bean;
        }
    }

    //class for JSON mapping
    class InsuredPeopleCoverages{
        @SerializedName("name")
        protected String name;
        /**
         * amount stays the string sent; no numeric parsing happens, so the reply's formatting
         * reaches the bean unchanged.
         */
        @SerializedName("amount")
        protected String amount;

        public InsuredPeopleBean.Coverages toInsuredPeopleCoverages(){
            InsuredPeopleBean.Coverages coverages = new InsuredPeopleBean.Coverages();
            coverages.setName(name);
            coverages.setAmount(amount);

            return coverages;
        }
    }

    //class for JSON mapping
    class InsuredProperties{
        @SerializedName("certificate")
        protected String certificate;
        /**
         * plate_number exists only on properties; insured people carry an insured name instead.
         */
        @SerializedName("plate_number")
        protected String plate_number;
        @SerializedName("title")
        protected String title;
        @SerializedName("subtitle")
        protected String subtitle;
        @SerializedName("has_pending_payments")
        protected boolean has_pending_payments;
        @SerializedName("image")
        protected String image;
        @SerializedName("valid_since")
        protected String valid_since;
        @SerializedName("valid_until")
        protected String valid_until;
        @SerializedName("deductibles")
        protected List<String> deductibles;
        @SerializedName("can_see_incidents")
        protected Boolean can_see_incidents;
        @SerializedName("coverages")
        protected List<InsuredPropertiesCoverages> coveragesList;

        /**
         * Same pattern as toInsuredPeopleBean, adding plate number, title and subtitle, with
         * coverages converted through toInsuredPropertyCoverages.
         */
        public InsuredPropertiesBean toInsuredPropertiesBean(){
            InsuredPropertiesBean bean = new InsuredPropertiesBean();
            bean.setCertificate(certificate);
            bean.setPlateNumber(plate_number);
            bean.setTitle(title);
            bean.setSubtitle(subtitle);
            bean.setHasPendingPayments(has_pending_payments);
            bean.setImage(image);
            bean.setValidSince(DateUtils.parseDate(valid_since, "dd/MM/yyyy"));
            bean.setValidUntil(DateUtils.parseDate(valid_until, "dd/MM/yyyy"));
            bean.setDeductibles(deductibles);
            bean.setCanSeeIncidents(can_see_incidents);

            if(coveragesList != null){
                for(InsuredPropertiesCoverages coverages : coveragesList){
                    bean.getCoveragesList().add(coverages.toInsuredPropertyCoverages());
                }
            }

            return bean;
        }
    }

    //class for JSON mapping
    class InsuredPropertiesCoverages{
        @SerializedName("name")
        protected String name;
        /**
         * Kept as a string for the same reason as the people coverage amount.
         */
        @SerializedName("amount")
        protected String amount;

        public InsuredPropertiesBean.Coverages toInsuredPropertyCoverages(){
            InsuredPropertiesBean.Coverages coverages = new InsuredPropertiesBean.Coverages();
            coverages.setName(name);
            coverages.setAmount(amount);

            return coverages;
        }
    }

    //class for JSON mapping
    class PremiumContributed{
        @SerializedName("currency")
        protected String currency;
        /**
         * The JSON key percentage feeds a field spelled percentaje, which goes to setPercentaje;
         * the Java name follows the bean setter, not the JSON key.
         */
        @SerializedName("percentage")
        protected double percentaje;
        @SerializedName("covered")
        protected double covered;
        @SerializedName("periodicity")
        protected String periodicity;
        @SerializedName("goal")
        protected double goal;

        /**
         * Copies the five values unchanged; no ratio between covered and goal is computed, so
         * percentaje is only what the reply sent.
         */
        public FullLifePolicy.PremiumContributedBean toPremiumContributedBean(){
            FullLifePolicy.PremiumContributedBean bean = new FullLifePolicy.PremiumContributedBean();
            bean.setCovered(covered);
            bean.setGoal(goal);
            bean.setPercentaje(percentaje);
            bean.setCurrency(currency);
            bean.setPeriodicity(periodicity);
            return bean;
        }
    }

    //class for JSON mapping
    class LoanCoverage{
        @SerializedName("currency")
        protected String currency;
        /**
         * Unlike PremiumContributed, this holder has total instead of goal; all amounts are
         * doubles copied without rounding.
         */
        @SerializedName("percentage")
        protected double percentage;
        @SerializedName("covered")
        protected double covered;
        @SerializedName("total")
        protected double total;
        @SerializedName("periodicity")
        protected String periodicity;

        /**
         * Plain copy into LoanCoverageBean; only toFullLifePolicy calls it.
         */
        public LoanCoverageBean toLoanCoverageBean(){
            LoanCoverageBean bean = new LoanCoverageBean();
            bean.setPercentage(percentage);
            bean.setCovered(covered);
            bean.setTotal(total);
            bean.setCurrency(currency);
            bean.setPeriodicity(periodicity);
            return bean;
        }
    }

}
