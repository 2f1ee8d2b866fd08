/*
 * Wraps one gender code meant to be TYPE.MALE or TYPE.FEMALE, though the constructor accepts any
 * int.
 */
package com.dalvizo.event;

public class GenderEvent {
    private final int genderType;

    public GenderEvent(int gender) {
        this.genderType = gender;
    }

    public interface TYPE {
        public static final int MALE = 0x10;
        public static final int FEMALE = 0x20;
    }

    public int getGenderType() {
        return genderType;
    }

}
