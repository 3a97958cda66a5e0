/*
 * Renders each pending fee as a list row with its amount in its own currency, its due or period
 * text, an optional info line, a selection checkbox and, for some fee types, an edit icon. Tapping
 * the edit icon opens a dialog whose OK handler parses the typed amount and passes it to
 * applyAmountChange, which rewrites both the quetzal and dollar amounts of the fee using the
 * adapter's rate. It then posts a ValueHolder carrying "Edit fee" on the default EventBus so a
 * subscriber can recompute totals. Checkbox changes write the selection into the bean and then
 * report the fee and row position to the FeeSelectionListener, which must be set before any row is
 * toggled.
 */
package com.selsatro.AseguradoraGeneralApp.ui.policies.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import adapters.BaseViewHolder;
import app.common.DateUtils;
import app.common.NumberFormatUtils;
import app.common.ValueHolder;
import app.util2.DecimalInputWatcherWithListener;
import app.util2.ValueChangeListener;
import base.IncidentItem;

public class PaymentFeeAdapter extends BaseAdapter {

    /**
     * Quetzals per dollar: multiplied to turn dollars into quetzals, divided to turn quetzals into
     * dollars.
     */
    private double rate;
    private Activity activity;
    /**
     * Shared by all rows and replaced each time an edit icon is tapped, so it always refers to the
     * most recently opened edit dialog.
     */
    private Dialog editDialog;
    private FeeSelectionListener feeSelectionListener = null;

    public PaymentFeeAdapter(Context context, AdapterListener adapterListener, double rate, Activity activity) {
        super(context, adapterListener, R.layout.item_loan);
        this.rate = rate;
        this.activity = activity;
    }

    /**
     * Called after the edit dialog is cancelled: clears focus in the host activity and sets its
     * window to keep the soft keyboard hidden.
     */
    public void hideKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Callback for check changes on a fee
     */
    public interface FeeSelectionListener {
        void onFeeChecked(FeeBean fee, int position);
    }

    public void setFeeSelectionListener(FeeSelectionListener listener) {
        feeSelectionListener = listener;
    }


    /**
     * Sets the editing value to the fee
     *
     * @param fee
     * @param amount
     */
    public void applyAmountChange(FeeBean fee, double amount) {
        // The typed amount is in the fee's own currency and both stored amounts are rewritten from
        // it; with a rate of 7.8, a dollar fee edited to 10 gets amount 78 and amountDollars 10,
        // and a quetzal fee edited to 78 gets amountDollars 10. A fee that is neither quetzal nor
        // dollar is left unchanged, and a rate of zero gives an infinite or NaN dollar amount for
        // quetzal fees.
        if (fee == null) {
            return;
        }
        if (fee.isQuetzal()) {
            fee.setAmount(amount);
            amount = amount / rate;
        } else if (fee.isDollar()) {
            fee.setAmount(amount * rate);
        } else {
            return;
        }
        fee.setAmountDollars(amount);
    }

    /**
     * Fee ViewHolder
     */
    public class FeeViewHolder extends BaseViewHolder {

        /**
         * Null until bind runs; the click handlers created in bind read whatever fee the holder
         * holds when they fire.
         */
        protected FeeBean fee = null;
        protected FeeBean boundFee = new FeeBean();
        protected TextView descriptionText, periodText, amountText, convertedAmountText, infoText;
        protected AppCompatCheckBox checkBox;
        protected ImageView overdueIcon;  //vencida
        protected ImageView editIcon;
        /**
         * Read from the amount field each time OK is pressed in the edit dialog.
         */
        protected Double editedAmount;

        public FeeViewHolder(View view) {
            super(view);
            descriptionText = (TextView) view.findViewById(R.id.tvDescription);
            periodText = (TextView) view.findViewById(R.id.tvPeriod);
            amountText = (TextView) view.findViewById(R.id.tvAmount);
            convertedAmountText = (TextView) view.findViewById(R.id.tvAmount2);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.cbCheck);
            overdueIcon = (ImageView) view.findViewById(R.id.ivVencida);
            editIcon = (ImageView) view.findViewById(R.id.ivEdit);
            infoText = (TextView) view.findViewById(R.id.tvInfo);
        }

        @Override
        public IncidentItem getItem() {
            return fee;
        }

