/*
 * Shows a suggestion form whose fields depend on whether a session is active, validates the input
 * and hands a SuggestionBean to FaqsPresenter for sending. onCreateView creates the presenter,
 * binds the views of both layouts and shows one of them according to AppPreferences. Signed-in
 * users type only a message and their stored profile supplies name, email and phone, while
 * signed-out users type those in themselves. Each send button calls its own validation method,
 * which submits only when no check failed. When the presenter reports success through
 * showSuggestionSuccess, a confirmation dialog appears and the visible form is cleared; the other
 * FaqsView callbacks do nothing here.
 */
package app.faqs2;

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

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.SuggestionBean;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.EmergencyServiceRequestActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.common.EmailValidator;
import app.util2.AppPreferences;
import app.events.ErrorEvent;
import faqs.presenter.FaqsPresenter;

// Fragmento para mostrar la seccion de sugerencias y setear los eventos relacionados
public class SuggestionsFragment extends Fragment implements FaqsPresenter.FaqsView {
    /**
     * Application context taken in onCreateView, used only for the Toast messages.
     */
    private Context context;
    private FaqsPresenter presenter;

    private RelativeLayout signedInLayout;
    private RelativeLayout signedOutLayout;

    /**
     * Unsuffixed fields belong to the signed-in layout; fields ending in 2, plus the name, email
     * and phone fields and layouts, belong to the signed-out layout.
     */
    private EditText descriptionEdit;
    private TextView wordsCounter;
    private RelativeLayout callLayout;
    private Button sendButton;

    private TextInputLayout fullNameLayout;
    private TextInputLayout emailLayout;
    private TextInputLayout phoneLayout;

    private EditText descriptionEdit2;
    private TextView wordsCounter2;
    private RelativeLayout callLayout2;
    private Button sendButton2;

    private EditText fullNameEdit;
    private EditText emailEdit;
    private EditText phoneEdit;

    /**
     * Replaced on each showSentDialog call; the OK handler reads this field at tap time and
     * dismisses whichever dialog it then holds.
     */
    private Dialog sentDialog;

    public static SuggestionsFragment newInstance() {
        SuggestionsFragment fragment = new SuggestionsFragment();
        return fragment;
    }

