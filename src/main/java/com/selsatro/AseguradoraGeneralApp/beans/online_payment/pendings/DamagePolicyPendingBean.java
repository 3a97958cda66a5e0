/*
 * Pending-payment entry for a damage policy that holds a list of FeeBean items. It totals and
 * counts the selected items, and it converts single fees to quetzals with the parent's exchange
 * rate.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings;

import java.util.List;

public class DamagePolicyPendingBean
        extends APolicyPendingBean
{


    /**
     * May be null; both loops treat null as having no fees.
     */
    protected List<FeeBean> fees;


    @Override
    public Object clone () {
        return null;
    }

    @Override
    public double computeTotalAmount () {
        double quetzalsFees = 0;
        double dollarsFees = 0;

        if (fees != null) {
            for (final FeeBean eachFeeBean : fees) {
                if (eachFeeBean.isSelected()) {
                    if (eachFeeBean.isQuetzal()) {
                        quetzalsFees += eachFeeBean.getAmount();
                    } else {
                        // Every selected fee whose sign is not Q, including an unrecognised sign,
                        // adds its dollar amount here.
                        dollarsFees += eachFeeBean.getAmountDollars();
                    }
                }
            }
        }

        // Once any quetzal amount is found, the dollar sum is left out of the result. Selected
        // Q100 and $10 give 100, while $10 and $5 at a rate of 7.8 give 15 × 7.8 = 117.
        if (quetzalsFees == 0) {
            return dollarsFees * parentOPayPendingPaymentsFeesBean.getExchangeRate();
        }

        return quetzalsFees;
    }

    @Override
    public int countPendingFees () {
        int count = 0;
        if (fees != null) {
            for (final FeeBean eachFeeBean : fees) {
                if (eachFeeBean.isSelected()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Returns the expressed amount in Quetzals for a {@code FeeBean}
     *
     * @param feeBean {@code FeeBean} to be processed.
     * @return The amount in Quetzals.
     * @see FeeBean#getAmount()
     * @see FeeBean#getAmountDollars()
     * @see FeeBean#isQuetzal()
     * @see FeeBean#isDollar()
     */
    public double computeFeeAmount (final FeeBean feeBean) {
        if (feeBean == null) {
            return 0d;
        }

        // A sign that is neither Q nor $ keeps this 0, whereas computeTotalAmount counts it as
        // dollars. For example, $20 at a rate of 7.8 gives 156.
        double amount = 0d;
        if (feeBean.isQuetzal()) {
            amount = feeBean.getAmount();
        } else if (feeBean.isDollar()) {
            amount = feeBean.getAmountDollars() * parentOPayPendingPaymentsFeesBean.getExchangeRate();
        }

        return amount;
    }

    public List<FeeBean> getFees () {
        return fees;
    }

    /**
     * Hands the base class a null parent, so the protected parent field must be assigned before
     * any dollar conversion.
     */
    protected DamagePolicyPendingBean () {
        super(null);
    }

}
