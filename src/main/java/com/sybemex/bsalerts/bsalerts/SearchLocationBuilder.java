/*
 * Holder for a city and coordinates tied to a manager; outside this class it is created through
 * the two-argument constructor, which ignores its byte argument.
 */
package com.sybemex.bsalerts.bsalerts;

final class SearchLocationBuilder {

    private SearchLocationBuilder(NotificationsManager notificationsManager) {
        manager = notificationsManager;
    }

    SearchLocationBuilder(NotificationsManager notificationsManager, byte unused) {
        this(notificationsManager);
    }

    final NotificationsManager manager;
    String city;
    double lat;
    double lon;
}
