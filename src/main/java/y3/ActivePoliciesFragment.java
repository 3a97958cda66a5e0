/*
 * Builds a tab that lists the active policies from a container passed in through the fragment
 * arguments, in three sections: medical expenses, damage and life. newInstance stores the
 * container under the "container" key, and onCreateView reads it back and looks up the section
 * views. It then posts populatePolicies to run 200 ms later on a Handler it creates.
 * populatePolicies inflates one row per policy, fills in the text, icon and payment status, and
 * wires each row's click to onPolicySelected, which passes the policy to the host activity's
 * presenter. onDestroyView cancels the delayed post so it cannot touch views that are gone.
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
import com.selsatro.AseguradoraGeneralApp.beans.policies.lite.containers.LiteActivePoliciesContainer;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.policies.main.MyPoliciesActivity;
import app.policies.main.MyPoliciesPresenter;
import app.util2.ImageLoader;

import java.util.List;

/**
 * All state comes from the arguments bundle, so instances should be built with newInstance; the
 * framework uses the public no-argument constructor when it recreates the fragment.
 */
public class ActivePoliciesFragment extends Fragment {

    /**
     * Holds the three policy lists, read from the arguments in onCreateView; populatePolicies
     * needs it to be set first.
     */
    private LiteActivePoliciesContainer container;
    /**
     * Created fresh in each onCreateView to delay populatePolicies; onDestroyView clears its
     * queue.
     */
    private Handler handler;
    /**
     * Section containers that receive the inflated policy rows; all three are hidden together only
     * in the all-empty case.
     */
    private LinearLayout medicalExpensesLayout;
    private LinearLayout damageInsuranceLayout;
    private LinearLayout lifeInsuranceLayout;
    /**
     * Section header views, shown when their list has at least one policy and set to GONE when it
     * is null or empty.
     */
    private View medicalExpensesView;
    private View damageInsuranceView;
    private View lifeInsuranceView;
    /**
     * Empty-state block, made visible only when all three lists are non-null and empty.
     */
    private LinearLayout retryLayout;
    private TextView retryText;

