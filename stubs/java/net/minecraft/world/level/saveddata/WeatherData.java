// Stand-in for Minecraft's WeatherData (stubs/): only what this mod calls.
package net.minecraft.world.level.saveddata;

/** Rain/thunder state and timers of the overworld weather. */
public class WeatherData {
    private int clearWeatherTime;
    private boolean raining;
    private int rainTime;
    private boolean thundering;
    private int thunderTime;

    public void setClearWeatherTime(int t) { clearWeatherTime = t; }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean b) { raining = b; }
    public int getRainTime() { return rainTime; }
    public void setRainTime(int t) { rainTime = t; }
    public boolean isThundering() { return thundering; }
    public void setThundering(boolean b) { thundering = b; }
    public int getThunderTime() { return thunderTime; }
    public void setThunderTime(int t) { thunderTime = t; }

    /** One tick: timers count down; when a timer ends its state flips (clear weather holds rain off). */
    public void tick() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
            return;
        }
        if (rainTime > 0) {
            if (--rainTime == 0) raining = !raining;
        }
        if (thunderTime > 0) {
            if (--thunderTime == 0) thundering = !thundering;
        }
    }

    @Override public String toString() {
        return "WeatherData{clear=" + clearWeatherTime + ", raining=" + raining + "/" + rainTime + ", thundering=" + thundering + "/" + thunderTime + "}";
    }
}
