/*
 * Carries a temperature-unit code meant to be TYPE.CELSIUS or TYPE.FAHRENHEIT, and in
 * MOTemperature holds a Celsius reading with a Fahrenheit value derived each time it is set.
 */
package com.dalvizo.event;

public class CelsiusFahrenheitEvent {
    private final int tempType;

    public CelsiusFahrenheitEvent(int tempType){
        this.tempType = tempType;
    }

    public int getTempType() {
        return tempType;
    }

    public static interface TYPE{
        public static final int CELSIUS = 0x10;
        public static final int FAHRENHEIT = 0x20;
    }

    public static class MOTemperature {
        int celsius;
        int fahrenheit;
        public void setTemperature(int celsius) {
            this.celsius = celsius;
            // The int cast truncates toward zero, so 21 gives 69.8 and stores 69, and -18 gives
            // -0.4 and stores 0.
            this.fahrenheit = (int)(celsius * 1.8f + 32.f);
        }
        public int getCelsius() {
            return this.celsius;
        }
        public int getFahrenheit() {
            return this.fahrenheit;
        }
    }
}
