/*
 * Shows the online payment history in three sections, medical, damage and life, each a
 * RecyclerView inside its own container, plus wait, empty and retry screens. onCreateView shows
 * the wait screen, builds a PolicyDetailsPresenter with this fragment as its view and posts a
 * history load 400 ms later. The presenter answers through showHistory, showProgress,
 * onRegistrationError or showPolicyError, and each of these swaps the visible screen; the retry
 * button reloads the same way. Pending posts are cleared in onDestroyView, so the delayed load
 * cannot reach views that are gone.
 */
package app.ui.payments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPaymentsHistoryBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.OPayPendingPaymentsBean;
import com.selsatro.AseguradoraGeneralApp.beans.online_payment.history.APaymentHistoryBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomButton;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;

import adapters.AdapterListener;
import app.events.ErrorEvent;
import errors.ConnectionError;
import errors.ServiceError;
import app.payment.PolicyDetailsPresenter;

public class OPayHistoryFragment extends Fragment implements PolicyDetailsPresenter.PolicyDetailsView, AdapterListener{

    /**
     * Section containers; a section whose list is empty in showHistory is set GONE.
     */
    private LinearLayout medicalLayout;
    private LinearLayout damageLayout;
    private LinearLayout lifeLayout;

    private RecyclerView medicalList;
    private RecyclerView damageList;
    private RecyclerView lifeList;

    private MedicalPaymentsAdapter medicalAdapter;
    private DamagePaymentsAdapter damageAdapter;
    private LifePaymentsAdapter lifeAdapter;

    private RecyclerView.LayoutManager medicalLayoutManager;
    private RecyclerView.LayoutManager damageLayoutManager;
    private RecyclerView.LayoutManager lifeLayoutManager;

    private PolicyDetailsPresenter presenter;

    /**
     * Created in onCreateView on the main thread, so the delayed load runs there too;
     * onDestroyView clears its queue.
     */
    private Handler handler;

    //Wait layout
    private LinearLayout contentLayout;
    /**
     * retryLayout doubles as the empty screen: emptyText holds the message, and retryButton is
     * hidden when no retry is offered.
     */
    private LinearLayout waitLayout;
    private LinearLayout retryLayout;
    private CustomButton retryButton;
    private CustomTextView emptyText;

    public static OPayHistoryFragment newInstance() {
        OPayHistoryFragment fragment = new OPayHistoryFragment();
        return fragment;
    }

