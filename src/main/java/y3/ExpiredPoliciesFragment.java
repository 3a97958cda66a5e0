/*
 * Builds a tab that lists the expired policies from a container passed in through the fragment
 * arguments, split into medical expenses, damage and life sections. newInstance puts the container
 * into the arguments bundle, and onCreateView restores it and finds the section views in the
 * shared activepolicies_tab layout. It then schedules populatePolicies 200 ms later through its
 * own Handler. populatePolicies adds one clickable row per policy showing its icon, numbers and
 * payment status, and a tap sends that policy to the host activity's presenter through
 * onPolicySelected. onDestroyView cancels the pending schedule so rows are never added to a
 * destroyed view.
 */
package y3;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.ALitePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteDamagePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteLifePolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.LiteMedicalPolicy;
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LiteExpiredPoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import app.policies.main.MyPoliciesPresenter;
import app.util2.ImageLoader;

import java.util.List;

/**
 * Build instances through newInstance so the container is in the arguments; the framework
 * recreates the fragment with the public no-argument constructor and restores those arguments.
 */
public class ExpiredPoliciesFragment extends Fragment {

    /**
     * Source of the three expired-policy lists, filled from the arguments in onCreateView before
     * populatePolicies runs.
     */
    private LiteExpiredPoliciesContainer container;
    /**
     * A new Handler is made for every created view; its queue is cleared in onDestroyView.
     */
    private Handler handler;
    /**
     * Containers that receive the rows of each section; the all-empty branch hides all three
     * together.
     */
    private LinearLayout medicalExpensesLayout;
    private LinearLayout damageInsuranceLayout;
    private LinearLayout lifeInsuranceLayout;
    /**
     * Empty-state block and its text, shown only when every list is non-null and empty.
     */
    private LinearLayout retryLayout;
    private TextView retryText;

    //region Private methods

    private View medicalExpensesView;
    /**
     * Section header views: VISIBLE when the matching list has entries, GONE when it is null or
     * empty.
     */
    private View damageInsuranceView;
    private View lifeInsuranceView;

