/*
 * A plain holder filled from the push JSON. getExt creates and keeps an empty Ext when the message
 * has none, and Ext.getType returns "" for null. Because of this, getExt().getType() never throws.
 * getActivityIntent, getTime and getShippingId can return null.
 */
package com.app.antmechanic.model;

/**
 * A push message: {"message", "ext": {"type", "time", "shippingId"}, "activityIntent": {"cls"}}.
 */
public class SocketModel {
    private String message;
    private Ext ext;
    private ActivityIntent activityIntent;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Never null: callers switch on getExt().getType() directly.
     */
    public Ext getExt() {
        // The new Ext is stored, so later calls return the same object.
        if (ext == null) ext = new Ext();
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public ActivityIntent getActivityIntent() {
        // Null when the message has no activityIntent.
        return activityIntent;
    }

    public void setActivityIntent(ActivityIntent activityIntent) {
        this.activityIntent = activityIntent;
    }

    public static class Ext {
        private String type;
        /**
         * Returned as received; null when absent.
         */
        private String time;// epoch ms
        private String shippingId;

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTime() {
            return time;
        }

        public String getShippingId() {
            return shippingId;
        }
    }

    public static class ActivityIntent {
        private String cls;

        public String getCls() {
            return cls;
        }

        public void setCls(String cls) {
            this.cls = cls;
        }
    }
}
