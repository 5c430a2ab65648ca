package app.background.core;

import app.background.render.BackgroundFactory;

/**
 * Holds the scene factory the renderers use: getCurrent is the one for the weather scenes,
 * setBase chooses the one getBase hands out (the current one until set).
 */
public class SceneFactory {

    private static SceneFactory instance;

    private final BaseFactory current = new BackgroundFactory();
    private BaseFactory base;

    public static synchronized SceneFactory getInstance() {
        if (instance == null) {
            instance = new SceneFactory();
        }
        return instance;
    }

    public BaseFactory getCurrent() {
        return current;
    }

    public BaseFactory getBase() {
        return base != null ? base : current;
    }

    public void setBase(BaseFactory base) {
        this.base = base;
    }
}
