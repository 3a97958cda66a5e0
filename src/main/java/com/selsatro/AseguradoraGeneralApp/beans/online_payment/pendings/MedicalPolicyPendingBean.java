/*
 * Pending-payment entry for a medical policy that holds a list of FeeBean items. It totals and
 * counts the selected items, converts one fee to quetzals, and writes an amount back into the
 * field that matches a fee's currency. Unlike the damage and life entries, it receives its parent
 * through its public constructor and exposes a setter for its fee list.
 */
package com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings;

import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;

import java.util.List;

public class MedicalPolicyPendingBean
        extends APolicyPendingBean
{


    /**
     * Null until setFees runs; both loops treat null as having no fees.
     */
    protected List<FeeBean> fees = null;


    public MedicalPolicyPendingBean (OPayPendingPaymentsFeesBean parentOPayPendingPaymentsFeesBean) {
        super(parentOPayPendingPaymentsFeesBean);
    }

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
                        // Any selected fee that is not in quetzals, including one with an
                        // unrecognised sign, adds its dollar amount.
                        dollarsFees += eachFeeBean.getAmountDollars();
                    }
                }
            }
        }

        // If any quetzal amount was found, the dollar sum is dropped. Selected Q100 and $10 give
        // 100, while $10 and $5 at a rate of 7.8 give 117.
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
     * @see OPayPendingPaymentsFeesBean#getExchangeRate()
     */
    public double computeFeeAmount (final FeeBean feeBean) {
        if (feeBean == null) {
            return 0d;
        }

        // A sign that is neither Q nor $ leaves 0. For example, Q150 gives 150, and $20 at a rate
        // of 7.8 gives 156.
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
     * Stores the amount unconverted, in whichever field matches the fee's sign: amount for Q,
     * amountDollars for $. A null fee, or a sign that matches neither, changes nothing.
     */
    public void setFeeAmount (final FeeBean feeBean, final double amount) {
        if (feeBean == null) {
            return;
        }

        if (feeBean.isQuetzal()) {
            feeBean.setAmount(amount);
        } else if (feeBean.isDollar()) {
            feeBean.setAmountDollars(amount);
        }
    }

    public void setFees (List<FeeBean> fees) {
        this.fees = fees;
    }

}
