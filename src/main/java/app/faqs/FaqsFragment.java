/*
 * Shows a tab listing FAQ entries, plus a call button. The FaqsContainer arrives as a serialized
 * argument set by newInstance, is read back in onCreateView, and its beans go to a FaqsAdapter
 * shortly afterwards through a delayed post. Taps on entries are routed to the hosting
 * FaqsActivity. The call button opens the emergency service request screen for a signed-in user,
 * or the phone dialer with the emergency number otherwise.
 */
package app.faqs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AdapterListener;
import adapters.BaseAdapter;
import base.IncidentItem;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.selsatro.AseguradoraGeneralApp.ui.faqs.FaqsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fragmento con listado de preguntas y respuestas frecuentes
 */

public class FaqsFragment extends Fragment implements AdapterListener
{
    private RecyclerView faqsList;
    private Handler handler;
    private FloatingActionButton callButton;

    private FaqsContainer faqsContainer;

    private void loadFaqs ()
    {
        // The fragment is passed as listener, so taps on rows come back through onItemClick.
        BaseAdapter adapter = new FaqsAdapter(getContext(), this);
        adapter.attachTo(faqsList);

        adapter.setItems(faqsContainer.getFaqsBeans());
    }

    public static FaqsFragment newInstance (FaqsContainer faqsContainer)
    {
        FaqsFragment fragment = new FaqsFragment();

        Bundle arguments = new Bundle();
        // The "container" key must match the one read in onCreateView, and the container must be
        // Serializable to go into the Bundle.
        arguments.putSerializable("container", faqsContainer);

        fragment.setArguments(arguments);

        return fragment;
    }

    // Se llama un método de la actividad para mandar el objeto seleccionado.
    private void openFaq (IncidentItem faq)
    {
        // Only a FaqsActivity host can take the selection; under any other activity, or when
        // detached and getActivity returns null, the tap does nothing.
        if (getActivity() instanceof FaqsActivity) {
            FaqsActivity fa = (FaqsActivity) getActivity();
            fa.onFaqsBeanReceived(faq);
        }
    }

    @Override
    public void onItemClick (Object item,
                             int position,
                             RecyclerView.ViewHolder viewHolder,
                             RecyclerView.Adapter adapter)
    {
        // Items that are not IncidentItem are ignored.
        if (item instanceof IncidentItem) {
            openFaq((IncidentItem) item);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.faqs_faq_tab, container, false);

        // Assumes the fragment was created through newInstance; without arguments getArguments
        // returns null and this line throws.
        Bundle arguments = getArguments();
        faqsContainer = (FaqsContainer) arguments
                .getSerializable("container");

        faqsList = (RecyclerView) view.findViewById(R.id.rvFaqs);

        callButton = (FloatingActionButton) view.findViewById(R.id.btnCall);

        handler = new Handler();
        // The list is filled 200 ms after the view is created rather than immediately, and
        // loadFaqs runs on the main thread when the post fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run () {
                loadFaqs();
            }
        }, 200);

        callButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick (View view)
            {
                // A live session leads to the in-app request screen; otherwise the user can still
                // reach help by phone.
                if (AppPreferences.getInstance().hasActiveSession()) {
                    Intent moveToEmergencySR = new Intent(
                            getContext(),
                            EmergencyServiceRequestActivity.class
                    );

                    startActivity(moveToEmergencySR);
                }
                else {
                    String emCallNumber =
                            getString(R.string.emergency_call_number);

                    // ACTION_DIAL only prefills the dialer, so no call permission is needed and
                    // the user still has to press call.
                    Intent callIntent = new Intent(
                            Intent.ACTION_DIAL,
                            Uri.fromParts("tel", emCallNumber, null)
                    );

                    // If no app handles dialing, the exception is caught and the tap has no
                    // effect.
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                }

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            // Dropping the pending post keeps loadFaqs from running after the view, and the
            // RecyclerView it fills, is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }
}
