/*
 * Holds one process-wide loading flag behind a lazily created singleton; setLoading stores any
 * Boolean, including null, and isLoading returns it unchanged.
 */
package com.sybemex.bsalerts.bsalerts.managers;

public class StateManager {

    private Boolean loading = false;

    private static StateManager instance = null;

    public static StateManager getInstance() {
        if (instance == null) {
            instance = new StateManager();
        }

        return instance;
    }

    public Boolean isLoading() {
        return loading;
    }

    public void setLoading(Boolean loading) {
        this.loading = loading;
    }
}
