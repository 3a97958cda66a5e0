package slides;

import android.content.Context;

import app.base.EventSubscriber;
import app.onboarding.SlidesLoader;

import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;

import java.util.List;

/**
 * Presenter of the home carousel: asks SlidesLoader for the home slides and tells the view whether
 * there are slides to show, none, or an error answer.
 */
public class SlidesPresenter extends EventSubscriber {

    public interface SlidesView {
        void onSlidesLoaded(List<SlideBean> slides);

        void onSlidesEmpty();

        void onSlidesError(SlidesLoader.SlidesError error);
    }

    private final SlidesView view;
    private final SlidesLoader loader;

    public SlidesPresenter(Context context, SlidesView view) {
        this.view = view;
        this.loader = new SlidesLoader(context, this);
    }

    public void loadSlides() {
        loader.loadSlides();
    }

    /**
     * A connection or service failure leaves nothing to show, so the view gets the empty state.
     */
    @Override
    public void handle(Object tag, Object event) {
        if (event instanceof SlidesLoader.SlidesResult
                && !((SlidesLoader.SlidesResult) event).getSlides().isEmpty()) {
            view.onSlidesLoaded(((SlidesLoader.SlidesResult) event).getSlides());
        } else if (event instanceof SlidesLoader.SlidesError) {
            view.onSlidesError((SlidesLoader.SlidesError) event);
        } else {
            view.onSlidesEmpty();
        }
    }
}
