/*
 * Lists the pending fees of the fetched policies, lets the user pick which ones to pay and then
 * hands off to card payment. onCreate binds the views, shows a loading layout and asks the
 * presenter to fetch fees; the presenter answers through showFees or showError. showFees adds a
 * card only for medical policies. Traditional fees go into a RecyclerView through FeesAdapter, and
 * the other fees go into inflated rows. Each selection change refreshes the card's header total
 * and, through updateTotal, a grand total read from the presenter; that grand total also decides
 * whether the next button shows.
 */
package com.selsatro.AseguradoraGeneralApp.ui.online_payment.pendings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.EventSubscriber;
import app.common.BaseActivity;
import app.common.NumberFormatUtils;
import app.payment.OnlinePaymentPresenter;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsFeesBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.APolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.FeeBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.pendings.MedicalPolicyPendingBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomCheckBox;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import callbacks.ConfirmCallback;
import dialog.ConfirmDialog;
import app.events.ErrorEvent;

import java.util.ArrayList;
import java.util.List;

public class OPayPendingsActivity extends BaseActivity implements OnlinePaymentPresenter.OnlinePaymentView{

    private LinearLayout loadingLayout;
    private ScrollView contentScroll;
    private OnlinePaymentPresenter presenter;
    private CustomTextView policyDescriptionView;
    private LinearLayout feesContainer;
    private CustomTextViewBold totalView;
    private LinearLayout exchangeRateLayout;
    private CustomTextView rateView;
    private CustomButton nextButton;
    /**
     * Set by showFees from the fetched data. It feeds the rate label and converts dollar amounts
     * after a fee is edited.
     */
    private double exchangeRate;
    /**
     * Stays true until the first showFees call reaches its end. It chooses the arrow icon for
     * collapsed cards.
     */
    private boolean firstLoad = true;
    private CustomTextViewBold toolbarTitleView;
    /**
     * The last value computed by updateTotal.
     */
    private double total = 0.00d;

    /**
     * Returns the field assigned in onCreate, so the result is null before that assignment runs.
     */
    @Override
    public EventSubscriber createPresenter() {
        return this.presenter;
    }

    @Override
    protected void onBusEvent(Object o, Object o1) {

    }

