package help;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tutorial overlay: a layout laid over the whole window of an activity until it is tapped. With a
 * key it is shown once: it is remembered as seen under that key, and launch(key) makes it due again.
 */
public class HelpLauncher {

    private static final String PREFERENCES = "help_launcher";

    private final Context context;
    private Activity activity;
    private int layout;
    private String key;
    private View target;
    private View.OnClickListener onClickListener;

    private HelpLauncher(Context context) {
        this.context = context;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static HelpLauncher getInstance(Context context) {
        return new HelpLauncher(context);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Forgets that the tutorial under key was seen, so the next overlay with that key shows again.
     */
    public void launch(String key) {
        preferences().edit().remove(key).apply();
    }

    /**
     * Called after the tap that closes the overlay.
     */
    public HelpLauncher setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    /**
     * Adds the overlay once the target view has been laid out; an overlay whose key was seen
     * already is not shown.
     */
    public void show() {
        if (key != null) {
            if (preferences().getBoolean(key, false)) {
                return;
            }
            preferences().edit().putBoolean(key, true).apply();
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final View overlay = LayoutInflater.from(activity).inflate(layout, root, false);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        Runnable addOverlay = new Runnable() {
            @Override
            public void run() {
                root.addView(overlay);
            }
        };
        if (target != null) {
            target.post(addOverlay);
        } else {
            root.post(addOverlay);
        }
    }

    public static class Builder {
        private final HelpLauncher launcher;

        private Builder(Activity activity) {
            launcher = new HelpLauncher(activity);
            launcher.activity = activity;
        }

        public Builder setLayout(int layout) {
            launcher.layout = layout;
            return this;
        }

        public Builder setKey(String key) {
            launcher.key = key;
            return this;
        }

        /**
         * The view the tutorial points at.
         */
        public Builder setTarget(View target) {
            launcher.target = target;
            return this;
        }

        public Builder setAnchor(View anchor) {
            return setTarget(anchor);
        }

        public HelpLauncher build() {
            return launcher;
        }
    }
}
