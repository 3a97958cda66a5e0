/*
 * Draws, on top of the list, a copy of the header row for the section of the topmost visible item,
 * and slides it up as the next header row reaches it. Each onDrawOver asks the callback for the
 * section's header position, inflates and measures a new header view, finds the child under the
 * header's bottom edge, and draws the header either at the top or pushed up against that child.
 * measureHeader sets headerHeight, and findOverlappingChild reads it afterwards, so measuring must
 * come first.
 */
package providers.ui;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatro.AseguradoraGeneralApp.R;
import com.selsatro.AseguradoraGeneralApp.beans.providers.ProviderBean;

import java.util.List;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private StickyHeaderCallback callback;
    /**
     * Holds the child found in the latest draw pass; it is only read inside onDrawOver.
     */
    private View stickyHeader;
    private int headerHeight;

    public StickyHeaderDecoration(StickyHeaderCallback callback) {
        this.callback = callback;
    }

    /**
     * The identity translation draws the header at the top-left of the list. save and restore
     * leave the canvas as other decorations expect.
     */
    private void drawHeader(Canvas canvas, View header) {
        canvas.save();
        canvas.translate(0, 0);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Width is fixed to the list's width and height is left open. getChildMeasureSpec subtracts
     * padding and applies the header's layout params, which exist because the header was inflated
     * against the list. Laying out at 0,0 makes getBottom equal the header's height, which serves
     * as the contact point.
     */
    private void measureHeader(ViewGroup parent, View header) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);

        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

        header.measure(childWidthSpec, childHeightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), headerHeight = header.getMeasuredHeight());
    }

    /**
     * Returns the first child whose vertical span contains contactPoint, or null. For a header row
     * other than the current one below the top edge, its bottom is extended by headerHeight minus
     * its own height. With headerHeight 60, a 48-pixel header row at top 20 counts as ending at
     * 80, so contact point 60 matches it.
     */
    private View findOverlappingChild(RecyclerView recyclerView, int contactPoint, int headerPosition) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(child);

            if (headerPosition != childAdapterPosition && callback.isHeader(childAdapterPosition)) {
                //add the height to the bottom if it's the second header view.
                int newCP = headerHeight - child.getHeight();
                int childHeaderBottom = (child.getTop() > 0) ? child.getBottom() + newCP : child.getBottom();
                if (childHeaderBottom > contactPoint && child.getTop() <= contactPoint) {
                    return child;
                }
            } else {
                int childHeaderBottom = child.getBottom();
                if (childHeaderBottom > contactPoint && child.getTop() <= contactPoint) {
                    return child;
                }
            }

        }
        return null;
    }

    /**
     * A new header view is inflated on every draw; its text comes from the list row at
     * headerPosition.
     */
    private View createHeaderView(int headerPosition, RecyclerView recyclerView) {
        // Generate Header View
        int layoutResId = callback.getHeaderLayout(headerPosition);
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false);

        // Bind Header View Data
        callback.onHeaderBound(view, headerPosition);

        // Set Header Content from the adapter data
        List<ProviderBean> providerBean = callback.getProviders();
        ProviderBean provider = providerBean.get(headerPosition);
        TextView tvHeader = (TextView) view.findViewById(R.id.tv_header);
        tvHeader.setText(provider.getName());
        return view;
    }

    /**
     * The header is drawn so its bottom meets the next header's top. With the next header at top
     * 40 and a 60-pixel header, it is drawn at -20, so 20 pixels are hidden above the top edge.
     */
    private void drawPushedHeader(Canvas canvas, View header, View nextHeader) {
        canvas.save();
        canvas.translate(0, nextHeader.getTop() - header.getHeight());
        header.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // The first attached child is treated as the top row; with no children, nothing is drawn.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }

        int topChildAdapterPosition = parent.getChildAdapterPosition(topChild);
        // Children being removed or animated can have no adapter position; those frames are
        // skipped.
        if (topChildAdapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPosition = callback.findHeaderPosition(topChildAdapterPosition);
        View currentHeader = createHeaderView(headerPosition, parent);
        measureHeader(parent, currentHeader);

        int contactPoint = currentHeader.getBottom();
        View childInContact = findOverlappingChild(parent, contactPoint, headerPosition);
        stickyHeader = childInContact;

        // The header is pushed only when the child in contact is itself a header; otherwise it
        // stays fixed at the top.
        if (null != stickyHeader && callback.isHeader(parent.getChildAdapterPosition(stickyHeader))) {
            drawPushedHeader(c, currentHeader, stickyHeader);
            return;
        }
        drawHeader(c, currentHeader);
    }

    /**
     * Implemented by ProviderAdapter. isHeader and findHeaderPosition must agree with
     * getProviders, because header text is read from that list at the returned position.
     */
    public interface StickyHeaderCallback {

        int getHeaderLayout(int headerPosition);

        void onHeaderBound(View headerView, int headerPosition);

        int findHeaderPosition(int adapterPosition);

        boolean isHeader(int itemPosition);

        List<ProviderBean> getProviders();
    }
}
