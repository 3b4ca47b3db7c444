/*
 * Stand-in for an Amazon Publisher Services ad size (not Amazon's code): width, height and the
 * slot id; DTBVideo is a video slot.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    final int width;
    final int height;
    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    @Override
    public String toString() {
        return width + "x" + height + " " + slotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}
