// Stand-in for the mediation SDK's ad config (com.velrilio.sdk): holds the host's privacy controller.
package com.velrilio.sdk;

public class WMAdConfig {
    private final WMCustomController customController;

    public WMAdConfig(WMCustomController customController) {
        this.customController = customController;
    }

    public WMCustomController getCustomController() {
        return customController;
    }
}
