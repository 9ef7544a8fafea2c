/*
 * Holds the client-wide enums and a process-wide kiosk flag in one eagerly created instance. Every
 * caller shares it, so a flag that is set stays set for every later reader until it is reset.
 */
package fr.zenberel.modules.common.config;

/**
 * The client's settings: the enums the modules' BuildConfig files are built with, and kiosk mode.
 */
public class ClientConfig {

    public enum CustomerType {
        MOUNTAIN
    }

    public enum DistanceUnit {
        METRIC
    }

    public enum TemperatureUnit {
        CELSIUS
    }

    public enum ResortArea {
        EU
    }

    private static final ClientConfig INSTANCE = new ClientConfig();

    /**
     * Starts false until setKiosk(true) is called.
     */
    private boolean kiosk;

    public static ClientConfig getInstance() {
        return INSTANCE;
    }

    public boolean isKiosk() {
        return kiosk;
    }

    /**
     * Set by the app when it runs on a resort's kiosk.
     */
    public void setKiosk(boolean aKiosk) {
        kiosk = aKiosk;
    }
}
