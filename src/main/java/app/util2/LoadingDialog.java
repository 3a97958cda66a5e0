/*
 * Shows a loading indicator: a centered dialog with a transparent background that loops a Lottie
 * animation. The user cannot cancel it, so the caller must dismiss it.
 */
package app.util2;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.selsatro.AseguradoraGeneralApp.R;
import com.airbnb.lottie.LottieAnimationView;

public class LoadingDialog extends Dialog {

  public LoadingDialog(Context context) {
    super(context);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.gravity = Gravity.CENTER;
    getWindow().setAttributes(layoutParams);
    // The transparent window background leaves only the inflated layout visible.
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setTitle("");
    setCancelable(false);

    LayoutInflater mInflater = LayoutInflater.from(context);
    View mView = mInflater.inflate(R.layout.custom_progress, null);
    final LottieAnimationView lottie = mView.findViewById(R.id.lottie_loader);
    // Looping is turned on before playback, so the animation repeats until the dialog is
    // dismissed.
    lottie.loop(true);
    lottie.playAnimation();
    setContentView(mView);
  }

}
