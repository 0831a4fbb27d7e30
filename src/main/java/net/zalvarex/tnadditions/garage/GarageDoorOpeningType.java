package net.zalvarex.tnadditions.garage;

/**
 * Physical opening styles supported by the different garage-door blocks.
 */
public enum GarageDoorOpeningType {
    /**
     * The one-argument AnimatedGarageDoorBlock constructor defaults to SECTIONAL.
     */
    SECTIONAL,
    ROLL_UP,
    TILT_UP,
    SIDE_SLIDING
}
