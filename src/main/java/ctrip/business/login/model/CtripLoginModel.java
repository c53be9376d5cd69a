/*
 * Carries login screen parameters (login type, tag, username, display flags and an optional URI)
 * in a builder, then wraps that builder in a read-only facade. The facade rejects a null builder
 * and reads every value live from it. The builder is Serializable and keeps the URI as a String,
 * which, unlike android.net.Uri, is Serializable. getUri converts the string back on each call.
 */
package ctrip.business.login.model;

import android.net.Uri;

import java.io.Serializable;

public class CtripLoginModel {

    public LoginModelBuilder builder;

    /**
     * The null check runs after assignment but before the constructor returns, so no instance with
     * a null builder escapes.
     */
    public CtripLoginModel(LoginModelBuilder builder) {
        this.builder = builder;
        if (builder == null) {
            throw new RuntimeException("LoginModelBuilder can't be null");
        }
    }

    public int getLoginType() {
        return builder.loginType;
    }
    public String getUsername() {
        return builder.username;
    }
    public String getTag() {
        return builder.tag;
    }
    public boolean isShowMemberOrNot() {
        return builder.showMemberOrNot;
    }
    public boolean isBFromFlightList() {
        return builder.bFromFlightList;
    }
    public boolean isBWithExtraTask() {
        return builder.bWithExtraTask;
    }
    /**
     * Parses on each call and returns a new Uri object each time. builder.uri stays null unless
     * setUri was called.
     */
    public Uri getUri() {
        return Uri.parse(builder.uri);
    }

    public static class LoginModelBuilder implements Serializable{

        private static final long serialVersionUID = -8838071011406616655L;
        public String tag = "";
        public int loginType = 0;
        public String username = "";
        public boolean showMemberOrNot = false;
        public boolean bFromFlightList = false;
        public boolean bWithExtraTask = false;

        /**
         * Field initialisers run first, so these arguments overwrite the defaults 0 and "".
         */
        public LoginModelBuilder(int loginType, String tag) {
            this.loginType = loginType;
            this.tag = tag;
        }

        /**
         * Defaults the tag to "LOGIN".
         */
        public LoginModelBuilder(int loginType) {
            this(loginType, "LOGIN");
        }

        public LoginModelBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        public LoginModelBuilder setShowMemberOrNot(boolean showMemberOrNot) {
            this.showMemberOrNot = showMemberOrNot;
            return this;
        }

        public LoginModelBuilder setBFromFlightList(boolean bFromFlightList) {
            this.bFromFlightList = bFromFlightList;
            return this;
        }

        public LoginModelBuilder setBWithExtraTask(boolean bWithExtraTask) {
            this.bWithExtraTask = bWithExtraTask;
            return this;
        }

        public String uri;

        /**
         * Calls toString on the argument, so a null Uri throws NullPointerException here.
         */
        public LoginModelBuilder setUri(Uri uri) {
            this.uri = uri.toString();
            return this;
        }

        /**
         * Each call returns a new model sharing this builder.
         */
        public CtripLoginModel creat() {
            return new CtripLoginModel(this);
        }

    }

}
