package app.facebook;

import java.io.Serializable;

/**
 * The Facebook account a login returned. It travels between screens as an Intent extra, so it is
 * Serializable. The e-mail is null when the user did not share it.
 */
public class FacebookUserBean implements Serializable {
    private String facebookId;
    private String name;
    private String email;

    public FacebookUserBean(String facebookId, String name, String email) {
        this.facebookId = facebookId;
        this.name = name;
        this.email = email;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
