/*
 * Stores app settings and the signed-in user's profile behind one shared instance. It uses two
 * stores. Methods taking a Context read and write the "APPDATA" file directly. The others go
 * through the inherited getValue and putString, which only work after setPreferences has been
 * given a SharedPreferences. The profile is one Gson JSON string under "USER_PROFILES", which
 * getUserProfile, hasActiveSession, clearSession and saveUserProfile all read, change and rewrite.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsatro.AseguradoraGeneralApp.beans.SessionData;
import com.selsatro.AseguradoraGeneralApp.beans.UserBean;
import com.google.gson.Gson;

public class AppPreferences extends PreferencesHelper
{

  private static AppPreferences instance = null;

  private AppPreferences()
  {
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static AppPreferences getInstance()
  {
    if (instance == null) {
      instance = new AppPreferences();
    }
    return instance;
  }

  public static String getUserPassword(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    return prefs.getString("userPassword", "");
  }

  public static void setUserPassword(Context context, String password)
  {
    SharedPreferences pref = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = pref.edit();
    edit.putString("userPassword", password);
    edit.apply();
  }

  // Falls back to version 0 when the stored value is missing or invalid
  public int getDbVersion(){
    // getValue returns null when the key is missing, so parseInt throws and the catch branch
    // stores "0" and reads it back.
    try{
      return Integer.valueOf(Integer.parseInt(getValue("DB_VERSION")));
    }catch (Exception e){
      setDbVersion(0);
      return getDbVersion();
    }
  }

  public Double getLatitude(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    // SharedPreferences has no double type, so the coordinate is kept as its 64-bit pattern; the
    // default is the pattern of 0.0, so an unsaved coordinate reads as 0.0.
    return (Double.longBitsToDouble(prefs.getLong("LATITUDE", Double.doubleToLongBits(0))));
  }

  public Double getLongitude(Context context)
  {
    SharedPreferences prefs = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    return (Double.longBitsToDouble(prefs.getLong("LONGITUDE", Double.doubleToLongBits(0))));
  }

  public UserBean getUserProfile()
  {
    UserBean userBean;
    Gson gson = new Gson();
    // A missing key gives a null string, for which Gson returns null, so callers get an empty
    // UserBean instead of null.
    userBean = gson.fromJson(getValue("USER_PROFILES"), UserBean.class);
    if (userBean == null)
    {
      userBean = new UserBean();
    }
    return userBean;
  }

  public boolean isFirstTime(Context context)
  {
    SharedPreferences pref = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    // Defaults to true, so a fresh install counts as first time until setFirstTime stores false.
    return pref.getBoolean("FIRST_TIME", true);
  }


  public Boolean isHelpQuotationsDisplayed()
  {
    String helpQuotationsDisplayed = getValue("HELP_QUOTATIONS_DISPLAYED");

    if (helpQuotationsDisplayed != null)
    {
      // Only "Y" in any case counts as shown; a missing key or any other value gives false.
      return helpQuotationsDisplayed.equalsIgnoreCase("Y");
    }
    return false;
  }

  public Boolean isOnboardingDisplayed()
  {
    String onboardingDisplayed = getValue("ONBOARDING_DISPLAYED");

    if (onboardingDisplayed != null)
    {
      return onboardingDisplayed.equalsIgnoreCase("Y");
    }
    return false;
  }

  public boolean hasActiveSession(){
    UserBean userBean = getUserProfile();

    if(userBean != null && userBean.getSessionData() != null) {
      final SessionData sessionData = userBean.getSessionData();
      // A session counts as active when either the session ID or the Facebook ID is set.
      return sessionData.getSessionID() != null || sessionData.getFacebookID() != null;
    }
    return false;
  }

  public void clearSession(){
    final UserBean userBean = getUserProfile();

    SessionData sessionData = userBean.getSessionData();
    // With no stored session a new SessionData is stored as is; otherwise both IDs are cleared and
    // firstLogin goes back to true, so hasActiveSession then returns false.
    if(sessionData == null){
      sessionData = new SessionData();
    }else{
      sessionData.setFacebookID(null);
      sessionData.setSessionID(null);
      sessionData.setFirstLogin(true);
    }
    userBean.setSessionData(sessionData);

    final Gson gson = new Gson();
    final String userJson = gson.toJson(userBean);
    this.putString("USER_PROFILES", userJson);

  }

  public void setDbVersion(int version){
    putString("DB_VERSION",String.valueOf(version));
  }

  public void setFirstTime(Context context, boolean valor)
  {
    SharedPreferences pref = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = pref.edit();
    edit.putBoolean("FIRST_TIME", valor);
    edit.apply();
  }

  public void setHelpQuotationsDisplayed(final Boolean displayed)
  {
    // displayed is unboxed by the ternary, so it must not be null.
    putString("HELP_QUOTATIONS_DISPLAYED", displayed ? "Y" : "N");
  }

  public void setLatitude(Context context, double data)
  {
    SharedPreferences pref = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = pref.edit();
    // Raw bits are written so getLatitude can rebuild the exact double with longBitsToDouble.
    edit.putLong("LATITUDE", Double.doubleToRawLongBits(data));
    edit.apply();
  }

  public void setLongitude(Context context, double data)
  {
    SharedPreferences pref = context.getSharedPreferences("APPDATA", Context.MODE_PRIVATE);
    SharedPreferences.Editor edit = pref.edit();
    edit.putLong("LONGITUDE", Double.doubleToRawLongBits(data));
    edit.apply();
  }

  public void setOnboardingDisplayed(final Boolean displayed)
  {
    putString("ONBOARDING_DISPLAYED", displayed ? "Y" : "N");
  }

  public void saveUserProfile(UserBean data, boolean cleanSession)
  {
    // Unless cleanSession is true, the stored session replaces whatever session data came in, so
    // saving a profile keeps the current login.
    if (!cleanSession)
    {
      UserBean userData = getUserProfile();
      data.setSessionData(userData.getSessionData());
    }

    // An incoming profile without an avatar keeps the stored avatar, but only when isSameUser
    // reports both profiles match.
    if(data.getAvatarUrl()==null){
      UserBean userBean = getUserProfile();
      if(data.isSameUser(userBean)){
        data.setAvatarUrl(userBean.getAvatarUrl());
      }
    }

    Gson gson = new Gson();
    String value = gson.toJson(data);

    // Overwrites the whole stored profile, and putString commits it synchronously.
    putString("USER_PROFILES", value);
  }
}