    /**
     * Runs once per created view, from the delayed post. It only appends rows and never clears the
     * section layouts, so running it twice on the same view would show every row twice.
     */
    private void populatePolicies(){


        // Any of these lists may be null; a null list hides its own section exactly as an empty
        // one does.
        List<LiteMedicalPolicy> medicalExpensesPolicyList = container.getMedicalExpensesPolicyList();
        List<LiteDamagePolicy> damageInsurancePolicyList = container.getDamageInsurancePolicyList();
        List<LiteLifePolicy> lifeInsurancePolicyList = container.getLifeInsurancePolicyList();


        // Example: a list with one medical policy shows the medical header and adds one row, while
        // a null or empty list sets the header to GONE.
        if (medicalExpensesPolicyList != null && !medicalExpensesPolicyList.isEmpty() ){
            medicalExpensesView.setVisibility(View.VISIBLE);
            for (final LiteMedicalPolicy medicalPolicy:medicalExpensesPolicyList){
                // This relies on the fragment still being attached when the delayed post runs;
                // onDestroyView removes the post, so it cannot run after the view is gone.
                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity() .LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the layout parameters on the row's root element are
                // not applied; addView below gives the row the section layout's defaults.
                LinearLayout linearLayoutRow = (LinearLayout)inflater.inflate(R.layout.item_medicalexpenses, null, false);

                // These casts need the row layout to declare the views as CustomTextView,
                // CustomTextViewBold and CustomTextView; any other view type throws a
                // ClassCastException here.
                TextView tvInfo1 = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfo1);
                TextView tvInfo2 = (CustomTextViewBold) linearLayoutRow.findViewById(R.id.tvInfo2);
                TextView tvInfoPagos = (CustomTextView) linearLayoutRow.findViewById(R.id.tvInfoPagos);

                ImageView ivIcon = (ImageView) linearLayoutRow.findViewById(R.id.ivIcon);
                ImageView ivIconoPagos = (ImageView) linearLayoutRow.findViewById(R.id.ivIconoPagos);

                //** Si la poliza tiene imagen, va a cargar imagen del servidor, sino carga icono
                String urlImg =  medicalPolicy.getImage();
                // A remote image is loaded only when the value is non-null and contains "http"
                // anywhere; a null value or a path such as "icons/med.png" falls back to the
                // policy's type icon.
                if(urlImg != null && urlImg.contains("http")){
                    ImageLoader.loadImage(getContext(),ivIcon,urlImg);
                }else {
                    ivIcon.setImageDrawable(medicalPolicy.getTypeIcon(getContext()));
                }

                // medicalPolicy is final so the anonymous listener can capture it, and each row
                // reports its own policy when tapped.
                linearLayoutRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPolicySelected(medicalPolicy);
                    }
                });

                tvInfo1.setText(medicalPolicy.getPolicy());
                // Medical rows show the certificate with a prefix, so certificate 12 becomes
                // "Cert. 12"; the damage and life rows show the contractor instead.
                tvInfo2.setText("Cert. "+medicalPolicy.getCertificate());

                // A policy with pending payments gets red text and an alert icon; otherwise the
                // row shows the OK string in green with a check icon.
                if(medicalPolicy.hasPendingPayments()){
                    tvInfoPagos.setText(R.string.payments_pending);
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
                }else {
                    tvInfoPagos.setText(getContext().getString(R.string.payments_ok));
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(),R.color.md_green_500));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
                }

                // Rows are added in list order, so the list order decides the on-screen order.
                medicalExpensesLayout.addView(linearLayoutRow);
            }
        }else {
            medicalExpensesView.setVisibility(View.GONE);
        }


        // Same steps as the medical section, but rows use the damage layout and show the
        // contractor on the second line.
        if (damageInsurancePolicyList != null && !damageInsurancePolicyList.isEmpty()){
            damageInsuranceView.setVisibility(View.VISIBLE);
            for (final LiteDamagePolicy policy:damageInsurancePolicyList){

                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayoutRow = (LinearLayout)inflater.inflate(R.layout.item_damageinsurance, null, false);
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

                if(policy.hasPendingPayments()){
                    tvInfoPagos.setText(R.string.payments_pending);
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
                }else {
                    tvInfoPagos.setText(getContext().getString(R.string.payments_ok));
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(),R.color.md_green_500));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
                }

                damageInsuranceLayout.addView(linearLayoutRow);
            }
        }else {
            damageInsuranceView.setVisibility(View.GONE);
        }

        // Same steps again for life policies, using the life row layout.
        if (lifeInsurancePolicyList != null && !lifeInsurancePolicyList.isEmpty()){
            lifeInsuranceView.setVisibility(View.VISIBLE);
            for (final LiteLifePolicy policy:lifeInsurancePolicyList){

                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(getActivity() .LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayoutRow = (LinearLayout)inflater.inflate(R.layout.item_lifeinsurance, null, false);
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

                if(policy.hasPendingPayments()){
                    tvInfoPagos.setText(R.string.payments_pending);
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_alert));
                }else {
                    tvInfoPagos.setText(getContext().getString(R.string.payments_ok));
                    tvInfoPagos.setTextColor(ContextCompat.getColor(getContext(),R.color.md_green_500));
                    ivIconoPagos.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_check_green));
                }

                lifeInsuranceLayout.addView(linearLayoutRow);

            }
        }else {
            lifeInsuranceView.setVisibility(View.GONE);
        }

        // The empty message needs all three lists to be non-null. Example: a null medical list
        // with empty damage and life lists hides every header, but this block is skipped, so no
        // message is set.
        if(lifeInsurancePolicyList != null && damageInsurancePolicyList != null && medicalExpensesPolicyList != null &&
                lifeInsurancePolicyList.isEmpty() && damageInsurancePolicyList.isEmpty() && medicalExpensesPolicyList.isEmpty())
        {

            // Hides the row containers themselves; their headers were already set to GONE by the
            // branches above.
            damageInsuranceLayout.setVisibility(View.GONE);
            lifeInsuranceLayout.setVisibility(View.GONE);
            medicalExpensesLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            // The message is a literal rather than a string resource, so it is not localized.
            retryText.setText("No existen pólizas vigentes.");
        }

    }

    /**
     * Carries no data; the arguments set by newInstance must be present when onCreateView runs.
     */
    public ActivePoliciesFragment() {}

    /**
     * The container travels in the arguments bundle, so it is restored when the framework
     * recreates the fragment; the "container" key must match the one read in onCreateView.
     */
    public static ActivePoliciesFragment newInstance(LiteActivePoliciesContainer activePoliciesContainer) {
        ActivePoliciesFragment fragment = new ActivePoliciesFragment();
        Bundle args = new Bundle();
        args.putSerializable("container", activePoliciesContainer);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless the host is a MyPoliciesActivity and createPresenter returns a
     * MyPoliciesPresenter. createPresenter is called once for the type check and again for the
     * cast, and the result of the second call receives the policy.
     */
    private void onPolicySelected(ALitePolicy policy){
        if (getActivity() instanceof MyPoliciesActivity) {
            MyPoliciesActivity policiesActivity = (MyPoliciesActivity) getActivity();
            if (policiesActivity.createPresenter() instanceof MyPoliciesPresenter) {
                MyPoliciesPresenter presenter = (MyPoliciesPresenter) policiesActivity.createPresenter();
                presenter.loadLitePolicyDetails(policy);
            }
        }

    }

    //region Override methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the parent itself.
        View view = inflater.inflate(R.layout.activepolicies_tab, container, false);

        // Throws a NullPointerException if the fragment has no arguments, for example when it is
        // built with the bare constructor.
        this.container = (LiteActivePoliciesContainer) getArguments().getSerializable("container");

        medicalExpensesLayout = (LinearLayout) view.findViewById(R.id.layMedicalExpenses);
        damageInsuranceLayout = (LinearLayout) view.findViewById(R.id.layDamageInsurance);
        lifeInsuranceLayout = (LinearLayout) view.findViewById(R.id.layLifeInsurance);

        medicalExpensesView = (View) view.findViewById(R.id.viewMedicalExpenses);
        damageInsuranceView = (View) view.findViewById(R.id.viewDamageInsurance);
        lifeInsuranceView = (View) view.findViewById(R.id.viewLifeInsurance);

        retryLayout= (LinearLayout) view.findViewById(R.id.lyRetry);
        retryText= (TextView) view.findViewById(R.id.tvRetry);

        // new Handler() binds to the looper of the calling thread, the main thread during
        // onCreateView, so populatePolicies runs on the UI thread.
        handler = new Handler();
        // populatePolicies runs 200 ms later, after onCreateView has returned, so the tab first
        // appears with no rows.
        handler.postDelayed(new Runnable() { @Override public void run() { populatePolicies(); }}, 200);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message, which drops the delayed
        // populate if it has not fired yet.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    //endregion
}
