/*
 * Daytime clear-sky background. createElements sets the resource name, and both load methods call
 * buildSunAndBalloon with the static flag. That method reads the screen width and height, plus the
 * sun and balloon settings, from ScaleConfig.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;

import java.util.HashMap;

/**
 * 白天晴天背景
 */
public class FineDayBackground extends Background{
    /**
     * 构造函数
     * @param staticLayer
     */
    public FineDayBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    @Override
    public void loadDynamicElements() {
        buildSunAndBalloon(false);
    }

    @Override
    public void loadStaticElements() {
        buildSunAndBalloon(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_fine_day";
    }

    /**
     * 添加太阳/热气球
     * @param staticLayer
     */
    private void buildSunAndBalloon(boolean staticLayer){
        // 屏幕属性
        float screenWidth = AnimationUtils2.getScreenWidth(context);
        float screenHeight = AnimationUtils2.getScreenHeight(context);

        // Every lookup below unboxes an Object, so a key absent from the map throws
        // NullPointerException and a value of the other boxed type throws ClassCastException. The
        // alpha speed and balloon speed are read as Integer, the rest as Float.
        HashMap<String, Object> sunBalloonParam = ScaleConfig.getInstance(context).getSunBalloonParams();

        // 太阳属性
        float sunInitScale =(Float)sunBalloonParam.get("SunInitScale");
        int sunAlphaSpeed = (Integer)sunBalloonParam.get("SunAlphaSpeed");
        // 热气球属性
        float balloonScale = (Float)sunBalloonParam.get("BalloonScale");
        int ballonSpeed = (Integer)sunBalloonParam.get("BalloonSpeed");
        float ballonRadius = (Float)sunBalloonParam.get("BalloonRadius");
        float balloonPosX = (Float)sunBalloonParam.get("BalloonPosX");
        float balloonPosY = (Float)sunBalloonParam.get("BalloonPosY");

    }

}
