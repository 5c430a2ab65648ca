/*
 * Maps a weather type code to a new AnimatedBackground, and passes the enabled flag from
 * SceneUtils to the classes whose constructors take it. Several codes share one class, and any
 * code not in the switch falls back to DefaultBackground.
 */
package app.background.render;

import app.background.core.BaseFactory;
import app.weather.SceneUtils;

/**
 * 根据type选择对应的背景，天气背景工厂
 */
public class BackgroundFactory extends BaseFactory {

    @Override
    public AnimatedBackground createBackground(int type) {
        // The flag is read once per call, so every background built here sees the same value.
        boolean enable = SceneUtils.getEnabled();
        AnimatedBackground background = null;
        switch (type) {
            case -1:
                background = new DefaultBackground();
                break;
            case 0:
                background = new ClearBackground();
                break;
            case 1:
                background = new CloudyDayBackground();
                break;
            case 2:
                background = new OvercastBackground(enable);
                break;
            case 3:
                background = new SnowBackground(enable);
                break;
            case 4:
                background = new ThunderStormBackground(enable);
                break;
            case 5:
                background = new WindBackground(enable);
                break;
            case 7:
                // Codes 7–10 and 14–17 all build RainBackground, and each passes its own code
                // along with the flag.
                background = new RainBackground(7,enable);
                break;
            case 8:
                background = new RainBackground(8,enable);
                break;
            case 9:
                background = new RainBackground(9,enable);
                break;
            case 10:
                background = new RainBackground(10,enable);
                break;
            case 13:
                background = new RainSnowBackground(enable);
                break;
            case 14:
                background = new RainBackground(14,enable);
                break;
            case 15:
                background = new RainBackground(15,enable);
                break;
            case 16:
                background = new RainBackground(16,enable);
                break;
            case 17:
                background = new RainBackground(17,enable);
                break;
            case 18:
                background = new FogBackground();
                break;
            case 20:
                // Codes 20 and 29 share SandStormBackground, which receives the code but not the
                // flag.
                background = new SandStormBackground(20);
                break;
            case 29:
                background = new SandStormBackground(29);
                break;
            case 33:
                background = new HazeBackground();
                break;
            case 39:
                // Code 39 builds the same SnowBackground as code 3.
                background = new SnowBackground(enable);
                break;
            case 100:
                background = new FineNightBackground();
                break;
            case 101:
                background = new CloudyNightBackground();
                break;
        }
        // Unlisted codes such as 6, 11 or 12 leave background null and get the same
        // DefaultBackground as code -1, so this method never returns null.
        if (background == null) {
            background = new DefaultBackground();
        }
        return background;
    }
    @Override
    public int getType() {
        return 0;
    }
}
