/*
 * Shared constants for the app's own server. PRE_URL is the base URL, and the PRE_URL system
 * property can override it when the class loads. The remaining members are path strings, point
 * amounts kept as strings, a sender id and three integer error codes.
 */
package com.ralsavia;

public class GlobalVariables {

    public static final String PRE_URL = System.getProperty("PRE_URL", "https://www.api-host.example/cashdollar/admin/index.php/api_new/");

    public static final String SOCIALLIST = "social_list";
    public static final String COUNTRYLIST = "country_list";
    public static final String COUNTRYDETAIL = "country_details";
    public static final String LOGIN = "login_authentication";
    /**
     * LOGIN_GCM_ID holds the same string as LOGIN, so both name one path.
     */
    public static final String LOGIN_GCM_ID = "login_authentication";
    public static final String REGISTER = "register";
    public static final String CHECKIN = "checkin";
    public static final String CREDITS_COMPLETED_LIST = "credits_complete_list";
    public static final String REDEEM_COMPLETE_LIST = "redeem_complete_list";
    public static final String FORGOTPASSWORD = "forgot_pass";
    public static final String REDEEM_OFFER = "redeem";
    public static final String INVITAIONCODE = "invitaion_code";
    public static final String INVITED_FRIEND_LIST = "invite_friend_list";
    public static final String UPDATE_PROFILE = "update_profile";
    public static final String UPDATE_POINTS = "updatePoints";
    /**
     * These point amounts are strings and must be parsed before any arithmetic.
     */
    public static final String VIDEO_POINTS = "20";
    public static final String VIDEO_POINTS_NEW  = "20";
    /**
     * The three error ids are the distinct values 0, 1 and 2, so callers can switch on them.
     */
    public static final int CUSTOMIZEERROR= 0;
    public static final int ERRORIDNOTGETTINGDATAFROMSERVER = 1;
    public static final int ERRORIDINTERNETNOTAVAILABLE = 2;

    public static final String SENDER_ID = "YOUR_SENDER_ID";
}
