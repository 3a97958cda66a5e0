/*
 * Response type for an unseen-notification count, built by its protected constructor with a null
 * payload passed to AResponse.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.notifications;

import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

public class GetNotSeenNotificationsResponse extends AResponse {
    private Integer notSeenCount;

    protected GetNotSeenNotificationsResponse() {
        super(null);
    }
}
