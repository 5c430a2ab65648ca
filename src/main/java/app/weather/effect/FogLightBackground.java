/*
 * Light-fog background that uses the same resource name as FogBackground and adds no sprites of
 * its own. Both load methods call buildNotifyLight, which is protected, so a subclass can override
 * it.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;

import java.util.HashMap;

/**
 * 雾
 */
public class FogLightBackground extends Background{

    /**
     * 构造函数
     * @param staticLayer
     */
    public FogLightBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    /**
     * 读取提示光的配置和屏幕尺寸，不添加元素
     * @param staticLayer
     */
    protected void buildNotifyLight(boolean staticLayer){
        // Both scale keys are unboxed from Float, so a key missing from the light config throws
        // NullPointerException.
        HashMap<String, Object> configParams = ScaleConfig.getInstance(this.context).getLightScaleParams();
        float nofiryLightScaleBig =  (Float)configParams.get("NofiryLightScaleBig");
        float nofiryLightScaleSmall =  (Float)configParams.get("NofiryLightScaleSmall");

        float MAIN_WIDTH = AnimationUtils2.getScreenWidth(context);
        float MAIN_HEIGHT= AnimationUtils2.getScreenHeight(context);

        boolean smallScreen = MAIN_WIDTH>MAIN_HEIGHT;
    }

    @Override
    public void loadStaticElements() {
        buildNotifyLight(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_fog";
    }

    @Override
    public void loadDynamicElements() {
        buildNotifyLight(false);
    }
}
