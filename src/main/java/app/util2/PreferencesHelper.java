/*
 * Wraps a SharedPreferences passed in through setPreferences to read and write string values.
 * Until that call, reads give null and writes do nothing, because the null pointer errors are
 * caught.
 */
package app.util2;

import android.content.SharedPreferences;

public class PreferencesHelper
{
  protected SharedPreferences preferences;
  protected SharedPreferences.Editor editor;

  public String getValue(String item)
  {
    String value;
    try
    {
      if (preferences.contains(item))
      {
        value = preferences.getString(item, null);
      }
      else
      {
        value = null;
      }
    }
    catch (NullPointerException e)
    {
      value = null;
    }

    return value;
  }

  public void setPreferences(Object p)
  {
    try
    {
      // An argument that is not a SharedPreferences leaves the earlier fields unchanged.
      preferences = (SharedPreferences) p;
      editor = preferences.edit();
    }
    catch (NullPointerException | ClassCastException e)
    {
    }
  }

  public void commit()
  {
    try
    {
      // commit writes synchronously, unlike apply.
      editor.commit();
    }
    catch (NullPointerException e)
    {
    }
  }

  public void putString(String toPut, String put)
  {
    try
    {
      editor.putString(toPut, put);
      commit();
    }
    catch (NullPointerException e)
    {
    }
  }
}
