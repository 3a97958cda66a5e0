/*
 * Bundles a notification list with a not-seen count into one Serializable object. The count is
 * stored as given rather than derived from the beans' alreadySeen flags, and the list is held by
 * reference.
 */
package com.selsatro.AseguradoraGeneralApp.beans.notifications;

import java.io.Serializable;
import java.util.List;

public class NotificationsContainer implements Serializable {
    private int notSeenCount;
    private List<NotificationBean> notifications;

    public NotificationsContainer(int notSeenCount, List<NotificationBean> notifications) {
        this.notSeenCount = notSeenCount;
        this.notifications = notifications;
    }

    public int getNotSeenCount() {
        return notSeenCount;
    }

    public List<NotificationBean> getNotifications() {
        return notifications;
    }
}
