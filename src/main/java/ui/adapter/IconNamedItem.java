/*
 * Describes an identifiable item with a visibility flag, an icon, a name and a description, using
 * the material drawer's image and string holder types.
 */
package ui.adapter;

import com.mikepenz.fastadapter.IIdentifyable;
import com.mikepenz.materialdrawer.holder.ImageHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;

/**
 * Items with name and icons...
 */
public interface IconNamedItem<T> extends IIdentifyable<T> {

  boolean isVisible();

  ImageHolder getIcon();

  StringHolder getName();

  StringHolder getDescription();

}
