/*
 * Holds a local notification's five parameters as strings, exactly as the game passed them. The
 * tests show it echoed back as the data of an addLocalNotification result, with fireDate in epoch
 * milliseconds.
 */
package com.mellerel.formobpush;

/**
 * A local notification as the game gave it.
 */
public class LocBean {
    private String alertTitle;
    private String alertBody;
    private String isAlarm;
    private String identifier;
    private String fireDate;

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public void setIsAlarm(String isAlarm) {
        this.isAlarm = isAlarm;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setFireDate(String fireDate) {
        this.fireDate = fireDate;
    }
}
