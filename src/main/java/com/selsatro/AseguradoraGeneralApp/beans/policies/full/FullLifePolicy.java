/*
 * Life-policy detail that adds a list of insured people, an optional summary of the contributed
 * premium and an optional loan coverage. The nested PremiumContributedBean holds covered and goal
 * amounts with a percentage, a currency and a periodicity.
 */
package com.selsatro.AseguradoraGeneralApp.beans.policies.full;

import java.util.ArrayList;
import java.util.List;

import base.IncidentItem;

public class FullLifePolicy
        extends AFullPolicy
{


    /**
     * Null until setPremiumContributed runs, so readers must check for it.
     */
    protected PremiumContributedBean premiumContributed = null;
    /**
     * There is no setter, so callers add people to the list returned by getInsuredPeopleList.
     */
    protected List<InsuredPeopleBean> insuredPeopleList = new ArrayList<InsuredPeopleBean>();
    /**
     * Null until setLoanCoverage runs.
     */
    protected LoanCoverageBean loanCoverage = null;

    /**
     * Stores covered, goal and percentaje as given. Nothing here derives the percentage from the
     * other two, so whoever fills the bean must keep them consistent.
     */
    public static class PremiumContributedBean
            extends IncidentItem
    {


        protected double covered, goal;
        protected double percentaje;
        protected String currency, periodicity;


        @Override
        public Object clone () {
            return null;
        }

        public double getCovered () {
            return covered;
        }

        public String getCurrency () {
            return currency;
        }

        public double getGoal () {
            return goal;
        }

        public double getPercentaje () {
            return percentaje;
        }

        public String getPeriodicity () {
            return periodicity;
        }

        public void setCovered (double covered) {
            this.covered = covered;
        }

        public void setCurrency (String currency) {
            this.currency = currency;
        }

        public void setGoal (double goal) {
            this.goal = goal;
        }

        public void setPercentaje (double percentaje) {
            this.percentaje = percentaje;
        }

        public void setPeriodicity (String periodicity) {
            this.periodicity = periodicity;
        }

    }

    public FullLifePolicy () {}

    public List<InsuredPeopleBean> getInsuredPeopleList () {
        return insuredPeopleList;
    }

    public LoanCoverageBean getLoanCoverage () {
        return loanCoverage;
    }

    public PremiumContributedBean getPremiumContributed () {
        return premiumContributed;
    }

    public void setLoanCoverage (LoanCoverageBean loanCoverage) {
        this.loanCoverage = loanCoverage;
    }

    public void setPremiumContributed (PremiumContributedBean premiumContributed) {
        this.premiumContributed = premiumContributed;
    }

}
