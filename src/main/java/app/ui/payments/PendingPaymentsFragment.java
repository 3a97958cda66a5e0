/*
 * Shows a tab that lists policies with pending payments, split into medical, damage and life
 * sections, each with its own RecyclerView. After the view is inflated, it shows a wait state and,
 * 200 ms later, asks the presenter to load pending payments. The presenter reports back through
 * view callbacks such as showPendingPayments, showInfo and onRegistrationError. These callbacks
 * switch between wait, content, retry and empty states by setting the visibility of the three
 * shared layouts, with the empty state reusing the retry layout.
 */
package app.ui.payments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.payment.PolicyDetailsPresenter;
import app.util2.LoadingDialog;
import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPaymentsHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsBean;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import errors.ConnectionError;
import app.events.ErrorEvent;
import errors.ServiceError;
import adapters.AdapterListener;

import java.util.List;

public class PendingPaymentsFragment extends Fragment implements PolicyDetailsPresenter.PolicyDetailsView, AdapterListener {
    private RecyclerView medicalList;
    private Handler handler;
    private RecyclerView damageList;
    private RecyclerView lifeList;
    private View medicalSection;
    private View damageSection;
    private View lifeSection;
    private PolicyDetailsPresenter presenter;
    private View waitLayout;
    private View retryLayout;
    private View contentLayout;
    private CustomButton retryButton;
    private CustomTextView retryText;
    private CustomButton payButton;
    /**
     * Created lazily on the first openLoadingDialog call and reused after that; it is null until
     * then.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Rebuilt on every showPendingPayments call, so each successful load replaces the previous
     * adapters.
     */
    private PendingPaymentsAdapter medicalAdapter;
    private PendingPaymentsAdapter damageAdapter;
    private PendingPaymentsAdapter lifeAdapter;

    /**
     * Shows the spinner before starting the load, so a retry tap hides any earlier content or
     * error text while the request runs.
     */
    private void refresh(){
        showWaitState();
        presenter.loadPendingPayments();
    }

    /**
     * Reuses the retry layout as the empty message but hides the retry button, unlike
     * showRetryState.
     */
    private void showEmptyState(){
        retryLayout.setVisibility(View.VISIBLE);
        retryText.setText("Actualmente no tiene pagos pendientes.");
        retryButton.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the retry text and button as they are, so callers set them after calling this.
     */
    private void showRetryState(){
        retryLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
    }

    private void showWaitState(){
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showContent(){
        contentLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    public static PendingPaymentsFragment newInstance() {
        return new PendingPaymentsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.opay_pendings_tab, container, false);

        medicalList = (RecyclerView) view.findViewById(R.id.rvMedical);
        damageList = (RecyclerView) view.findViewById(R.id.rvDamage);
        lifeList = (RecyclerView) view.findViewById(R.id.rvLife);

        medicalSection = view.findViewById(R.id.viewMedical);
        damageSection = view.findViewById(R.id.viewDamage);
        lifeSection = view.findViewById(R.id.viewLife);

        waitLayout = view.findViewById(R.id.lyWait);
        retryLayout = view.findViewById(R.id.lyRetry);
        contentLayout = view.findViewById(R.id.lyContent);
        retryButton = (CustomButton) view.findViewById(R.id.btRetry);
        retryText = (CustomTextView) view.findViewById(R.id.tvRetry);
        payButton = (CustomButton) view.findViewById(R.id.btToPay);

        // Shown at once, so the content and retry layouts stay hidden until the first load reports
        // back.
        showWaitState();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openPendingPayments();
            }
        });

        // The button handlers and the delayed runnable only dereference presenter when they run,
        // which is after this assignment.
        presenter = new PolicyDetailsPresenter(this);

        // Start the first load shortly after the view is created
        handler = new Handler();
        // Posted on a Handler bound to the calling thread's looper; onDestroyView removes it, so
        // refresh does not run against views of a destroyed layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 200);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the delayed first refresh.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }


