/*
 * Holds an access token, a refresh token and a new-user flag, with plain getters and setters.
 */
package com.elvoza.puddingvoice.bean;

public class RefreshBean {

    private String access_token;
    private String refresh_token;
    private boolean is_new_user;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * The getter name keeps the field's is_ prefix, giving isIs_new_user; the flag is false until
     * set.
     */
    public boolean isIs_new_user() {
        return is_new_user;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
