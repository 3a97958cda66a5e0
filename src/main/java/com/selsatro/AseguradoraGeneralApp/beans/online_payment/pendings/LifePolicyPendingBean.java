/*
 * Pending-payment entry for a life policy that holds at most one loan fee and one planned premium
 * instead of a list. Totals and counts cover whichever of the two are present and selected. The
 * per-item methods convert each one to quetzals by its currency sign, using the parent's exchange
 * rate.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings;

public class LifePolicyPendingBean
        extends APolicyPendingBean
{


    /**
     * Either item may be null, and every method here checks for that before use.
     */
    protected LoanFeeBean loanFee;
    protected PlannedPremiumBean plannedPremium;


    @Override
    public Object clone () {
        return null;
    }

    @Override
    public double computeTotalAmount () {

        // only the dollar amounts are summed, then converted with the exchange rate
        double amount = 0;

        if (this.plannedPremium != null && this.plannedPremium.isSelected()) {
            this.plannedPremium.getAmount();
            // Adds the dollar amount whatever the item's sign. getAmountDollars returns a Double,
            // so a null value throws NullPointerException when it is unboxed.
            amount += this.plannedPremium.getAmountDollars();
        }
        if (this.loanFee != null && this.loanFee.isSelected()) {
            this.loanFee.getAmount();
            amount += this.loanFee.getAmountDollars();
        }

        // A selected premium of $50 and a selected loan fee of $30 at a rate of 7.8 give 80 × 7.8
        // = 624.
        return amount * parentOPayPendingPaymentsFeesBean.getExchangeRate();
    }

    @Override
    public int countPendingFees () {
        int count = 0;

        if (this.plannedPremium != null && this.plannedPremium.isSelected()) {
            count++;
        }
        if (this.loanFee != null && this.loanFee.isSelected()) {
            count++;
        }

        // The result is always 0, 1 or 2.
        return count;
    }

    /**
     * Returns the expressed amount in Quetzals
     *
     * @see #getLoanFee()
     * @see LoanFeeBean#isQuetzal()
     * @see LoanFeeBean#getAmount()
     * @see LoanFeeBean#isDollar()
     * @see LoanFeeBean#getAmountDollars()
     */
    public double computeLoanFeeAmount () {
        if (this.loanFee == null) {
            return 0d;
        }

        // A Q sign uses the amount unchanged and a $ sign multiplies the dollar amount by the
        // rate, so $30 at 7.8 gives 234. Any other sign, including one with spaces around it since
        // nothing trims, leaves 0.
        double amount = 0d;
        if (this.loanFee.isQuetzal()) {
            amount = this.loanFee.getAmount();
        } else if (this.loanFee.isDollar()) {
            amount = this.loanFee.getAmountDollars() * parentOPayPendingPaymentsFeesBean.getExchangeRate();
        }

        return amount;
    }

    /**
     * Returns the expressed amount in Quetzals
     *
     * @see #getPlannedPremium()
     * @see PlannedPremiumBean#isQuetzal()
     * @see PlannedPremiumBean#getAmount()
     * @see PlannedPremiumBean#isDollar()
     * @see PlannedPremiumBean#getAmountDollars()
     */
    public double computePlannedPremiumAmount () {
        if (this.plannedPremium == null) {
            return 0d;
        }

        // Follows the same sign rules as computeLoanFeeAmount, applied to the planned premium.
        double amount = 0d;
        if (this.plannedPremium.isQuetzal()) {
            amount = this.plannedPremium.getAmount();
        } else if (this.plannedPremium.isDollar()) {
            amount = this.plannedPremium.getAmountDollars() * parentOPayPendingPaymentsFeesBean.getExchangeRate();
        }

        return amount;
    }

    public LoanFeeBean getLoanFee () {
        return loanFee;
    }

    public PlannedPremiumBean getPlannedPremium () {
        return plannedPremium;
    }

    /**
     * Hands the base class a null parent, so the protected parent field must be set before any
     * dollar conversion.
     */
    protected LifePolicyPendingBean () {
        super(null);
    }

}
