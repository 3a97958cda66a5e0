/*
 * Holds login session state. Both IDs start as null, firstLogin starts as true and rememberLogin
 * as false. A new instance therefore reports no session, first login pending and remember-me off
 * until the setters change it.
 */
package com.selsatro.AseguradoraGeneralApp.beans;

import base.IncidentItem;

public class SessionData extends IncidentItem {

    private String sessionID = null;
    private String facebookID = null;
    /**
     * Stays true until setFirstLogin(false) is called.
     */
    private boolean firstLogin = true;
    private boolean rememberLogin = false;

    public String getFacebookID() {
        return facebookID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public boolean isRememberLogin() {
        return rememberLogin;
    }

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setRememberLogin(boolean rememberLogin) {
        this.rememberLogin = rememberLogin;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    @Override
    public Object clone() {
        return null;
    }
}
