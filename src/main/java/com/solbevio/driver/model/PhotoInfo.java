/*
 * Holds who a photo belongs to (uid and phone), a type string and a front-side flag, with plain
 * getters and setters.
 */
package com.solbevio.driver.model;

public final class PhotoInfo {
    public String uid;

    public String type;

    public String phone;

    public boolean isFront;

    public final String getPhone() {
        return this.phone;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUid() {
        return this.uid;
    }

    public final boolean isFront() {
        return this.isFront;
    }

    public final void setFront(boolean isFront) {
        this.isFront = isFront;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Lists NID, DRIVING and PROFILE. The type field is a plain String, so nothing here ties its
     * value to these constants.
     */
    public enum TYPE {
        NID,
        DRIVING,
        PROFILE
    }
}
