/*
 * Runs a two-step confirmation for one chosen policy. The first screen shows the policy's image,
 * title and subtitle. OK swaps in a layout with costs and rewires both buttons, and only OK on
 * that second screen dismisses the dialog and reports TRUE to the callback. Cancel on either
 * screen just dismisses, so the callback is never called.
 */
package app.emergency.ui;

import android.app.Dialog;
import android.view.View;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.emergencies.EmergencyBean;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextView;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;
import com.selsatro.AseguradoraGeneralApp.ui.emergencies.services_request.PolicySelectionActivity;
import com.mikhaellopez.circularimageview.CircularImageView;

import app.util2.ImageLoader;

import callbacks.ConfirmCallback;

public class PolicySelectionDialog extends Dialog {
    private CustomTextViewBold cancelButton, okButton;
    private CircularImageView icon;
    private CustomTextView infoText1, infoText2;
    private ConfirmCallback callback;

    /**
     * The policy is read only here, to fill the first screen.
     */
    public PolicySelectionDialog(PolicySelectionActivity activity, final EmergencyBean.Policy policy, ConfirmCallback callback){
        super(activity);
        this.callback = callback;
        setContentView(R.layout.dialog_confirm_request);
        // Must come after setContentView, since the lookups search the layout that was just set.
        initViews();

        ImageLoader.loadImage(activity, icon, policy.getImage());
        infoText1.setText(policy.getTitle());
        infoText2.setText(policy.getSubtitle());
        setTitle("");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicySelectionDialog.this.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch to the layout with costs and ask for confirmation again
                setContentView(R.layout.dialog_confirm_with_costs_request);
                // The view fields still point at the replaced layout's views, so they are looked
                // up again before the new listeners are attached.
                initViews();
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PolicySelectionDialog.this.dismiss();
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before calling back, so the callback runs while the dialog is
                        // already closing.
                        PolicySelectionDialog.this.dismiss();
                        callback.onConfirm(Boolean.TRUE);
                    }
                });
            }
        });
    }

    /**
     * Refreshes every cached view reference from the current content view; call it after each
     * setContentView.
     */
    private void initViews(){
        icon = (CircularImageView) findViewById(R.id.ivIcon);
        infoText1 = (CustomTextView) findViewById(R.id.tvInfo1);
        infoText2 = (CustomTextView) findViewById(R.id.tvInfo2);
        cancelButton = (CustomTextViewBold) findViewById(R.id.tvCancel);
        okButton = (CustomTextViewBold) findViewById(R.id.tvOk);
    }
}
