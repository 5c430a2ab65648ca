/*
 * Builds the night cloudy background. Both load methods call buildCloudLayers, which adds two
 * CloudSprite layers to slot 1 and marks them static or animated from the flag. Their scales and
 * integer speeds are read from ScaleConfig. createElements only sets the resource name.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import app.weather.sprite.CloudSprite;

import java.util.HashMap;

/**
 * 夜间多云背景
 */
public class CloudyNightBackground extends Background {

    public CloudyNightBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    /**
     * 添加云朵到当前的背景对象中
     * @param staticLayer
     */
    private void buildCloudLayers(boolean staticLayer){
        // 云配置
        HashMap<String, Object> cloudyParams = ScaleConfig.getInstance(context).getCloudyParams();
        float screenHeight = AnimationUtils2.getScreenHeight(context);
        float scale1 = (Float)cloudyParams.get("CloudyScale1");
        float scale2 = (Float)cloudyParams.get("CloudyScale2");
        // Speeds are stored as Integer in the config map, unlike the Float scales; a missing key
        // fails on unboxing with NullPointerException.
        int speed1 = (Integer)cloudyParams.get("CloudySpeed1");
        int speed2 = (Integer)cloudyParams.get("CloudySpeed2");

        // 添加云1
        CloudSprite varySprite1 = new CloudSprite(context,3,scale1);
        varySprite1.setPosition(0.0f, 0.0f);
        varySprite1.setSpeed(speed1);
        varySprite1.setStatic(staticLayer);
        addElement(1, varySprite1);

        // 添加云2
        CloudSprite cloud2 = new CloudSprite(context,4,scale2);
        // Starts the second layer at 45% of the screen height, for example 864 on a 1920-high
        // screen.
        cloud2.setPosition(0.0f, screenHeight*0.45f);
        cloud2.setSpeed(speed2);
        cloud2.setStatic(staticLayer);
        addElement(1, cloud2);
    }

    @Override
    public void loadStaticElements() {
        buildCloudLayers(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_cloudy_night";
    }

    @Override
    public void loadDynamicElements() {
        buildCloudLayers(false);
    }
}
