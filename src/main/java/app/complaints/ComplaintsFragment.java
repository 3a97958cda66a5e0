/*
 * Shows one of two complaint forms, picked once in onCreateView by whether AppPreferences reports
 * an active session. Signed-in users type only a message, and their name, email and phone come
 * from the stored profile; signed-out users fill in all four fields. Both send paths build a
 * ComplaintBean and pass it to a FaqsPresenter that holds this fragment as its view. The presenter
 * answers through the FaqsView callbacks, and only showComplaintSuccess acts on them, by showing a
 * dialog and clearing the form that was used. Text watchers keep a character counter, a clear icon
 * and field errors in step with typing.
 */
package app.complaints;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.common.EmailValidator;
import app.events.ErrorEvent;
import app.util2.AppPreferences;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.ComplaintBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.google.android.material.textfield.TextInputLayout;

import faqs.presenter.FaqsPresenter;

public class ComplaintsFragment extends Fragment implements FaqsPresenter.FaqsView {

    /**
     * Application context, set in onCreateView and used only for the Toasts in the two send
     * methods.
     */
    private Context context;
    /**
     * A new presenter is made on every onCreateView, so each view recreation gets its own
     * presenter.
     */
    private FaqsPresenter presenter;

    private RelativeLayout signInLayout;
    private RelativeLayout signOutLayout;

    /**
     * Widgets of the signed-in form, which holds only a message box.
     */
    private EditText descriptionInput;
    private TextView descriptionCounter;
    private RelativeLayout callLayout;
    private Button sendButton;

    /**
     * Widgets of the signed-out form, whose message box sits beside the name, email and phone
     * fields below.
     */
    private EditText descriptionInput2;
    private TextView descriptionCounter2;
    private RelativeLayout callLayout2;
    private Button sendButton2;
    /**
     * Holds the most recent dialog from showDialog; each call replaces it.
     */
    private Dialog dialog;

    private TextInputLayout fullNameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout phoneLayout;

    private EditText fullNameInput;
    private EditText emailInput;
    private EditText phoneInput;

    public static ComplaintsFragment newInstance() {
        return  new ComplaintsFragment();
    }

