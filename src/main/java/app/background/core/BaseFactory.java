package app.background.core;

import app.background.render.AnimatedBackground;

/**
 * Builds the GL scene for a scene type (SceneUtils.mapWeatherCode gives the type of a weather code).
 */
public abstract class BaseFactory {

    public abstract AnimatedBackground createBackground(int type);

    public abstract int getType();
}