    @Override
    public void showInfo(String infoTitle, String infoText) {
        // Any info message is shown as the no-pending text, and the title and text arguments are
        // not used. The retry button keeps whatever visibility it had before.
        showRetryState();
        retryText.setText("Actualmente no tiene pagos pendientes.");
    }

    @Override
    public void showHistory(OPayPaymentsHistoryBean historyBean) {}

    @Override
    public void showPendingPayments(OPayPendingPaymentsBean pendingPayments) {
        // Only the medical adapter is built with true as its last argument.
        medicalAdapter = new PendingPaymentsAdapter(getContext(), this, presenter,true);
        damageAdapter = new PendingPaymentsAdapter(getContext(), this, presenter,false);
        lifeAdapter = new PendingPaymentsAdapter(getContext(), this, presenter,false);

        medicalAdapter.attachTo(medicalList);
        damageAdapter.attachTo(damageList);
        lifeAdapter.attachTo(lifeList);

        // Each list must be non-null because isEmpty is called on it directly. An empty list hides
        // its section and leaves its new adapter without items.
        List<LiteMedicalPolicy> medicalPolicies = pendingPayments.getMedicalExpensesList();
        if (!medicalPolicies.isEmpty()) {
            medicalAdapter.setItems(medicalPolicies);

            medicalSection.setVisibility(View.VISIBLE);
        }else{
            medicalSection.setVisibility(View.GONE);
        }

        List<LiteDamagePolicy> damagePolicies = pendingPayments.getDamageInsuranceList();
        if (!damagePolicies.isEmpty()) {
           damageAdapter.setItems(damagePolicies);
            damageSection.setVisibility(View.VISIBLE);
        }else{
            damageSection.setVisibility(View.GONE);
        }

        List<LiteLifePolicy> lifePolicies = pendingPayments.getLifeInsuranceList();
        if (!lifePolicies.isEmpty()) {
           lifeAdapter.setItems(lifePolicies);
            lifeSection.setVisibility(View.VISIBLE);
        }else{
            lifeSection.setVisibility(View.GONE);

        }

        if (medicalPolicies.isEmpty() && damagePolicies.isEmpty() && lifePolicies.isEmpty()) {
            payButton.setVisibility(View.GONE);
        }
        // The state follows the bean's count, not the list sizes. A count of 0 shows the empty
        // message even if a section was filled, and a nonzero count shows content even with all
        // three sections hidden.
        if (pendingPayments.getCount() != 0){
            showContent();
        }else {
            showEmptyState();
        }
    }

    @Override
    public void showProgress(int message) {

    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void onRegistrationError(ErrorEvent error) {
        // Any exception while updating views is swallowed, such as getString throwing when the
        // fragment is no longer attached, so a late error callback cannot crash the screen.
        try {
            showRetryState();

            // Both branches do the same thing. Any non-null error passes one of the instanceof
            // checks and shows the retry button with the connection-error string. A null error
            // shows only the retry layout with its previous text.
            if (error instanceof ConnectionError) {
                retryButton.setVisibility(View.VISIBLE);
                retryText.setText(getString(R.string.ServiceConnectionError));
            } else if (error instanceof ErrorEvent) {
                retryButton.setVisibility(View.VISIBLE);
                retryText.setText(getString(R.string.ServiceConnectionError));
            }
        }catch (Exception ignored){
        }
    }

    @Override
    public void showPolicyError(String infoTitle, String text) {

    }

    @Override
    public void onItemAction(Object item, int position, RecyclerView.ViewHolder view, RecyclerView.Adapter adapter) {
    }

    public void openLoadingDialog() {
        // Created once with the current context; show is skipped while the dialog is already
        // visible, so repeated calls do not open it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    // Lifecycle callback; closes any open loading dialog
    @Override
    public void onPause() {
        super.onPause();
        dismissLoadingDialog();
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