    /**
     * Called once from the delayed post for each newly created view. Rows are only appended and
     * the layouts are never cleared, so a second call on the same view would show every row twice.
     */
    private void populatePolicies() {

        // Any list may be null; a null list is handled like an empty one for its own section.
        List<LiteMedicalPolicy> medicalExpensesPolicyList = container.getMedicalExpensesPolicyList();
        List<LiteDamagePolicy> damageInsurancePolicyList = container.getDamageInsurancePolicyList();
        List<LiteLifePolicy> lifeInsurancePolicyList = container.getLifeInsurancePolicyList();


        // Example: two medical policies show the header and add two rows, while null or zero
        // entries set the header to GONE.
        if (medicalExpensesPolicyList != null && !medicalExpensesPolicyList.isEmpty()) {
            medicalExpensesView.setVisibility(View.VISIBLE);
            for (final LiteMedicalPolicy medicalPolicy : medicalExpensesPolicyList) {

                // Needs an attached activity when the post fires; onDestroyView cancels the post,
                // so it cannot run after the view has been torn down.
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so root layout parameters from the row layout are
                // dropped and addView supplies the container's defaults.
                LinearLayout linearLayoutRow = (LinearLayout) inflater.inflate(R.layout.item_medicalexpenses, null, false);

                // Each cast fails with a ClassCastException if the row layout declares a different
                // view type for that id.
                TextView tvInfo1 = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfo1);
                TextView tvInfo2 = (CustomTextViewBold) linearLayoutRow.findViewById(R.id.tvInfo2);
                TextView tvInfoPagos = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfoPagos);

                ImageView ivIcon = (ImageView) linearLayoutRow.findViewById(R.id.ivIcon);
                ImageView ivIconoPagos = (ImageView) linearLayoutRow.findViewById(R.id.ivIconoPagos);

                //** Si la poliza tiene imagen, va a cargar imagen del servidor, sino carga icono
                String urlImg =  medicalPolicy.getImage();
                // The remote image is chosen only for a non-null value that contains "http"
                // somewhere; a null value or a bare path such as "img/a.png" uses the type icon
                // from the policy.
                if(urlImg != null && urlImg.contains("http")){
                    ImageLoader.loadImage(getContext(),ivIcon,urlImg);
                }else {
                    ivIcon.setImageDrawable(medicalPolicy.getTypeIcon(getContext()));
                }

                // The final loop variable is captured by the listener, so a tap on a row always
                // reports that row's own policy.
                linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPolicySelected(medicalPolicy);
                    }
                });

                tvInfo1.setText(medicalPolicy.getPolicy());
                // Medical rows show a prefixed certificate, so certificate 7 reads "Cert. 7"; the
                // damage and life rows show the contractor instead.
                tvInfo2.setText("Cert. " + medicalPolicy.getCertificate());

                // Pending payments give red text with an alert icon; otherwise the OK string
                // appears in green with a check icon.
                if (medicalPolicy.hasPendingPayments()) {
                    tvInfoPagos.setText(R.string.payments_pending);
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
                } else {
                    tvInfoPagos.setText(getContext().getString(R.string.payments_ok));
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
                }

                // Appended in list order, which becomes the display order.
                medicalExpensesLayout.addView(linearLayoutRow);
            }
        }else {
            medicalExpensesView.setVisibility(View.GONE);
        }

        // Repeats the medical steps with the damage row layout and the contractor as the second
        // line.
        if (damageInsurancePolicyList != null && !damageInsurancePolicyList.isEmpty()) {
            damageInsuranceView.setVisibility(View.VISIBLE);
            for (final LiteDamagePolicy policy : damageInsurancePolicyList) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayoutRow = (LinearLayout) inflater.inflate(R.layout.item_damageinsurance, null, false);

                TextView tvInfo1 = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfo1);
                TextView tvInfo2 = (CustomTextViewBold) linearLayoutRow.findViewById(R.id.tvInfo2);
                TextView tvInfoPagos = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfoPagos);

                ImageView ivIcon = (ImageView) linearLayoutRow.findViewById(R.id.ivIcon);
                ImageView ivIconoPagos = (ImageView) linearLayoutRow.findViewById(R.id.ivIconoPagos);

                //** Si la poliza tiene imagen, va a cargar imagen del servidor, sino carga icono
                String urlImg =  policy.getImage();
                if(urlImg != null && urlImg.contains("http")){
                    ImageLoader.loadImage(getContext(),ivIcon,urlImg);
                }else {
                    ivIcon.setImageDrawable(policy.getTypeIcon(getContext()));
                }

                linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPolicySelected(policy);
                    }
                });

                tvInfo1.setText(policy.getPolicy());
                tvInfo2.setText(policy.getContractor());

                if (policy.hasPendingPayments()) {
                    tvInfoPagos.setText(R.string.payments_pending);
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
                } else {
                    tvInfoPagos.setText(getContext().getString(R.string.payments_ok));
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
                }

                damageInsuranceLayout.addView(linearLayoutRow);
            }
        }else {
            damageInsuranceView.setVisibility(View.GONE);
        }

        // Repeats the same steps for life policies with the life row layout.
        if (lifeInsurancePolicyList != null && !lifeInsurancePolicyList.isEmpty()) {
            lifeInsuranceView.setVisibility(View.VISIBLE);
            for (final LiteLifePolicy policy : lifeInsurancePolicyList) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayoutRow = (LinearLayout) inflater.inflate(R.layout.item_lifeinsurance, null, false);

                TextView tvInfo1 = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfo1);
                TextView tvInfo2 = (CustomTextViewBold) linearLayoutRow.findViewById(R.id.tvInfo2);
                TextView tvInfoPagos = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfoPagos);

                ImageView ivIcon = (ImageView) linearLayoutRow.findViewById(R.id.ivIcon);
                ImageView ivIconoPagos = (ImageView) linearLayoutRow.findViewById(R.id.ivIconoPagos);

                //** Si la poliza tiene imagen, va a cargar imagen del servidor, sino carga icono
                String urlImg =  policy.getImage();
                if(urlImg != null && urlImg.contains("http")){
                    ImageLoader.loadImage(getContext(),ivIcon,urlImg);
                }else {
                    ivIcon.setImageDrawable(policy.getTypeIcon(getContext()));
                }

                linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPolicySelected(policy);
                    }
                });

                tvInfo1.setText(policy.getPolicy());
                tvInfo2.setText(policy.getContractor());

                if (policy.hasPendingPayments()) {
                    tvInfoPagos.setText(R.string.payments_pending);
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
                } else {
                    tvInfoPagos.setText(getContext().getString(R.string.payments_ok));
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(), R.color.md_green_500));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
                }

                lifeInsuranceLayout.addView(linearLayoutRow);

            }
        }else {
            lifeInsuranceView.setVisibility(View.GONE);
        }


        // The message needs all three lists to be non-null. Example: a null life list with empty
        // medical and damage lists hides every header, but this block is skipped, so no message is
        // set.
        if(lifeInsurancePolicyList != null && damageInsurancePolicyList != null && medicalExpensesPolicyList != null &&
                lifeInsurancePolicyList.isEmpty() && damageInsurancePolicyList.isEmpty() && medicalExpensesPolicyList.isEmpty())
        {

            // Hides the row containers; their headers were already set to GONE earlier in this
            // method.
            damageInsuranceLayout.setVisibility(View.GONE);
            lifeInsuranceLayout.setVisibility(View.GONE);
            medicalExpensesLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            // The literal message is not taken from the string resources, so it is not localized.
            retryText.setText("No existen pólizas vencidas.");
        }
    }

    /**
     * Acts only when the host is a MyPoliciesActivity whose createPresenter returns a
     * MyPoliciesPresenter. The method is called once to test the type and once more to cast, and
     * the second result gets the policy.
     */
    private void onPolicySelected(ALitePolicy policy) {
        if (getActivity() instanceof MyPoliciesActivity) {
            MyPoliciesActivity policiesActivity = (MyPoliciesActivity) getActivity();
            if (policiesActivity.createPresenter() instanceof MyPoliciesPresenter) {
                MyPoliciesPresenter presenter = (MyPoliciesPresenter) policiesActivity.createPresenter();
                presenter.loadLitePolicyDetails(policy);
            }
        }

    }

    //endregion

    //region Override methods

    public ExpiredPoliciesFragment() {}

    /**
     * The "container" key written here must match the one read back in onCreateView; keeping the
     * data in the arguments lets it survive recreation of the fragment.
     */
    public static ExpiredPoliciesFragment newInstance(LiteExpiredPoliciesContainer expiredPoliciesContainer) {
        ExpiredPoliciesFragment fragment = new ExpiredPoliciesFragment();
        Bundle args = new Bundle();
        args.putSerializable("container", expiredPoliciesContainer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activepolicies_tab layout, so every id looked up below comes from it;
        // attachToRoot is false because the framework attaches the view.
        View view = inflater.inflate(R.layout.activepolicies_tab, container, false);

        // Throws a NullPointerException if no arguments were set, for example when the bare
        // constructor is used.
        this.container = (LiteExpiredPoliciesContainer) getArguments().getSerializable("container");

        medicalExpensesLayout = (LinearLayout) view.findViewById(R.id.layMedicalExpenses);
        damageInsuranceLayout = (LinearLayout) view.findViewById(R.id.layDamageInsurance);
        lifeInsuranceLayout = (LinearLayout) view.findViewById(R.id.layLifeInsurance);
        
        retryLayout= (LinearLayout) view.findViewById(R.id.lyRetry);
        retryText= (TextView) view.findViewById(R.id.tvRetry);

        medicalExpensesView = (View) view.findViewById(R.id.viewMedicalExpenses);
        damageInsuranceView = (View) view.findViewById(R.id.viewDamageInsurance);
        lifeInsuranceView = (View) view.findViewById(R.id.viewLifeInsurance);
        
        // Created on the main thread during onCreateView, so the posted work runs on the UI
        // thread.
        handler = new Handler();
        // populatePolicies runs 200 ms after the layout is returned, so the tab first shows up
        // without rows.
        handler.postDelayed(new Runnable() { @Override public void run() { populatePolicies(); }}, 200);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every queued callback and message, including the populate post if
        // it has not fired yet.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    //endregion
}