    /*
    * Elimina los mensajes de error en un text field mientras el usuario e mapreciona una tecla.
    * obj editText: Text field.
    * obj textInputLayout: Layout donde se encuentra el text field.
     */
    private void bindErrorClearing(final EditText editText, final TextInputLayout textInputLayout) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit clears both the EditText's own error and the TextInputLayout error
                    // set by sendContactForm, so the message disappears as soon as the user starts
                    // correcting the field.
                    editText.setError(null);
                    if (textInputLayout != null) textInputLayout.setError(null);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }
    /*
    * Agrega el botón para borrar tedto en un text field en la derecha.
    * obj editText: Text field.
     */
    private void bindClearIcon(final EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // All three callbacks apply the same rule: show the close icon on the right
                    // only while there is text. In beforeTextChanged, s still holds the old text,
                    // so the later callbacks, which see the new text, settle the final icon state.
                    if (s.length() == 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else {
                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close3, 0);
                    }
                }
            });
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 of getCompoundDrawables is the right-hand drawable set by the
                        // watcher; with no icon shown, the tap is ignored.
                        if (editText.getCompoundDrawables()[2] == null) return false;
                        // A tap hits the icon when its x lies within the icon's width of the right
                        // edge; e.g. with a 600 px field and a 48 px icon, x >= 552 clears the
                        // text. Returning false lets the EditText still handle the touch as usual.
                        if (event.getX() >= (editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width())) {
                            editText.setText("");
                        }
                    }
                    return false;
                }
            });
        }
    }

    /*
    * Muestra el dialogo de confirmación de envío con un título y mensaje.
    * @param title: Título.
    * @param message: Mensaje.
     */
    public void showSentDialog(String title, String message) {
        // requireActivity throws if the fragment is not attached, so this must only run while it
        // is attached.
        sentDialog = new Dialog(requireActivity());
        sentDialog.setContentView(R.layout.dialog_send_suggestion);
        TextView titleTextView = sentDialog.findViewById(R.id.tvTitle);
        TextView messageTextView = sentDialog.findViewById(R.id.tvBody);
        TextView okTextView = sentDialog.findViewById(R.id.tvOk);
        titleTextView.setText(title);
        messageTextView.setText(message);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentDialog.dismiss();
            }
        });
        sentDialog.show();
    }

    /*
    * Envia la sugerencia para usuarios autenticados.
     */
    private void sendSuggestion() {
        EditText focusView = null;
        // focusView stays null only when every check passes; any non-null value stops the send.
        String description = descriptionEdit.getText().toString().trim();
        // Validar que el usuario ingrese un mensaje para la sugerencia.
        if (description.length() == 0) {
            focusView = descriptionEdit;
            Toast.makeText(context, "Debe ingresar un mensaje.", Toast.LENGTH_SHORT).show();
        }

        String fullName = "";
        String email = "";
        String phone = "";
        final AppPreferences prefs = AppPreferences.getInstance();
        // Recuperar datos del usuario logeado para enviarlos con la sugerencia.
        UserBean user = prefs.getUserProfile();
        if (focusView == null && user != null) {
            // The name is sent only when both parts are present; e.g. first name "Ana" with an
            // empty last name sends an empty name. A stored phone of 0 is treated as absent.
            if (user.getFirstName().isEmpty() == false && user.getLastName().isEmpty() == false)
                fullName = user.getFirstName() + " " + user.getLastName();
            if (user.getEmail().isEmpty() == false) email = user.getEmail();
            if (user.getPhone() != 0) phone = String.valueOf(user.getPhone());
        }
        if (focusView == null) {
            SuggestionBean suggestion = new SuggestionBean();
            suggestion.setName(fullName);
            // An empty phone string becomes 0L, matching the 0 check above.
            suggestion.setPhone(phone.isEmpty() ? 0L : Long.parseLong(phone));
            suggestion.setEmail(email);
            suggestion.setMessage(description);
            presenter.sendSuggestion(suggestion);
        }
    }
    /*
    * Envia la sugerencia para usuarios NO autenticados.
     */
    private void sendContactForm() {
        // Checks run message, phone, email, then name, and each overwrites focusView, so every
        // failing field shows its error at once. Phone and name also request focus; name runs
        // last, so it ends up focused when both fail.
        EditText focusView = null;
        String description = descriptionEdit2.getText().toString().trim();
        if (description.length() == 0) {
            focusView = descriptionEdit2;
            Toast.makeText(context, "Debe ingresar un mensaje.", Toast.LENGTH_SHORT).show();
        }

        String fullName = fullNameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        if (phone.isEmpty()) {
            focusView = phoneEdit;
            phoneLayout.setError("Debe ingresar un número telefónico válido.");
            focusView.requestFocus();
        } else if (phone.length() < 8) {
            focusView = phoneEdit;
            phoneLayout.setError("El teléfono debe tener 8 dígitos o más.");
            focusView.requestFocus();
        }
        if (email.isEmpty() || !EmailValidator.isValid(email)) {
            focusView = emailEdit;
            emailLayout.setError("Debe ingresar un correo válido.");
        }
        if (fullName.length() == 0) {
            focusView = fullNameEdit;
            fullNameLayout.setError("Debe ingresar un nombre y apellido válido.");
            focusView.requestFocus();
        }

        if (focusView == null) {
            SuggestionBean suggestion = new SuggestionBean();
            suggestion.setName(fullName);
            // Reached only when the phone is non-empty and at least 8 characters long.
            suggestion.setPhone(Long.parseLong(phone));
            suggestion.setEmail(email);
            suggestion.setMessage(description);
            presenter.sendSuggestion(suggestion);
        }
    }
    /*
    * Crea el fragmento con los layouts y eventos correspondientes.
    * @param inflater
    * @param container
    * @param savedInstanceState
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created and initialised before any view is bound, with this fragment as
        // the FaqsView that receives its callbacks.
        View view = inflater.inflate(R.layout.faqs_suggestions_tab, container, false);
        presenter = new FaqsPresenter(this, new Bundle());
        presenter.init();
        context = requireActivity().getApplicationContext();

        signedInLayout = view.findViewById(R.id.rlSignin);
        signedOutLayout = view.findViewById(R.id.rlSignout);

        descriptionEdit = view.findViewById(R.id.etDescripcion);
        wordsCounter = view.findViewById(R.id.tvWordsCounter);
        callLayout = view.findViewById(R.id.btCall);
        sendButton = view.findViewById(R.id.btSend);
        descriptionEdit2 = view.findViewById(R.id.etDescripcion2);
        wordsCounter2 = view.findViewById(R.id.tvWordsCounter2);
        callLayout2 = view.findViewById(R.id.btCall2);
        sendButton2 = view.findViewById(R.id.btSend2);
        fullNameLayout = view.findViewById(R.id.tiFullName);
        emailLayout = view.findViewById(R.id.tiEmail);
        phoneLayout = view.findViewById(R.id.tiPhone);
        fullNameEdit = view.findViewById(R.id.etFullName);
        emailEdit = view.findViewById(R.id.etEmail);
        phoneEdit = view.findViewById(R.id.etPhone);

        final AppPreferences prefs = AppPreferences.getInstance();
        // Los edit text y layouts son diferentes si hay una sesión activa.
        if (prefs.hasActiveSession()) {
            signedInLayout.setVisibility(View.VISIBLE);
            signedOutLayout.setVisibility(View.GONE);
        } else {
            signedInLayout.setVisibility(View.GONE);
            signedOutLayout.setVisibility(View.VISIBLE);
        }

        // Clear icons and error clearing are attached only to the signed-out contact fields.
        bindClearIcon(fullNameEdit);
        bindClearIcon(emailEdit);
        bindClearIcon(phoneEdit);
        // Replaces any input type the layout set for the name and email fields.
        fullNameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        bindErrorClearing(fullNameEdit, fullNameLayout);
        bindErrorClearing(emailEdit, emailLayout);
        bindErrorClearing(phoneEdit, phoneLayout);

        // Actualiza el contador de caracteres del text field.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters of the whole text, not words, against 500; e.g. 12 typed
                // characters display "12/500". The watcher only displays the count and does not
                // stop input.
                wordsCounter.setText(String.valueOf(s.length()) + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // En el botón para llamar, se dirige a la activity de solicitud de servicios de emergencia.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call buttons in both layouts open the emergency service request screen
                // rather than dialing directly.
                Intent intent = new Intent(getContext(), EmergencyServiceRequestActivity.class);
                startActivity(intent);
            }
        });
        // En el botón para enviar, se ejecuta el método.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSuggestion();
            }
        });
        // Actualiza el contador de caracteres del text field.
        descriptionEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordsCounter2.setText(String.valueOf(s.length()) + "/500");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        callLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EmergencyServiceRequestActivity.class);
                startActivity(intent);
            }
        });
        sendButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-out form submits through sendContactForm, which validates the typed
                // name, email and phone.
                sendContactForm();
            }
        });

        return view;
    }

    /**
     * The error callbacks are empty, so a failed send shows nothing here and the form keeps its
     * contents.
     */
    @Override
    public void showFaqsError(String title, String message) {

    }

    @Override
    public void showFaqs(FaqsContainer faqs) {

    }

    @Override
    public void onRegistrationError(ErrorEvent error) {

    }

    @Override
    public void showSuggestionSuccess(String title, String message) {
        // Muestra el mensaje de confirmación.
        showSentDialog(title, message);
        final AppPreferences prefs = AppPreferences.getInstance();
        // Limpia los campos del formulario de acuerdo
        // a la sesión.
        EditText focusView;
        // The session is read again at success time rather than reusing the layout choice made in
        // onCreateView, so the fields cleared follow the current session state.
        if ( prefs.hasActiveSession()) {
            focusView = descriptionEdit;
        } else {
            fullNameEdit.setText("");
            emailEdit.setText("");
            phoneEdit.setText("");
            focusView = descriptionEdit2;
        }
        // For signed-in users only the message is cleared, since their other data comes from the
        // stored profile.
        focusView.setText("");
    }

    @Override
    public void showSuggestionError(String title, String message) {

    }

    @Override
    public void showComplaintError(String title, String description) {
        // Unused.
    }

    @Override
    public void showComplaintSuccess(String title, String description) {
        // Unused.
    }
}
