/*
 * Builds the daytime cloudy background. createElements sets the resource name, and both load
 * methods run buildClouds with a flag that marks every cloud as static or animated. buildClouds
 * reads the screen height and the cloud scales and Y fractions from ScaleConfig. It then adds four
 * CloudSprite instances to slot 1, with speeds falling from 30 to 10.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import app.weather.sprite.CloudSprite;

import java.util.HashMap;

/**
 * 白天多云背景
 */
public class CloudyDayBackground extends Background {

    public CloudyDayBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    @Override
    public void loadDynamicElements() {
        buildClouds(false);
    }

    @Override
    public void loadStaticElements() {
        buildClouds(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_cloudy_day";
    }

    /**
     * 添加云朵到当前的背景对象中
     * @param staticLayer
     */
    protected void buildClouds(boolean staticLayer){
        float screenHeight = AnimationUtils2.getScreenHeight(context);
        // Each value below is cast from Object and unboxed, so a missing key throws
        // NullPointerException and a non-Float value throws ClassCastException.
        HashMap<String, Object> cloudyParams = ScaleConfig.getInstance(context).getCloudLayerParams();
        float scale1 =  (Float) cloudyParams.get("CloudyScale1");
        float scale2 =  (Float) cloudyParams.get("CloudyScale2");
        float scale3 =  (Float) cloudyParams.get("CloudyScale3");
        float scale4 =  (Float) cloudyParams.get("CloudyScale4");

        float cloudY2 =  (Float) cloudyParams.get("CloudyY2");
        float cloudY3 =  (Float) cloudyParams.get("CloudyY3");

        CloudSprite cloud1 = new CloudSprite(context,6,scale1);
        cloud1.setRotation(0.0f);
        cloud1.setPosition(0.0f, 0.0f);
        cloud1.setSpeed(30);
        cloud1.setStatic(staticLayer);
        addElement(1, cloud1);

        CloudSprite cloud2 = new CloudSprite(context,7,scale2);
        int cloud2Width = cloud2.getBitmap().getWidth();
        cloud2.setRotation(0.0f);
        // The X offset is relative to the scaled bitmap: a 400-wide bitmap starts at -32. With a
        // CloudyY2 of 0.2 on a 1920-high screen, Y is 384.
        cloud2.setPosition(-0.08f*cloud2Width, cloudY2*screenHeight);
        cloud2.setSpeed(25);
        cloud2.setStatic(staticLayer);
        addElement(1, cloud2);

        CloudSprite cloud3 = new CloudSprite(context,8,scale3);
        int cloud3Width = cloud3.getBitmap().getWidth();
        cloud3.setPosition(-0.25f*cloud3Width, cloudY3*screenHeight);
        cloud3.setSpeed(15);
        cloud3.setStatic(staticLayer);
        addElement(1, cloud3);

        CloudSprite cloud4 = new CloudSprite(context,9,scale4);
        // Uses the same CloudyY3 fraction as the third cloud, so both start at the same height.
        cloud4.setPosition(0.0f, cloudY3*screenHeight);
        cloud4.setSpeed(10);
        cloud4.setStatic(staticLayer);
        addElement(1, cloud4);
    }
}
