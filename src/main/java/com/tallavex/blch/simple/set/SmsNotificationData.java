/*
 * Holds one row of the SMS sound list: its display name, the raw resource ID of its clip and
 * whether it is the saved choice.
 */
package com.tallavex.blch.simple.set;

public class SmsNotificationData {
    private String notificationName;
    /**
     * Raw resource ID, the same value stored in preferences as the chosen sound.
     */
    private int notificationId;
    private boolean isSelected;

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * isSelected is left out of this text.
     */
    @Override
    public String toString() {
        return "SmsNotificationData{" +
                "notificationName='" + notificationName + '\'' +
                ", notificationId=" + notificationId +
                '}';
    }
}