        @Override
        public void bind(IncidentItem item) {
            fee = (FeeBean) item;
            boundFee = fee;

            // Dollar fees show dollars first and the quetzal equivalent on a second line; any
            // other sign shows only the quetzal amount and hides that line.
            if (fee.getCurrencySign().equals("$")) {
                amountText.setText("$" + NumberFormatUtils.formatTwoDecimals(fee.getAmountDollars()));
                convertedAmountText.setVisibility(View.VISIBLE);
                convertedAmountText.setText(context.getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(fee.getAmount()));
            } else {
                amountText.setText(context.getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(fee.getAmount()));
                convertedAmountText.setVisibility(View.GONE);
            }

            if (!fee.isTraditionalType()) {
                editIcon.setVisibility(View.GONE);
            } else {
                editIcon.setVisibility(View.VISIBLE);
            }


            // Uses "n/total" only when both numbers are non-zero, for example "Cuota 3/12";
            // otherwise the fee's own label is shown.
            if (fee.getNumber() != 0 && fee.getTotal() != 0) {
                descriptionText.setText("Cuota " + fee.getNumber() + "/" + fee.getTotal());
            } else {
                descriptionText.setText(fee.getFeeLabel());
            }

            periodText.setVisibility(View.VISIBLE);
            // An expired fee always shows its due date with the overdue icon, even when it is
            // numbered.
            if (fee.isExpired()) {
                periodText.setText("Vencida: " + DateUtils.formatDateUpper(fee.getDueDate()));
                overdueIcon.setVisibility(View.VISIBLE);
            } else if (fee.getNumber() != 0 && fee.getTotal() != 0) {
                periodText.setText("Vence: " + DateUtils.formatDateUpper(fee.getDueDate()));
                overdueIcon.setVisibility(View.GONE);
            } else {
                periodText.setText(fee.getPeriodicity());
                overdueIcon.setVisibility(View.GONE);
            }

            // Planned premium and loan fees always show the edit icon, overriding the
            // traditional-type check above, and move the periodicity into the info line while
            // hiding the period line.
            if (fee.getFeeType().equals("planned_premium") || fee.getFeeType().equals("loan_fee")) {
                editIcon.setVisibility(View.VISIBLE);
                infoText.setText(fee.getPeriodicity());
                infoText.setVisibility(View.VISIBLE);
                periodText.setVisibility(View.GONE);
            } else if (fee.getCertificate() != null && !fee.getCertificate().isEmpty()) {
                infoText.setText("Cert. " + fee.getCertificate() + " / " + fee.getContractor());
                infoText.setVisibility(View.VISIBLE);
            } else {
                infoText.setVisibility(View.GONE);
            }


            // A new listener replaces the old one on every bind, so a recycled row edits the fee
            // it is currently bound to.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Create a new dialog
                    editDialog = new Dialog(PaymentFeeAdapter.this.context);
                    editDialog.setContentView(R.layout.dialog_edit_planned_premium);
                    // Components
                    final TextView sign = (TextView) editDialog.findViewById(R.id.tvSign);
                    final EditText amountInput = (EditText) editDialog.findViewById(R.id.etAmount);
                    final TextView cancel = (TextView) editDialog.findViewById(R.id.tvCancel);
                    final TextView ok = (TextView) editDialog.findViewById(R.id.tvOk);
                    sign.setText(fee.getCurrencySign());

                    // Prefill field
                    if (fee.getCurrencySign().equals("$")) {
                        // Locale.ENGLISH formatting with two decimals gives a point separator,
                        // e.g. 1234.5 becomes "1234.50", which Double.parseDouble can read back on
                        // OK.
                        String initialAmount = String.format(Locale.ENGLISH, "%.2f", fee.getAmountDollars());
                        amountInput.setText(initialAmount.replaceAll(",", "."));
                        // Selecting the prefilled text lets the first keystroke replace it.
                        amountInput.selectAll();
                    } else if (fee.getCurrencySign().equals("Q")) {
                        String initialAmount = String.format(Locale.ENGLISH, "%.2f", fee.getAmount());
                        amountInput.setText(initialAmount.replaceAll(",", "."));
                        amountInput.selectAll();
                    }

                    //Listeners from components
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (amountInput != null) {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(amountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            editDialog.dismiss();
                            hideKeyboard();
                        }
                    });
                    amountInput.addTextChangedListener(new DecimalInputWatcherWithListener(amountInput, 10, 2,
                            new ValueChangeListener() {
                                @Override
                                public void onValueChanged(String value) {
                                    // The watcher only limits the digits; OK reads the amount
                                    // from the field.
                                }
                            }));
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty field throws and the catch shows the invalid-format
                            // message instead of updating the fee.
                            try {
                                editedAmount = Double.parseDouble(amountInput.getText().toString());
                                // Update fee on the adapter
                                getAdapter().applyAmountChange(fee, editedAmount);


                                // Update the amounts shown
                                amountText.setText(fee.getCurrencySign() + NumberFormatUtils.formatTwoDecimals(editedAmount));
                                // The converted line is visible only for dollar fees, where
                                // editedAmount times rate equals the quetzal amount stored by
                                // applyAmountChange.
                                convertedAmountText.setText(context.getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(editedAmount * rate));

                                if (amountInput != null) {
                                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(amountInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                editDialog.dismiss();

                                // Issue the broadcast event
                                ValueHolder obj = new ValueHolder();
                                obj.setValue("Edit fee");
                                // PendingPaymentsActivity subscribes to ValueHolder on the main
                                // thread and recalculates the payable total when it sees this
                                // value.
                                EventBus.getDefault().post(obj);
                            } catch (Exception e) {

                                // Show an error message
                                final Dialog errorDialog = new Dialog(PaymentFeeAdapter.this.context);
                                // The edit dialog stays open behind the error so the user can
                                // correct the amount.
                                errorDialog.setContentView(R.layout.dialog_generic_message);
                                final TextView tvTitle = (TextView) errorDialog.findViewById(R.id.tvTitle);
                                final TextView tvBody = (TextView) errorDialog.findViewById(R.id.tvBody);
                                final TextView tvOk = (TextView) errorDialog.findViewById(R.id.tvOk);

                                tvTitle.setText("Monto");
                                tvBody.setText("El monto no tiene un formato válido.");

                                tvOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        errorDialog.dismiss();
                                    }
                                });
                                errorDialog.show();
                            }
                        }
                    });
                    editDialog.show();
                }
            });


            // Asignación del valor del check
            // The previous listener is removed first, so a rebind during layout (after updateItem)
            // does not fire it and notify the adapter again.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(fee.isSelected());

            // Definir el listener del check
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The bean is updated before the listener runs, so code walking the fee list
                    // sees the new selection.
                    fee.setSelected(isChecked);

                    feeSelectionListener.onFeeChecked(fee, getAdapterPosition());
                }
            });
        }

        /**
         * Gives the anonymous click handlers inside the holder a direct reference to the outer
         * adapter.
         */
        final PaymentFeeAdapter getAdapter() {
            return PaymentFeeAdapter.this;
        }
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new FeeViewHolder(view);
    }
}
