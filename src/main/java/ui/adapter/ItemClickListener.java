package ui.adapter;

import android.view.View;

/**
 * Interface receiving item click.
 */
public interface ItemClickListener {

  /**
   * @param expandableItem : the clicked item.
   * @param view           : the view matching the clicked item.
   */
  void onItemClick(ExpandableItem expandableItem, View view);

}
