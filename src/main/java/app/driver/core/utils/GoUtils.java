package app.driver.core.utils;

public final class GoUtils {

    /**
     * The ordinal picks the clip: apnar_bokeya_porishod_korun, boyeka_dukkhito, trip_finished,
     * trip_start.
     */
    public enum AudioType {
        BOKEYA,
        BOKEYA_DUKKHITO,
        TRIP_FINISHED,
        TRIP_START
    }
}
