package com.tallavex.blch.simple.set;

/**
 * One row of the settings list: its icon and its label.
 */
public class SettingData {
    private int setImgId;
    private String setName;

    public int getSetImgId() {
        return setImgId;
    }

    public void setSetImgId(int setImgId) {
        this.setImgId = setImgId;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }
}
