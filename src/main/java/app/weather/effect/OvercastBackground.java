/*
 * Overcast background made of two copies of the same CloudSprite type and scale, both in slot 0
 * and both tilted by 0.1. The first starts at the origin and moves at 80; the second starts 200
 * units to the left and moves at 50. Both load methods call buildOvercast, and createElements sets
 * the resource name.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import app.weather.sprite.CloudSprite;

import java.util.HashMap;

/**
 * 增阴天背景
 */
public class OvercastBackground extends Background{

    /**
     * 构造函数
     * @param staticLayer
     */
    public OvercastBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    /**
     * 添加积云到背景
     * @param staticLayer
     */
    private void buildOvercast(boolean staticLayer) {

        float screenWidth = AnimationUtils2.getScreenWidth(context);

        ScaleConfig scalePic = ScaleConfig.getInstance(context);
        HashMap<String, Object> configParams = scalePic.getCloudyScaleParams();
        // This key is lowercase, unlike the other config keys; a lookup that misses returns null
        // and fails on unboxing.
        float mCloundScale =  (Float) configParams.get("cloudyscale");

        CloudSprite overcast = new CloudSprite(context,0, mCloundScale);
        overcast.setSpeed(80);
        overcast.setPosition(0.0f, 0.0f);
        overcast.setRotation(0.1f);
        addElement(0, overcast);

        CloudSprite overcast2 = new CloudSprite(context,0, mCloundScale);
        overcast2.setSpeed(50);
        overcast2.setPosition(-200.0f, 0.0f);
        overcast2.setRotation(0.1f);
        addElement(0, overcast2);
    }

    @Override
    public void loadStaticElements() {
        buildOvercast(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_overcast";
    }

    @Override
    public void loadDynamicElements() {
        buildOvercast(false);
    }
}
