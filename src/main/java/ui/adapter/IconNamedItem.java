package ui.adapter;

import display.Icon;
import display.Text;

import items.Described;

/**
 * Items with name and icons...
 */
public interface IconNamedItem<T> extends Described<T> {

  /**
   * Declares visibility alongside the icon, name and description of each item.
   */
  boolean isVisible();

  Icon getIcon();

  Text getName();

  Text getDescription();

}
