/*
 * Shows the details of a medical incident in ten text views once the host screen announces that
 * the incident is ready. onCreateView inflates the layout and looks up the views. onResume
 * registers the fragment with the default EventBus and onPause unregisters it, so events reach it
 * only while it is resumed. When a ValueHolder event carries "Medical incident", onMessageEvent
 * reads the incident from the hosting MedicalDetailsActivity, fills the views (amounts get a "Q"
 * prefix and two decimals) and makes them visible. Views are bound in onCreateView, which runs
 * before onResume, so they exist before any event can arrive.
 */
package medical;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.medical.MedicalDetailsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.common.DateUtils;
import app.common.NumberFormatUtils;
import app.common.ValueHolder;

public class MedicalDataFragment extends Fragment {

    /**
     * Inflated layout, set in onCreateView; bindViews looks up every text view inside it.
     */
    private View rootView;
    /**
     * Incident from the last matching event; it is stored even when null.
     */
    private FullIncidentBean incident;

    /**
     * These stay null until bindViews runs and are filled only by onMessageEvent.
     */
    private CustomTextView dateText, diagnosisText, contractorText, certificateText, insuredText, patientText, amountText, deductibleText,
            totalText, liquidatedText;

    /**
     * Needs rootView to be set, so it is called only after inflation.
     */
    private void bindViews() {

        dateText = rootView.findViewById(R.id.tvDate);
        diagnosisText = rootView.findViewById(R.id.tvDiagnosis);
        contractorText = rootView.findViewById(R.id.tvContractor);
        certificateText = rootView.findViewById(R.id.tvCertificate);
        insuredText = rootView.findViewById(R.id.tvInsured);
        patientText = rootView.findViewById(R.id.tvPacient);
        amountText = rootView.findViewById(R.id.tvAmount);
        deductibleText = rootView.findViewById(R.id.tvDeductible);
        totalText = rootView.findViewById(R.id.tvTotal);
        liquidatedText = rootView.findViewById(R.id.tvLiquidated);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_tab_fragment_medical_data, container, false);

        this.bindViews();

        return this.rootView;
    }


    /**
     * MAIN delivery runs the handler on the UI thread, so it can call setText and setVisibility
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder holder) {
        // Any other value is ignored; only "Medical incident" triggers a refresh.
        if (holder.getValue().equals("Medical incident")) {
            // The cast requires this fragment to be hosted by MedicalDetailsActivity; any other
            // host throws ClassCastException.
            FullIncidentBean incidentBean = ((MedicalDetailsActivity) getActivity()).getIncident();
            this.incident = incidentBean;
            // A null incident leaves every view as it was.
            if (incidentBean != null) {
                this.dateText.setText(DateUtils.formatDateUpper(incident.getCreatedAt()));
                this.diagnosisText.setText(incident.getDiagnosis());
                // Contractor and certificate are written only when present, so a missing value
                // keeps whatever the layout text already holds.
                if(incident.getContractor()!=null) {this.contractorText.setText(incident.getContractor()); }
                if(incident.getCertificate()!=null) {this.certificateText.setText(incident.getCertificate()); }
                this.insuredText.setText(incident.getInsured());
                this.patientText.setText(incident.getPacient());
                if(incident.getAmount_presented()!=null) {
                    // The amount string is parsed as a double before formatting, for example
                    // "1500" becomes 1500.0; text that is not numeric makes parseDouble throw
                    // NumberFormatException.
                    this.amountText.setText("Q"+ NumberFormatUtils.formatTwoDecimals(Double.parseDouble(incident.getAmount_presented())));
                } else {
                    // A missing amount is shown as zero rather than left blank; deductible and
                    // total follow the same rule.
                    this.amountText.setText("Q0.00");
                }
                if(incident.getDeductible_applied()!=null) {
                    this.deductibleText.setText("Q"+ NumberFormatUtils.formatTwoDecimals(Double.parseDouble(incident.getDeductible_applied())));
                } else {
                    this.deductibleText.setText("Q0.00");
                }
                if(incident.getTotal_amount()!=null) {
                    this.totalText.setText("Q"+ NumberFormatUtils.formatTwoDecimals(Double.parseDouble(incident.getTotal_amount())));
                } else {
                    this.totalText.setText("Q0.00");
                }
                this.liquidatedText.setText(incident.getLiquidated_by());
                // Visibility is set only after every text is written, so all ten fields appear
                // together with their data.
                this.dateText.setVisibility(View.VISIBLE);
                this.diagnosisText.setVisibility(View.VISIBLE);
                this.contractorText.setVisibility(View.VISIBLE);
                this.certificateText.setVisibility(View.VISIBLE);
                this.insuredText.setVisibility(View.VISIBLE);
                this.patientText.setVisibility(View.VISIBLE);
                this.amountText.setVisibility(View.VISIBLE);
                this.deductibleText.setVisibility(View.VISIBLE);
                this.totalText.setVisibility(View.VISIBLE);
                this.liquidatedText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with register in onResume; EventBus throws if an object is
        // registered twice, so both calls must stay balanced.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }


}
