package com.huawei.hms.support.api.game;

/** Stand-in for the HMS game service: a temperature reading in degrees Celsius. */
public class TemperatureResult {
    private final String temperature;

    public TemperatureResult(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return temperature;
    }
}
