package app.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util2.ImageLoader;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;

/**
 * One onboarding page: the slide's picture and title.
 */
public class SlideFragment extends Fragment {
    private static final String ARG_SLIDE = "slide";
    private static final String ARG_COUNT = "count";

    public static SlideFragment newInstance(SlideBean slide, int count) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SLIDE, slide);
        args.putInt(ARG_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        SlideBean slide = (SlideBean) requireArguments().getSerializable(ARG_SLIDE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(slide.getTitle());
        ImageLoader.loadImage(getContext(), (ImageView) view.findViewById(R.id.ivSlide), slide.getImage());
        return view;
    }
}