    /**
     * Each state method sets all three of content, wait and retry, so exactly one of them is
     * visible afterwards.
     */
    private void showWaitState(){
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showContentState(){
        contentLayout.setVisibility(View.VISIBLE);
        waitLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
    }

    private void showEmptyState(){
        retryLayout.setVisibility(View.VISIBLE);
        emptyText.setText("No posee historial de pagos en línea.");
        retryButton.setVisibility(View.GONE);

        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * Leaves the button and the message as they were; callers set them after this call.
     */
    private void showRetryState(){
        retryLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * The wait screen goes up before the request so that a result or error callback replaces it.
     */
    private void reloadHistory(){
        showWaitState();
        presenter.loadHistory();
    }

    @Override
    public void onItemClick(Object object,int position, RecyclerView.ViewHolder viewHolder,@SuppressWarnings("rawtypes") RecyclerView.Adapter adapter) {
        // Only payment history beans are passed on to the presenter; any other clicked object is
        // ignored.
        if(object instanceof APaymentHistoryBean) {
            presenter.openPaymentHistory((APaymentHistoryBean) object);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.opay_history_tab, container, false);
        medicalLayout = (LinearLayout) view.findViewById(R.id.lyMedical);

        damageLayout = (LinearLayout) view.findViewById(R.id.lyDamage);

        lifeLayout = (LinearLayout) view.findViewById(R.id.lyLife);

        medicalList = (RecyclerView) view.findViewById(R.id.rvMedical);
        damageList = (RecyclerView) view.findViewById(R.id.rvDamage);
        lifeList = (RecyclerView) view.findViewById(R.id.rvLife);

        //Wait layout
        waitLayout = (LinearLayout) view.findViewById(R.id.lyWait);
        retryLayout = (LinearLayout) view.findViewById(R.id.lyRetry);
        retryButton = (CustomButton) view.findViewById(R.id.btRetry);
        emptyText = (CustomTextView) view.findViewById(R.id.tvRetry);
        contentLayout = (LinearLayout) view.findViewById(R.id.lyContent);
        // The spinner shows during the 400 ms delay before the first load.
        showWaitState();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadHistory();
            }
        });

        // The presenter is set before the delayed load is posted, since reloadHistory calls it.
        presenter = new PolicyDetailsPresenter(this);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadHistory();
            }
        }, 400);

        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler, including
            // the delayed load.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void showHistory(OPayPaymentsHistoryBean history) {
        // For each non-empty section, a vertical LinearLayoutManager and a fresh adapter over the
        // bean list are attached; an empty list only hides the section.
        if(!history.getMedicalPaymentHistoryBeanList().isEmpty()) {
            // use a linear layout manager
            medicalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            medicalList.setLayoutManager(medicalLayoutManager);

            // specify an adapter
            medicalAdapter = new MedicalPaymentsAdapter(history.getMedicalPaymentHistoryBeanList(), getContext());
            medicalList.setItemAnimator(new DefaultItemAnimator());
            medicalList.setAdapter(medicalAdapter);
        }else{
            medicalLayout.setVisibility(View.GONE);
        }

        if(!history.getDamagePaymentHistoryBeanList().isEmpty()) {
            // use a linear layout manager
            damageLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            damageList.setLayoutManager(damageLayoutManager);

            // specify an adapter
            damageAdapter = new DamagePaymentsAdapter(history.getDamagePaymentHistoryBeanList(), getContext());
            damageList.setItemAnimator(new DefaultItemAnimator());
            damageList.setAdapter(damageAdapter);
        }else{
            damageLayout.setVisibility(View.GONE);
        }

        if(!history.getLifePaymentHistoryBeanList().isEmpty()) {
            // use a linear layout manager
            lifeLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            lifeList.setLayoutManager(lifeLayoutManager);

            // specify an adapter
            lifeAdapter = new LifePaymentsAdapter(history.getLifePaymentHistoryBeanList(), getContext());
            lifeList.setItemAnimator(new DefaultItemAnimator());
            lifeList.setAdapter(lifeAdapter);
        }else{
            lifeLayout.setVisibility(View.GONE);
        }

        // Content is shown first and is replaced by the empty screen only when all three lists are
        // empty; with 0 medical, 2 damage and 0 life entries, only the damage section is visible.
        showContentState();

        if(history.getMedicalPaymentHistoryBeanList().isEmpty() && history.getDamagePaymentHistoryBeanList().isEmpty()
                && history.getLifePaymentHistoryBeanList().isEmpty()){
            showEmptyState();
        }
    }

    @Override
    public void showPendingPayments(OPayPendingPaymentsBean pendingPayments) {

    }

    @Override
    public void showProgress(int position) {
        // Position 0 is taken to mean no records: the retry screen shows a no-history message
        // without a button, and any other value changes nothing.
        if(position == 0){
            showRetryState();
            retryButton.setVisibility(View.GONE);
            emptyText.setText("Actualmente no tiene registros en su historial.");
        }
    }

    @Override
    public void onRegistrationError(ErrorEvent err) {
        // Any exception here is discarded, for example getString failing once the fragment is no
        // longer attached.
        try {
            showRetryState();

            // Connection and service errors show the same message with no retry button; other
            // ErrorEvent types only switch to the retry screen and keep its current text and
            // button.
            if (err instanceof ConnectionError) {
                retryButton.setVisibility(View.GONE);
                emptyText.setText(getString(com.selsatro.AseguradoraGeneralApp.R.string.ServiceConnectionError));
            } else if (err instanceof ServiceError) {
                retryButton.setVisibility(View.GONE);
                emptyText.setText(getString(com.selsatro.AseguradoraGeneralApp.R.string.ServiceConnectionError));
            }
        }catch (Exception ex){

        }
    }

    @Override
    public void showPolicyError(String type, String msg) {
        // type and msg are ignored, so every policy error reads as an empty history.
        showRetryState();
        retryButton.setVisibility(View.GONE);
        emptyText.setText("Actualmente no tiene registros en su historial.");
    }

    @Override
    public void showInfo(String message, String details) {

    }

    @Override
    public void hideLoading() {

    }
}
