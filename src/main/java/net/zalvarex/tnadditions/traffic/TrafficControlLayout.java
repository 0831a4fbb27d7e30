/*
 * Computes traffic-control panel sizes from the screen size with pure arithmetic, so it can be
 * tested without a screen. calculate caps the panel at 610 by 334 with 12 pixels taken off each
 * dimension, turns on compact mode below a screen height of 350, and sizes the device list;
 * editorWidth gives the editor the remaining width.
 */
package net.zalvarex.tnadditions.traffic;

/** Testable responsive layout decisions for traffic-control screens. */
public record TrafficControlLayout(
        int panelWidth,
        int panelHeight,
        int listWidth,
        boolean compact,
        int devicesPerPage) {

    public static TrafficControlLayout calculate(int screenWidth, int screenHeight) {
        int width = Math.max(1, Math.min(610, screenWidth - 12));
        int height = Math.max(1, Math.min(334, screenHeight - 12));
        boolean compact = screenHeight < 350;
        // Example for an 800×400 screen: width 610, height 334, not compact, preferred = min(210,
        // max(110, 203)) = 203, maxList = 465, so the list is 203 wide with 7 devices per page.
        int preferred = Math.min(210, Math.max(110, width / 3));
        int maxList = Math.max(80, width - 145);
        return new TrafficControlLayout(
                width,
                height,
                Math.min(preferred, maxList),
                compact,
                compact ? 5 : 7);
    }

    public int editorWidth() {
        // For the 800×400 example, 610 − 203 − 25 = 382.
        return panelWidth - listWidth - 25;
    }
}
