/*
 * Asks the user to confirm deleting their account. Cancel only dismisses the dialog, while confirm
 * dismisses it and then calls the OnConfirmListener that MyProfileViewerActivity supplies.
 */
package com.selsatro.AseguradoraGeneralApp.ui.profile;

import android.app.Dialog;
import android.view.View;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.support.custom_ui.CustomTextViewBold;

public class ConfirmDeleteAccountDialog extends Dialog {

    private CustomTextViewBold cancelButton;
    private CustomTextViewBold confirmButton;

    public ConfirmDeleteAccountDialog(MyProfileViewerActivity context, OnConfirmListener onConfirmListener) {
        super(context);
        setContentView(R.layout.dialog_confirm_delete_account);
        bindViews();
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(v -> this.onConfirmClicked(onConfirmListener, v));
    }

    private void bindViews() {
        cancelButton = findViewById(R.id.tvCancel);
        confirmButton = findViewById(R.id.tvOk);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(OnConfirmListener onConfirmListener, View view) {
        // Dismisses before calling back, so the dialog is already closed when the listener starts
        // its request.
        dismiss();
        onConfirmListener.onConfirm();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }


}
