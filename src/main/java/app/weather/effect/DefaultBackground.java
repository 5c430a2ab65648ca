/*
 * Fallback background that adds no sprites: loadStaticElements forwards to the empty
 * loadDynamicElements, so only the resource name set in createElements has any effect.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;

/**
 * 默认背景
 */
public class DefaultBackground extends Background {

    /**
     * 构造函数
     * @param staticLayer
     */
    public DefaultBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    @Override
    public void loadDynamicElements() {
    }

    @Override
    public void loadStaticElements() {
        loadDynamicElements();
    }

    @Override
    public void createElements() {
        resourceName = "weather_default_bg";
    }
}