    @Override
    public void showMessage(int i) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Must run after setContentView. The loading, content and total helpers all rely on these
     * fields.
     */
    private void bindViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.lyWait);
        contentScroll = (ScrollView) findViewById(R.id.lyContent);
        policyDescriptionView = (CustomTextView) findViewById(R.id.tvPolicyDescription);
        rateView = (CustomTextView) findViewById(R.id.tvRate);
        exchangeRateLayout = (LinearLayout) findViewById(R.id.lyExchangeRate);
        feesContainer = (LinearLayout) findViewById(R.id.lyFeesContainer);
        totalView = (CustomTextViewBold) findViewById(R.id.tvTotalPagar);
        nextButton = (CustomButton) findViewById(R.id.btNext);
    }

    @Override
    public void onRegistrationError(ErrorEvent serviceError) {
    }

    /**
     * Hides the content while the fetch runs. showContent reverses both changes.
     */
    private void showLoading8(){
        loadingLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.GONE);
    }

    /**
     * Builds one item_loan row per non-traditional fee inside loanContentLayout. Traditional fees
     * are skipped here and handed to FeesAdapter instead, so no fee appears in both places.
     */
    private void addFeeRows(List<FeeBean> feesList,
                            LinearLayout loanContentLayout, MedicalPolicyPendingBean policy, CustomTextView totalAmount) {

        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (final FeeBean fee : feesList){

            if(fee.getFeeType().equals("traditional"))
                continue;

            View view = inflater.inflate(R.layout.item_loan, null, false);

            LinearLayout lyMain;
            TextView tvDescription, tvPeriod;
            final ImageView expired;
            final TextView amount, amount2;
            CheckBox check;
            TextView tvInfo;

            ImageView ivEdit;

            lyMain = (LinearLayout) view.findViewById(R.id.lyMain);
            tvDescription = (CustomTextViewBold) view.findViewById(R.id.tvDescription);
            tvPeriod = (CustomTextView) view.findViewById(R.id.tvPeriod);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            expired = (ImageView) view.findViewById(R.id.ivVencida);
            amount = (CustomTextView) view.findViewById(R.id.tvAmount);
            amount2 = (CustomTextView) view.findViewById(R.id.tvAmount2);
            check = (CustomCheckBox) view.findViewById(R.id.cbCheck);
            tvInfo = (CustomTextView) view.findViewById(R.id.tvInfo);

            tvDescription.setText(fee.getFeeLabel());
            // These rows show the periodicity, while the adapter's rows show a due date.
            tvPeriod.setText(fee.getPeriodicity());
            check.setChecked(fee.getSelected());

            // The info line is hidden in every row built here.
            tvInfo.setVisibility(View.GONE);

            if(fee.isExpired()){
                expired.setVisibility(View.VISIBLE);
            }else{
                expired.setVisibility(View.GONE);
            }

            // A dollar fee shows dollars first and quetzales second. Any other fee shows only
            // quetzales and hides the second line.
            if(fee.getCurrencySign().equals("$")){
                amount.setText("$" + NumberFormatUtils.formatTwoDecimals(fee.getAmountDollars()));
                amount2.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(fee.getAmount()));
            }else{
                amount.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(fee.getAmount()));
                amount2.setVisibility(View.GONE);
            }

            // The edit icon opens a ConfirmDialog for this policy and fee. On confirm, the row and
            // both totals are redrawn from the fee's current amounts.
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ConfirmDialog dialog = new ConfirmDialog(OPayPendingsActivity.this,
                            new ConfirmCallback() {
                                @Override
                                public void onConfirm(Boolean actionOK) {
                                    if (actionOK) {

                                        // After an edit, the quetzal line of a dollar fee is
                                        // computed as dollars times the exchange rate. For
                                        // example, $100.00 at a rate of 7.8 shows Q780.00. A sign
                                        // other than "$" or "Q" leaves the row text unchanged but
                                        // still refreshes the grand total.
                                        if (fee.getCurrencySign().equals("$")) {
                                            amount.setText("$" + NumberFormatUtils.formatTwoDecimals(fee.getAmountDollars()));
                                            amount2.setText("Q" + NumberFormatUtils.formatTwoDecimals(fee.getAmountDollars() * exchangeRate));
                                            totalAmount.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(policy.computeTotalAmount()));
                                        } else if (fee.getCurrencySign().equals("Q")) {
                                            amount.setText("Q" + NumberFormatUtils.formatTwoDecimals(fee.getAmount()));
                                            totalAmount.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(policy.computeTotalAmount()));
                                        }

                                        updateTotal();
                                    }

                                    // Runs whether the dialog was confirmed or cancelled.
                                    hideKeyboard();
                                }
                            }, policy, fee);
                    dialog.show();
                }
            });

            // These rows have no cascade: only this fee's flag changes, and then the card total
            // and the grand total refresh.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    fee.setSelected(b);

                    totalAmount.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(policy.computeTotalAmount()));
                    updateTotal();
                }
            });

            loanContentLayout.addView(view);
        }

    }

    /**
     * Keeps only traditional fees, in their original order, and updateFeeSelection relies on that
     * order for its indexes. An empty input gives an empty list.
     */
    private List<FeeBean> filterTraditional(List<FeeBean> feeList) {

        List<FeeBean> result = new ArrayList<>();

        for(FeeBean feeBean : feeList){

            if(feeBean.getFeeType().equals("traditional"))
                result.add(feeBean);
        }

        return result;
    }

    private void showContent(){
        loadingLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Any exception thrown while building shows an error dialog, and its OK button finishes the
     * activity. Policies that are not medical are looped over but never get a card.
     */
    @Override
    public void showFees(OPayPendingPaymentsFeesBean pendings){
        View view;
        LayoutInflater inflater;
        CustomTextView tvPolicy, tvTotal;
        RelativeLayout rlArrow;
        ImageView ivFlecha;
        LinearLayout lyRvContent, lyLoanContent;
        RecyclerView rv;

        try {
            // Counts dollar fees across all medical policies. A single one is enough to show the
            // exchange rate row.
            int dollars = 0;
            exchangeRate = pendings.getExchangeRate();

            // Runs before any card is built, so the grand total first reflects the fees as the
            // presenter holds them.
            updateTotal();

            inflater = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);

            for (final APolicyPendingBean policy : pendings.getPolicyPendingBeanList()) {

                view = inflater.inflate(R.layout.item_opay_pending_fees, null, false);

                tvPolicy = (CustomTextView) view.findViewById(R.id.tvPolicy);
                tvTotal = (CustomTextView) view.findViewById(R.id.tvTotal);
                rlArrow = (RelativeLayout) view.findViewById(R.id.rlArrow);
                ivFlecha = (ImageView) view.findViewById(R.id.ivFlecha);
                lyRvContent = (LinearLayout) view.findViewById(R.id.lyRvContent);
                lyLoanContent = (LinearLayout) view.findViewById(R.id.lyLoanContent);
                rv = (RecyclerView) view.findViewById(R.id.rv);

                ((SimpleItemAnimator) (rv.getItemAnimator())).setSupportsChangeAnimations(false);

                tvPolicy.setText(policy.getPolicy());
                tvTotal.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(policy.computeTotalAmount()));

                // Both sections start hidden, so every card starts collapsed.
                lyRvContent.setVisibility(View.GONE);
                lyLoanContent.setVisibility(View.GONE);

                if (policy instanceof MedicalPolicyPendingBean) {

                    // These final copies let the click listener and the adapter callback capture
                    // the views and the policy.
                    final MedicalPolicyPendingBean medPolicy = (MedicalPolicyPendingBean) policy;
                    final LinearLayout llRvContent = lyRvContent;
                    final LinearLayout llLoanContent = lyLoanContent;
                    final ImageView ivArrow = ivFlecha;
                    final CustomTextView totalAmount = tvTotal;
                    // The adapter's list: the cascade and the expand arrow use it too.
                    final List<FeeBean> traditionalFees = filterTraditional(medPolicy.getFees());

                    rlArrow.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Expanded collapses and shows the header total; collapsed expands and
                            // hides it. Expanding opens each section that holds fees, so mixed
                            // fee types are all shown.
                            if(llRvContent.getVisibility() == View.VISIBLE ||
                                    llLoanContent.getVisibility() == View.VISIBLE){

                                ivArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                        R.drawable.arrow_dropdown));

                                llRvContent.setVisibility(View.GONE);
                                llLoanContent.setVisibility(View.GONE);

                                totalAmount.setVisibility(View.VISIBLE);

                            }else{

                                ivArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                        R.drawable.arrow_up));

                                if (!traditionalFees.isEmpty())
                                    llRvContent.setVisibility(View.VISIBLE);
                                if (traditionalFees.size() < medPolicy.getFees().size())
                                    llLoanContent.setVisibility(View.VISIBLE);

                                totalAmount.setVisibility(View.GONE);
                            }
                        }
                    });

                    // Both sections were hidden just above, so this test takes the else branch.
                    // The header total shows, and the arrow is the dropdown icon on the first
                    // showFees call and the up icon on later calls.
                    if(llRvContent.getVisibility() == View.VISIBLE ||
                            llLoanContent.getVisibility() == View.VISIBLE){
                        ivArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                R.drawable.arrow_dropdown));

                        totalAmount.setVisibility(View.GONE);

                    }else{

                        if(firstLoad) {

                            ivArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                    R.drawable.arrow_dropdown));
                        }else {
                            ivArrow.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),
                                    R.drawable.arrow_up));
                        }

                        totalAmount.setVisibility(View.VISIBLE);
                    }

                    for (FeeBean fee : medPolicy.getFees()) {
                        if(fee.getCurrencySign().equals("$"))
                            dollars++;
                    }

                    totalAmount.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(policy.computeTotalAmount()));

                    // Non-traditional fees become plain rows in the loan section.
                    addFeeRows(medPolicy.getFees(), lyLoanContent, medPolicy, totalAmount);

                    // The adapter gets a null AdapterListener; selection changes reach the
                    // activity through FeeSelectionListener instead.
                    final FeesAdapter feesAdapter = new FeesAdapter(medPolicy, this, null, exchangeRate);
                    feesAdapter.setSelectionListener(new FeesAdapter.FeeSelectionListener() {
                        @Override
                        public void onFeeChanged(FeeBean fee) {
                            // The cascade indexes only the traditional fees that the adapter
                            // holds.
                            updateFeeSelection(traditionalFees, feesAdapter, fee);
                            totalAmount.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(policy.computeTotalAmount()));
                        }
                    });
                    // The adapter is attached and filled before the card is added. The closing
                    // call passes null, which skips the cascade and only applies the enable rules
                    // to the fees as fetched.
                    feesAdapter.attachTo(rv);
                    feesAdapter.setItems(traditionalFees);
                    feesContainer.addView(view);

                    updateFeeSelection(traditionalFees, feesAdapter, null);

                }
            }

            if(dollars > 0){
                // Plain string concatenation of the double, so a rate of 7.8 shows "Q7.8" without
                // two-decimal formatting.
                rateView.setText("Q"+exchangeRate);
                exchangeRateLayout.setVisibility(View.VISIBLE);
            }else{
                exchangeRateLayout.setVisibility(View.GONE);
            }

            // Cleared only after every card has been built without an exception.
            firstLoad = false;

            showContent();
        }catch (Exception ex){
            ex.printStackTrace();

            showConfirmDialog("Error", "Ocurrió un error, intenta nuevamente más tarde.",
                    this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            finish();
                        }
                    });
        }
    }

    /**
     * Keeps the traditional fees of one policy in order: first it cascades the user's change, then
     * it recomputes which rows can be toggled, redraws each fee and refreshes the grand total.
     */
    private void updateFeeSelection(List<FeeBean> allFees, FeesAdapter feesAdapter, FeeBean selectedFee){

        // A null fee skips the cascade.
        if(selectedFee != null) {

            // indexOf compares with equals. If the fee is not in the list it returns -1, so a
            // check changes nothing and an uncheck clears every fee.
            int index = allFees.indexOf(selectedFee);

            // Checking a fee checks every earlier one; unchecking it unchecks every later one
            if(selectedFee.isSelected()) {
                for (int i = index - 1; i >= 0; i--) {
                    FeeBean beforeFee = allFees.get(i);
                    beforeFee.setSelected(true);
                    feesAdapter.updateItem(beforeFee);
                }
            }else{
                for (int i = index + 1; i < allFees.size(); i++) {
                    FeeBean afterFee = allFees.get(i);

                    afterFee.setSelected(false);
                    feesAdapter.updateItem(afterFee);
                }
            }
        }

        // A selected fee enables the next one. An unselected fee disables and clears the next one
        // unless that fee is expired. For example, with A selected and B and C unselected, B is
        // enabled and C, if not expired, is disabled. The first fee's enabled flag is never set
        // here.
        for (int i = 0; i < allFees.size(); i++) {
            FeeBean fee = allFees.get(i);

            boolean isSelected = fee.isSelected();

            // For the last fee, get(i + 1) throws IndexOutOfBoundsException, and the empty catch
            // lets the loop carry on so that fee is still redrawn.
            try {
                if(isSelected) {
                    allFees.get(i + 1).setEnabledView(true);

                }else {

                    FeeBean temp = allFees.get(i + 1);

                    if(!temp.isExpired()) {
                        temp.setEnabledView(false);
                        temp.setSelected(false);
                    }
                }
            }catch (Exception e){}

            feesAdapter.updateItem(fee);
        }

        updateTotal();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow closes the screen. Every item returns true.
        if(id == android.R.id.home){

            finish();
        }
        return true;
    }

    /**
     * Reads the grand total from the presenter's fees, shows it, and returns it for the
     * confirmation message.
     */
    public double updateTotal(){

        this.total = presenter.getFees().getTotalAmount();
        totalView.setText(getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(total));

        // Only an exact zero hides the next button.
        if(total == 0.0d)
            nextButton.setVisibility(View.GONE);
        else
            nextButton.setVisibility(View.VISIBLE);

        return this.total;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_opay_pendings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleView = (CustomTextViewBold) findViewById(R.id.tvToolbarTitle);

        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            toolbarTitleView.setText("Pago en línea");
            setBackIcon();
        }

        bindViews();

        // The presenter is created and registered, then the loading view shows, and only then does
        // the fetch start. The views must already be bound for showLoading8 to work.
        presenter = new OnlinePaymentPresenter(this);
        presenter.register();
        showLoading8();
        presenter.fetchFees();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Recomputed at click time, so the message matches the current selection.
                String confirmMsg = getString(R.string.quetzal) + NumberFormatUtils.formatTwoDecimals(updateTotal());

                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_total_payment);
                TextView tvCancel, tvOk, tvBody;

                tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
                tvOk = (TextView) dialog.findViewById(R.id.tvOk);
                tvBody = (TextView) dialog.findViewById(R.id.tvBody);


                int totalCount = presenter.getFees().getTotalCount();

                // Exactly one fee uses the singular "cuota"; any other count uses "cuotas".
                if (totalCount == 1) {

                    tvBody.setText(totalCount + " cuota con un monto total de "+ confirmMsg);

                } else {

                    tvBody.setText(totalCount + " cuotas con un monto total de "+ confirmMsg);
                }

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Starts card payment, then closes both the dialog and this screen.
                        presenter.openCreditCardPayment();

                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void showError(String title, String error) {

        // Every error reported by the presenter ends the screen once the user confirms.
        showConfirmDialog(title, error,
                this, getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });
    }
}
