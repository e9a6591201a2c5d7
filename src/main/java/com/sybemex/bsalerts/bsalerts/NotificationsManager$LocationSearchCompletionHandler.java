/*
 * Callback for a location search: the found matches on success, or the error on failure.
 */
package com.sybemex.bsalerts.bsalerts;

import java.util.List;

public interface NotificationsManager$LocationSearchCompletionHandler {

    void onSuccess(List<NotificationsManager$SearchLocation> matches);

    void onFailure(Throwable ex);
}
