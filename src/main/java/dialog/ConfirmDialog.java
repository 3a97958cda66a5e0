/*
 * Builds a dialog from a layout that shows the fee's currency sign and an editable amount,
 * prefilled from getAmountDollars when the fee isDollar and from getAmount otherwise. Cancel
 * dismisses the dialog and reports false. OK parses the input, writes it to the policy through
 * setFeeAmount, dismisses the dialog and reports true. Only these two buttons reach the callback,
 * so closing the dialog another way, such as with Back, reports nothing.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.MedicalPolicyPendingBean;

import java.util.Locale;

import callbacks.ConfirmCallback;

/**
 * Edits the amount of one fee in the fee's own currency. OK stores the amount on the policy and
 * reports true; Cancel leaves the fee as it was and reports false.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity, final ConfirmCallback callback,
                         final MedicalPolicyPendingBean policy, final FeeBean fee) {
        super(activity);
        // The content view must be set before the findViewById calls below, which search it.
        setContentView(R.layout.dialog_edit_fee_amount);

        TextView sign = (TextView) findViewById(R.id.tvSign);
        final EditText amountInput = (EditText) findViewById(R.id.etAmount);
        TextView cancel = (TextView) findViewById(R.id.tvCancel);
        TextView ok = (TextView) findViewById(R.id.tvOk);

        // Prefilled with two decimals and '.' as the decimal point, e.g. 1234.5 gives "1234.50".
        sign.setText(fee.getCurrencySign());
        double amount = fee.isDollar() ? fee.getAmountDollars() : fee.getAmount();
        // Locale.ENGLISH matches Double.parseDouble, which accepts only '.', so an untouched value
        // parses back on OK.
        amountInput.setText(String.format(Locale.ENGLISH, "%.2f", amount));
        // Selected so the first keystroke replaces the whole amount.
        amountInput.selectAll();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onConfirm(Boolean.FALSE);
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double edited;
                try {
                    // Blank or non-numeric text throws here. The error then shows on the field and
                    // the dialog stays open, with nothing stored and no callback.
                    edited = Double.parseDouble(amountInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    amountInput.setError(getContext().getString(R.string.opay_invalid_amount));
                    return;
                }
                // Stored before the callback runs, so the listener already sees the new amount on
                // the policy.
                policy.setFeeAmount(fee, edited);
                dismiss();
                callback.onConfirm(Boolean.TRUE);
            }
        });
    }
}
