/*
 * Shows an incident's insured person, address, cause and description in four text views.
 * onCreateView inflates the layout and looks the views up; the fragment listens on the default
 * EventBus only between onStart and onStop, and when a "Various incident" value arrives it reads
 * the incident from the host activity, fills the views and makes them visible. Since onCreateView
 * runs before onStart, the views are bound before any event can reach them.
 */
package app.incidents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.incidents.FullIncidentBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.ui.incidents.details.various.VariousDetailsActivity;

import org.greenrobot.eventbus.ThreadMode;

import app.common.ValueHolder;

import org.greenrobot.eventbus.Subscribe;

public class ClaimDataFragment extends Fragment {
    private CustomTextView addressText;
    private CustomTextView causeText;
    private CustomTextView descriptionText;
    private FullIncidentBean incident;
    private CustomTextView insuredText;
    private View view;

    /**
     * Needs view to be set first; onCreateView assigns it just before calling this.
     */
    private void bindViews() {
        this.insuredText = (CustomTextView) this.view.findViewById(R.id.tvInsured);
        this.addressText = (CustomTextView) this.view.findViewById(R.id.tvAddress);
        this.causeText = (CustomTextView) this.view.findViewById(R.id.tvCause);
        this.descriptionText = (CustomTextView) this.view.findViewById(R.id.tvDescription);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_tab_fragment_claim_data, viewGroup, false);
        this.view = inflate;
        bindViews();
        return inflate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder valueHolder) {
        // Only the "Various incident" value is handled. requireActivity() is cast to VariousDetailsActivity, so
        // the host must be one.
        if (valueHolder.getValue().equals("Various incident")) {
            FullIncidentBean incident = ((VariousDetailsActivity) requireActivity()).getIncident();
            this.incident = incident;
            // With no incident yet, the views keep whatever state the layout gave them.
            if (incident != null) {
                this.insuredText.setText(incident.getInsured());
                this.addressText.setText(this.incident.getAddress());
                this.causeText.setText(this.incident.getCause());
                this.descriptionText.setText(this.incident.getDescription());
                this.insuredText.setVisibility(View.VISIBLE);
                this.addressText.setVisibility(View.VISIBLE);
                this.causeText.setVisibility(View.VISIBLE);
                this.descriptionText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop pair up, so events posted while the fragment is
        // stopped are not delivered to it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        super.onStop();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
