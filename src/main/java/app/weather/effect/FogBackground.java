/*
 * Fog background made of two CloudSprite layers, both added to slot 0. The top layer sits at the
 * origin and moves at 30; the bottom layer starts 30% down the screen and moves at 50. Both load
 * methods call buildFog, which reads the layer scales from the fog entries in ScaleConfig.
 * createElements sets the resource name.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import app.weather.sprite.CloudSprite;

import java.util.HashMap;

/**
 * 雾
 */
public class FogBackground extends Background{

    /**
     * 构造函数
     * @param staticLayer
     */
    public FogBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    /**
     * 添加两层雾气到当前的背景对象中
     * @param staticLayer
     */
    private void buildFog(boolean staticLayer){
        int screenHeight = AnimationUtils2.getScreenHeight(this.context);
        ScaleConfig scalePic = ScaleConfig.getInstance(this.context);
        HashMap<String, Object> configParams = scalePic.getFogParams();
        float fogTopScale =  (Float) configParams.get("FogScaleTop");
        float fogBottomScale =  (Float) configParams.get("FogScaleBottom");
        CloudSprite varySprite1 = new CloudSprite(this.context,1, fogTopScale);
        varySprite1.setPosition(0.0f, 0.0f);
        varySprite1.setSpeed(30);
        addElement(0, varySprite1);

        CloudSprite fogLayer2 = new CloudSprite(this.context,2, fogBottomScale);
        // screenHeight is an int, and multiplying it by 0.3f gives a float, for example 576.0 for
        // a height of 1920.
        fogLayer2.setPosition(0.0f, screenHeight*0.3f);
        fogLayer2.setSpeed(50);
        addElement(0, fogLayer2);
    }

    @Override
    public void loadStaticElements() {
        buildFog(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_fog";
    }

    @Override
    public void loadDynamicElements() {
        buildFog(false);
    }
}
