/*
 * Mutable bean for a dialog: a numeric type code, title and message strings, one more string and a
 * list of button entries, each with a plain getter and setter.
 */
package com.drabelix.zyldt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs the list and every element in it to be
 * serializable.
 */
public class AdDialogData implements Serializable {
    private String strGameGetInfo;
    private int dialogType;
    private String strTitleInfo;
    private String strMessageInfo;
    /**
     * Elements are untyped, so callers must cast each button entry.
     */
    private List<Object> pBtnsInfo;

    public String getStrGameGetInfo() {
        return strGameGetInfo;
    }

    public void setStrGameGetInfo(String strGameGetInfo) {
        this.strGameGetInfo = strGameGetInfo;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getStrTitleInfo() {
        return strTitleInfo;
    }

    public void setStrTitleInfo(String strTitleInfo) {
        this.strTitleInfo = strTitleInfo;
    }

    public String getStrMessageInfo() {
        return strMessageInfo;
    }

    public void setStrMessageInfo(String strMessageInfo) {
        this.strMessageInfo = strMessageInfo;
    }

    public List<Object> getPBtnsInfo() {
        return pBtnsInfo;
    }

    /**
     * The caller's list is stored as given, so its later changes show through getPBtnsInfo.
     */
    public void setPBtnsInfo(List<Object> pBtnsInfo) {
        this.pBtnsInfo = pBtnsInfo;
    }
}
