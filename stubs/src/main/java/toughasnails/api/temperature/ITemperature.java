// Stand-in for Tough As Nails' per-player temperature data.
package toughasnails.api.temperature;

public interface ITemperature {
    TemperatureLevel getLevel();
    void setLevel(TemperatureLevel level);
    TemperatureLevel getTargetLevel();
    void setTargetLevel(TemperatureLevel level);
}
