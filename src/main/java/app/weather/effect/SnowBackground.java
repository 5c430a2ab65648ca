/*
 * Renders a light-snow scene: a full-screen bitmap, then snowflake particles from two
 * integer-keyed layers drawn in ascending key order. addParticles creates six flake types from the
 * light-snow config. Types 0-2 go under key 0 and types 3-5 under key 1, each flake with a random
 * position, a random per-flake layer value and its type's speed. When animated, draw uses the same
 * 500 ms ping-pong ramp as the rain background to show a growing and then shrinking share of each
 * layer.
 */
package app.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import app.weather.AnimationUtils2;
import app.weather.BitmapUtils;
import app.weather.ScaleConfig;
import com.taltedex.weather.background.Particle;
import element.SnowFlake;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SnowBackground extends LayeredBackground {

    private boolean animated;

    /**
     * Reference time for elapsed; zero means it has not been latched yet. Unlike the rain
     * background, here now holds the current frame time.
     */
    private long startTime;
    private long now;
    private long elapsed;
    private long cycles;
    private long phase;
    /**
     * Parity of the last 500 ms cycle count; a change in parity moves step.
     */
    private long lastPhase = 0;

    private boolean rising = true;
    /**
     * Ramp position 0..10, copied into activeRatio and read as tenths of each layer.
     */
    private int step = 0;
    private int activeRatio = 0;
    /**
     * Ascending layer keys, built on the first draw and not rebuilt afterwards.
     */
    private int[] sortedKeys = null;

    public SnowBackground(Context context, boolean animated, int dur, boolean show) {
        super(context, animated, dur, show);
        this.animated = animated;
    }


    @Override
    public void draw(Canvas canvas) {
        if (canvas != null && !BitmapUtils.isRecycled(bitmap)) { ///////////////此图层和雨背景图层绘制逻辑几乎相同
            canvas.drawBitmap(bitmap, 0, 0, null);//绘制背景图片
            if (sortedKeys == null) {
                Object[] keysArray = layers.keySet().toArray();
                Arrays.sort(keysArray);
                sortedKeys = new int[keysArray.length];
                for (int i = 0; i < keysArray.length; i++) {
                    sortedKeys[i] = (int) keysArray[i];
                }
            }
            if (animated) { //启用动画特效
                if (startTime == 0) {
                    // On the first frame now is still 0, so startTime stays 0. On the second frame
                    // it latches the first frame's time, and after that elapsed is measured from
                    // that frame.
                    startTime = now;
                }
                now = AnimationUtils2.getTime();
                elapsed = now - startTime;
                cycles = elapsed / 500;
                phase = cycles % 2;  //取余之后为0或1
                // The step changes only on a frame where the cycle count turns from even to odd or
                // back. It runs up to 10, down to 0 and up again, so each full ramp spans twenty
                // 500 ms cycles.
                if (lastPhase != phase) {
                    lastPhase = phase;
                    if (step == 10) {
                        rising = false;
                    } else if (step == 0) {
                        rising = true;
                    }
                    if (!rising) {
                        step--;
                    } else {
                        step++;
                    }
                    activeRatio = step;
                }
                for (int i = 0; i < sortedKeys.length; i++) {
                    ArrayList<Particle> elements = layers.get(sortedKeys[i]);
                    // Multiplication comes first. Example: 35 flakes at activeRatio 4 gives
                    // 35*4/10=14 drawn.
                    int size = elements.size() * activeRatio / 10;
                    // Drawing a prefix means the flakes added earliest show first. Layer 0 holds
                    // types 0, 1 and 2 in that order, so with 10 of each and activeRatio 3, only
                    // the first 9 entries appear, all of type 0.
                    for (int j = 0; j < size; j++) {
                        elements.get(j).draw(canvas);
                    }
                }
            } else { //无动画，全部绘制
                // Static mode ignores the ramp and draws every flake in every layer.
                for (int i = 0; i < sortedKeys.length; i++) {
                    ArrayList<Particle> elements = layers.get(sortedKeys[i]);
                    for (int j = 0; j < elements.size(); j++) {
                        elements.get(j).draw(canvas);
                    }
                }
            }
        }
    }


    @Override
    protected void addParticles(boolean isStatic) { //实例化雪花粒子添加到图层中
        // The map values are unboxed with casts, so a missing key throws NullPointerException and
        // a value of another type throws ClassCastException.
        HashMap<String, Object> lightSnowParams = ScaleConfig.getInstance(mContext).getLightSnowParams();

        int num1 = (Integer) lightSnowParams.get("SnowNum1"); //数量
        int num2 = (Integer) lightSnowParams.get("SnowNum2");
        int num3 = (Integer) lightSnowParams.get("SnowNum3");
        int num4 = (Integer) lightSnowParams.get("SnowNum4");
        int num5 = (Integer) lightSnowParams.get("SnowNum5");
        int num6 = (Integer) lightSnowParams.get("SnowNum6");

        //速度
        int speed1 = (Integer) lightSnowParams.get("SnowSpeed1");
        int speed2 = (Integer) lightSnowParams.get("SnowSpeed2");
        int speed3 = (Integer) lightSnowParams.get("SnowSpeed3");
        int speed4 = (Integer) lightSnowParams.get("SnowSpeed4");
        int speed5 = (Integer) lightSnowParams.get("SnowSpeed5");
        int speed6 = (Integer) lightSnowParams.get("SnowSpeed6");
        //缩放比例
        float scale = (Float) lightSnowParams.get("SnowActorScales");

        //类型0-2的雪花添加到图层0，类型3-5的雪花添加到图层1
        for (int i = 0; i < num1; i++) {
            SnowFlake element = new SnowFlake(mContext, 0, scale);
            element.setPosition(randomX(), randomY());
            // setLayer gets a random value per flake. It is separate from the key passed to
            // addElement, and only that key decides draw order in this class.
            element.setLayer(randomLayer());
            element.setSpeed(speed1);
            // Static flakes keep their configured speed and are only flagged static.
            if (isStatic) {
                element.setStatic(true);
            }
            addElement(0, element);
        }
        for (int i = 0; i < num2; i++) {
            SnowFlake element = new SnowFlake(mContext, 1, scale);
            element.setPosition(randomX(), randomY());
            element.setLayer(randomLayer());
            element.setSpeed(speed2);
            if (isStatic) {
                element.setStatic(true);
            }
            addElement(0, element);
        }
        for (int i = 0; i < num3; i++) {
            SnowFlake element = new SnowFlake(mContext, 2, scale);
            element.setPosition(randomX(), randomY());
            element.setLayer(randomLayer());
            element.setSpeed(speed3);
            if (isStatic) {
                element.setStatic(true);
            }
            addElement(0, element);
        }
        for (int i = 0; i < num4; i++) {
            SnowFlake element = new SnowFlake(mContext, 3, scale);
            element.setPosition(randomX(), randomY());
            element.setLayer(randomLayer());
            element.setSpeed(speed4);
            if (isStatic) {
                element.setStatic(true);
            }
            // Types 3-5 go under key 1, which is drawn after key 0, so they are painted over types
            // 0-2.
            addElement(1, element);
        }
        for (int i = 0; i < num5; i++) {
            SnowFlake element = new SnowFlake(mContext, 4, scale);
            element.setPosition(randomX(), randomY());
            element.setLayer(randomLayer());
            element.setSpeed(speed5);
            if (isStatic) {
                element.setStatic(true);
            }
            addElement(1, element);
        }
        for (int i = 0; i < num6; i++) {
            SnowFlake element = new SnowFlake(mContext, 5, scale);
            element.setPosition(randomX(), randomY());
            element.setLayer(randomLayer());
            element.setSpeed(speed6);
            if (isStatic) {
                element.setStatic(true);
            }
            addElement(1, element);
        }
    }


    @Override
    public void createElements() {
        // Only the background resource name is set here; the flakes are created in addParticles.
        resourceName = "bg_snow";
    }

}
