/*
 * Holds two enums: broad notification categories and specific notification event kinds.
 */
package com.solbevio.driver.notification;

public final class NotificationEnum {

    public enum Category {
        TRIP, BILL, AD, POCKET
    }

    public enum CategoryType {
        TRIP_COMPLETE, TRIP_ONGOING, TRIP_BEGIN, POCKET_ADDED, POCKET_RECHARGE
    }

}
