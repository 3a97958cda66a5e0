/*
 * Shows a cancelable dialog with one row per phone number. Tapping a row opens the dialer with
 * that number filled in, then closes the dialog.
 */
package providers.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.BaseActivity;

import com.selsatro.AseguradoraGeneralApp.R;

public class PhonesDialog extends Dialog {
    private LinearLayout bodyLayout;

    public PhonesDialog(final BaseActivity activity, String[] phones) {
        super(activity);
        setCancelable(true);
        setContentView(R.layout.dialog_provider_phones);
        setTitle("");

        bodyLayout = (LinearLayout) findViewById(R.id.lyBody);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Rows are added in array order. An empty array leaves the body empty, but the dialog is
        // still built.
        for(int i = 0; i < phones.length; i++) {
            // A final copy per iteration, so each row's listener dials its own number.
            final String phone = phones[i];
            RelativeLayout phoneRow = (RelativeLayout) inflater.inflate(R.layout.item_provider_phone, null, false);
            TextView tvPhone = (TextView) phoneRow.findViewById(R.id.tvPhone);
            tvPhone.setText(phone);

            phoneRow.findViewById(R.id.lyPhone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it places no
                    // call, so no call permission is involved.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
                    // Without an app that handles dial intents, the exception is swallowed and the
                    // dialog still closes.
                    try {
                        activity.startActivity(callIntent);
                    } catch (ActivityNotFoundException ex) {
                    }
                    PhonesDialog.this.dismiss();
                }
            });

            bodyLayout.addView(phoneRow);
        }
    }
}
