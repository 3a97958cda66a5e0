package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.IExpandable;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.ISubItem;

/**
 * A expandable item.
 */
public interface ExpandableItem<T, VH extends RecyclerView.ViewHolder> extends IItem<T, VH>, IExpandable<T, ExpandableItem>, ISubItem<ExpandableItem, ExpandableItem> {

  @Override
  boolean isExpanded();

  /**
   * Returns T rather than void, so calls can be chained.
   */
  @Override
  T withIsExpanded(boolean expanded);

  /**
   * Selectable and enabled are separate flags, both redeclared from the parent interfaces.
   */
  @Override
  boolean isSelectable();

  /**
   * @return the id of the items layout
   */
  int getLayoutId();

  @Override
  boolean isEnabled();

  /**
   * @param context   : the context of the current view.
   * @param parent    : the parent view.
   * @return the created view if the items
   */
  View createView(Context context, ViewGroup parent);

}