    public ComplaintsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.faqs_complaints_tab, container, false);

        // The presenter gets a fresh empty Bundle, so no saved state reaches it, and it is started
        // before any view lookups.
        presenter = new FaqsPresenter(this,new Bundle());
        presenter.start();
        context = requireActivity().getApplicationContext();
        signInLayout = (RelativeLayout)v.findViewById(R.id.rlSignin);
        signOutLayout = (RelativeLayout)v.findViewById(R.id.rlSignout);
        descriptionInput = (EditText)v.findViewById(R.id.etDescripcion);
        descriptionCounter = (TextView)v.findViewById(R.id.tvWordsCounter);
        callLayout = (RelativeLayout)v.findViewById(R.id.btCall);
        sendButton = (Button)v.findViewById(R.id.btSend);

        descriptionInput2 = (EditText)v.findViewById(R.id.etDescripcion2);
        descriptionCounter2 = (TextView)v.findViewById(R.id.tvWordsCounter2);
        callLayout2 = (RelativeLayout)v.findViewById(R.id.btCall2);
        sendButton2 = (Button)v.findViewById(R.id.btSend2);

        fullNameLayout = (TextInputLayout) v.findViewById(R.id.tiFullName);
        emailLayout = (TextInputLayout) v.findViewById(R.id.tiEmail);
        phoneLayout = (TextInputLayout) v.findViewById(R.id.tiPhone);

        fullNameInput = (EditText) v.findViewById(R.id.etFullName);
        emailInput = (EditText) v.findViewById(R.id.etEmail);
        phoneInput = (EditText) v.findViewById(R.id.etPhone);

        // The session is read only here, so a login or logout while this view exists does not
        // switch the visible form.
        boolean hasSession = AppPreferences.getInstance().hasActiveSession();
        if(hasSession){
            signInLayout.setVisibility(View.VISIBLE);
            signOutLayout.setVisibility(View.GONE);
        } else {
            signInLayout.setVisibility(View.GONE);
            signOutLayout.setVisibility(View.VISIBLE  );
        }

        addClearIconWatcher(fullNameInput);
        addClearIconWatcher(emailInput);
        addClearIconWatcher(phoneInput);

        // Replaces whatever input type the layout set on these two fields; the phone field keeps
        // its layout type.
        fullNameInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Editing a field clears the error that sendContactForm put on it.
        addClearErrorWatcher(fullNameInput,fullNameLayout);
        addClearErrorWatcher(emailInput,emailLayout);
        addClearErrorWatcher(phoneInput,phoneLayout);

        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the character count of the current text, e.g. 42 characters gives
                // "42/500"; the 500 is only displayed, and nothing here limits the length.
                descriptionCounter.setText(String.valueOf(s.length()) + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both call buttons open EmergencyServiceRequestActivity with no extras.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), EmergencyServiceRequestActivity.class);
                startActivity(i);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDescription();


            }
        });
        descriptionInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                descriptionCounter2.setText(String.valueOf(s.length()) + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        callLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), EmergencyServiceRequestActivity.class);
                startActivity(i);
            }
        });
        sendButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendContactForm();
            }
        });

        return v;
    }

    /**
     * Send path of the signed-in form. editText stays null unless a check fails, and an empty
     * trimmed message shows a Toast and sends nothing.
     */
    private void sendDescription(){
        final String message = descriptionInput.getText().toString().trim();
        EditText editText = null;
        if(message.length() ==0) {
            editText = descriptionInput;
            Toast.makeText(context, "Debe ingresar un mensaje.", Toast.LENGTH_SHORT).show();
        }

        // The profile may be null, in which case name, email and phone all stay empty strings.
        UserBean bean = AppPreferences.getInstance().getUserProfile();

        if(editText==null) {
            String fullName = "";
            String email = "";
            String phone = "";
            if(bean!=null) {
                // The name is used only when both parts are non-empty, e.g. first "Ana" with an
                // empty last name gives "".
                if (!bean.getFirstName().isEmpty() && !bean.getLastName().isEmpty()) {
                    fullName = bean.getFirstName() + " " + bean.getLastName();
                }
                if (!bean.getEmail().isEmpty()) {
                    email = bean.getEmail();
                }
                // A stored phone of 0 counts as missing.
                if (bean.getPhone() != 0) {
                    phone = String.valueOf(bean.getPhone());
                }
            }

            ComplaintBean complaintBean = new ComplaintBean();
            complaintBean.setName(fullName);
            // The phone goes back from String to long, and an empty string becomes 0L, so a
            // profile phone of 0 is sent as 0.
            complaintBean.setPhone(phone.isEmpty() ? 0L : Long.parseLong(phone));
            complaintBean.setEmail(email);
            complaintBean.setMessage(message);
            presenter.sendComplaint(complaintBean);
        }
    }

    /**
     * Send path of the signed-out form. Every check runs even after one fails, so all invalid
     * fields show their errors at once, and any single failure leaves editText non-null and blocks
     * the send.
     */
    private void sendContactForm(){
        EditText editText = null;
        final String fullName = fullNameInput.getText().toString().trim();
        final String email = emailInput.getText().toString().trim();
        final String phone = phoneInput.getText().toString().trim();
        final String message = descriptionInput2.getText().toString().trim();


        if(message.length() == 0) {
            editText = descriptionInput2;
            Toast.makeText(context, "Debe ingresar un mensaje.", Toast.LENGTH_SHORT).show();
        }

        // An empty phone and one shorter than 8 characters get different messages, e.g. "1234567"
        // (7) fails and "12345678" passes.
        if(phone.isEmpty()){
            editText = phoneInput;
            phoneLayout.setError("Debe ingresar un número telefónico válido.");
            phoneInput.requestFocus();
        } else if (phone.length() < 8){
            editText = phoneInput;
            phoneLayout.setError("El teléfono debe tener 8 dígitos o más.");
            phoneInput.requestFocus();
        }

        // The email check shows an error but does not move focus.
        if (email.isEmpty() || !EmailValidator.isValid(email)) {
            editText = emailInput;
            emailLayout.setError("Debe ingresar un correo válido.");
        }

        // The name is checked last, so its requestFocus overrides the phone's and focus ends on
        // the name when both are invalid.
        if(fullName.length() == 0)  {
            editText = fullNameInput;
            fullNameLayout.setError("Debe ingresar un nombre y apellido válido.");
            fullNameInput.requestFocus();
        }

        // Reached only when every check passed, so phone has at least 8 characters here.
        if(editText==null) {
            ComplaintBean complaintBean = new ComplaintBean();
            complaintBean.setName(fullName);
            complaintBean.setPhone(Long.parseLong(phone));
            complaintBean.setEmail(email);
            complaintBean.setMessage(message);
            presenter.sendComplaint(complaintBean);

        }
    }


    /**
     * On any text change, clears both the EditText's own error and the layout's error. A null
     * input is skipped, and a null layout is allowed.
     */
    private void addClearErrorWatcher(final EditText input, final TextInputLayout errorLayout) {
        if( input!=null) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    input.setError(null);
                    if(errorLayout!=null) {
                        errorLayout.setError(null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Shows ic_close3 as the end (right) drawable whenever the field has text, and removes it when
     * empty. All three callbacks apply the same rule; afterTextChanged runs last with the final
     * text, so the icon ends up matching it.
     */
    private void addClearIconWatcher(final EditText input){
        if( input!=null) {
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (s.length() == 0) {
                        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        input.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }
            });

            // Tapping the close icon at the end of the field clears its text
            input.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Index 2 is the right drawable. A lift counts as a tap on it when x lies
                    // within the icon's width of the right edge, e.g. with width 600 and a
                    // 48-pixel icon, x ≥ 552 clears the text. Returning false lets the EditText
                    // still handle the touch.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP &&
                            input.getCompoundDrawables()[2] != null
                            && motionEvent.getX() >= (input.getWidth() - input.getCompoundDrawables()[2].getBounds().width())) {
                        input.setText("");
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds a new dialog from dialog_send_complaint on each call, fills in title and body, and
     * dismisses it when OK is tapped.
     */
    public void showDialog(String title, String sentence) {
        dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.dialog_send_complaint);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvBody = (TextView) dialog.findViewById(R.id.tvBody);
        TextView tvBtn = (TextView) dialog.findViewById(R.id.tvOk);

        tvTitle.setText(title);
        tvBody.setText(sentence);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void showFaqs(FaqsContainer container) { }

    @Override
    public void showComplaintSuccess(String title, String body) {
        // The session is read again here, not at send time, to pick the form to clear; the
        // signed-out form also empties its name, email and phone fields.
        showDialog(title,body);
        EditText editText;
       if(AppPreferences.getInstance().hasActiveSession()){
           editText = descriptionInput;
       } else {
           fullNameInput.setText("");
           emailInput.setText("");
           phoneInput.setText("");
           editText =  descriptionInput2;
       }

       editText.setText("");
    }

    /**
     * This callback and the remaining ones are empty, so on these results the form keeps what the
     * user typed and no message is shown.
     */
    @Override
    public void showComplaintError(String title, String body) {

    }

    @Override
    public void showSuggestionError(String title, String body) {

    }

    @Override
    public void showFaqsError(String title, String body) {

    }

    @Override
    public void showSuggestionSuccess(String title, String body) {

    }

    @Override
    public void onRegistrationError(ErrorEvent event) {

    }
}
