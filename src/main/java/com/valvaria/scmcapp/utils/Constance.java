/*
 * Holds shared constants: a notification id of 0, a page size of 30, and key strings that name
 * user, hospital, channel, PDF and session values.
 */
package com.valvaria.scmcapp.utils;

public interface Constance {

    int NOTIFY_ID = 0;

    int PAGE_SIZE = 30;

    String USERNAME = "username";
    String PASSWORD = "password";
    String NICKNAME = "nickname";
    String HOSPITAL_ID = "hospitalId";
    String CHANNEL_ID = "channelId";
    String USER_HEADER = "userHeader";
    String PDF_SEQ_NUM = "pdfSeqNum";
    String USERNAME_TEMP = "tempUsername";


    String KEY_USER_ID = "userId";
    String KEY_SESSION_ID = "sessionId";

}
