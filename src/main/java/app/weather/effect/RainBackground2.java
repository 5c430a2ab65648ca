/*
 * Renders a heavy-rain scene: a full-screen bitmap, then rain drop particles kept in integer-keyed
 * layers and drawn in ascending key order. addRainDrops builds drops in three sizes from the
 * heavy-rain config. All drops in one call share one randomly tilted track angle, and large,
 * medium and tiny drops go under keys 4, 3 and 2. When animated, draw moves a ping-pong step every
 * 500 ms of clock time and shows only that many tenths of each layer, so the rain thickens and
 * thins in a repeating ramp. rewind returns the particles' timers and this ramp to their starting
 * state.
 */
package app.weather.effect;

import android.content.Context;
import android.graphics.Canvas;

import app.weather.AnimationUtils2;
import app.weather.BitmapUtils;
import app.weather.ScaleConfig;
import com.taltedex.weather.background.Particle;
import element.RainDrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class RainBackground2 extends WeatherBackground {

    /**
     * Holds the tilt offsets -10 through 10 (21 values); built on the first addRainDrops call and
     * reused on later calls.
     */
    private ArrayList<Integer> angleOffsets;
    /**
     * Last parameter map read from the heavy-rain config; replaced on every addRainDrops call.
     */
    private HashMap<String, Object> config;

    private boolean animated;
    /**
     * Timestamp of the current frame, kept between frames so that baseTime can latch it.
     */
    private long startTime;
    /**
     * Reference time for elapsed; zero means it has not been latched yet.
     */
    private long baseTime;
    private long elapsed;
    private long cycles;
    private long phase;
    /**
     * Parity of the 500 ms cycle count seen on the last changing frame; a change in parity is what
     * moves step.
     */
    private long lastPhase = 0;
    /**
     * Direction of the step ramp: true counts up toward 10, false counts down toward 0.
     */
    private boolean rising = true;
    /**
     * Position on the 0..10 ramp; activeRatio copies it, and draw reads it as tenths of each
     * layer.
     */
    private int step = 0;
    private int activeRatio = 0;

    /**
     * Layer keys in ascending order, built lazily on the first draw and not rebuilt afterwards, so
     * only the keys present at that moment are visited.
     */
    private int[] sortedKeys = null;

    public RainBackground2(Context context, boolean animated) {
        super(context, animated);
        this.animated = animated;
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn, not even the background, when the canvas is null or the background
        // bitmap has been recycled.
        if (canvas != null && !BitmapUtils.isRecycled(bitmap)) {
            canvas.drawBitmap(bitmap, 0, 0, null);  //绘制背景图片
            if (sortedKeys == null) {  //对图层进行排序
                // The keys are sorted as Objects and then unboxed, so the cast expects every key
                // to be an Integer. Ascending order paints the large drops under key 4 last, on
                // top of the medium and tiny drops.
                Object[] keysArray = layers.keySet().toArray(); //获取层级的顺序
                Arrays.sort(keysArray);
                sortedKeys = new int[keysArray.length]; //层级数组
                for (int i = 0; i < keysArray.length; i++) {
                    sortedKeys[i] = (int) keysArray[i];
                }
            }

            if (animated) { //启用动画特效
                // On the first frame startTime is still 0, so baseTime stays 0 and elapsed equals
                // the raw clock value. On the second frame baseTime latches the first frame's
                // timestamp, and from then on elapsed counts from that frame.
                if (baseTime == 0) {
                    baseTime = startTime;
                }
                startTime = AnimationUtils2.getTime();
                elapsed = startTime - baseTime;
                cycles = elapsed / 500;//经过的500毫秒周期数
                phase = cycles % 2;  //取余之后为0或1
                // The step moves at most once per draw call, on the frame where the 500 ms cycle
                // count switches between even and odd. For example, elapsed 1499 gives cycles 2
                // and phase 0, and elapsed 1500 gives cycles 3 and phase 1, so the step advances.
                if (lastPhase != phase) {
                    lastPhase = phase;
                    //step在0到10之间往返，用于控制显示比例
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
                    ArrayList<Particle> elements = layers.get(sortedKeys[i]);  //获取当前图层的所有元素
                    // The multiplication happens first. With 57 drops and activeRatio 7, 57*7/10=39
                    // drops are drawn.
                    int b = elements.size() * activeRatio / 10;     //控制绘制雨滴的数量
                    // Only the first b entries of each list are drawn, so drops appear in
                    // insertion order and stay visible as the ratio grows.
                    for (int j = 0; j < b; j++) {
                        Particle particle = elements.get(j);    //获取元素
                        particle.draw(canvas);  //绘制
                    }
                }
            } else { //无动画（静态）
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
    public void loadDynamicElements() {
        // Animated load: drops keep their configured speeds.
        addRainDrops(false);
    }

    @Override
    public void loadStaticElements() {
        // Static load: drops get speed 0 and are flagged static.
        addRainDrops(true);
    }

    @Override
    public void rewind() {
        // Returns without effect before the first draw, because the layer order is only known once
        // draw has built sortedKeys.
        if (sortedKeys == null || layers == null) {
            return;
        }
        // 重置所有雨滴的lastTime
        for (int i = 0; i < sortedKeys.length; i++) {
            ArrayList<Particle> particles = layers.get(sortedKeys[i]);
            if (particles != null) {
                for (int j = 0; j < particles.size(); j++) {
                    Particle rainDrop = particles.get(j);
                    // Every particle in every known layer gets lastTime 0; a layer key with no
                    // list is skipped.
                    rainDrop.setLastTime(0);
                }
            }
        }
        // 重置所有动画状态相关变量
        baseTime = 0;
        // Clearing baseTime and startTime together makes later draws latch the reference time
        // again. Step, direction and ratio restart at 0 and rising, so the ramp begins empty
        // again.
        startTime = 0;
        elapsed = 0;
        cycles = 0;
        phase = 0;
        rising = true;
        lastPhase = 0;
        step = 0;
        activeRatio = 0;
        refresh(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_rain";
    }


    @Override
    protected void addRainDrops(boolean isStatic) {

        ScaleConfig scaleConfig = ScaleConfig.getInstance(mContext);

        //角度偏移量为-10到10
        if (null == angleOffsets) {
            angleOffsets = new ArrayList<Integer>();
            for (int i = -10; i <= 10; i++) {
                angleOffsets.add(i);
            }
        }
        config = scaleConfig.getHeavyRainParams();
        //小、中、大、雨滴的角度（读取后未使用）
        int degree1 = (int) config.get("largeBitmapAngle");
        int degree2 = (int) config.get("mediumBitmapAngle");
        int degree3 = (int) config.get("tinyBitmapAngle");
        //大、中、小、雨滴的数量
        int largeRainNum = (int) config.get("largeRainNum");
        int mediumRainNum = (int) config.get("mediumRainNum");
        int tinyRainNum = (int) config.get("tinyRainNum");
        //雨x,y轴缩放系数
        float scaleX = (float) config.get("rainScaleX");
        float scaleY = (float) config.get("rainScaleY");
        //随机选取角度偏移量
        int angle = angleOffsets.get(AnimationUtils2.randomInt(21));
        int trackAngle = 90 - angle;
        //大、中、小、雨滴的速度
        int d = (int) config.get("largeRainSpeed");
        int e = (int) config.get("mediumRainSpeed");
        int f = (int) config.get("tinyRainSpeed");
        // Static drops keep their random positions, but all three sizes get speed 0.
        if (isStatic) {
            d = 0;
            e = 0;
            f = 0;
        }
        for (int i = 0; i < largeRainNum; i++) {
            RainDrop rain = new RainDrop(mContext, 0, scaleX, scaleY, angle); //大雨滴，angle为随机选取的偏移角度
            // The spawn box reaches one bitmap size past every screen edge. With a 30-pixel-wide
            // drop on a 1080-pixel screen, x runs from -30 to 1110, so drops can start partly or
            // fully off screen.
            int leftEdge = -rain.getBitmap().getWidth();
            int rightEdge = AnimationUtils2.getScreenWidth(mContext) - leftEdge;
            int topEdge = -rain.getBitmap().getHeight();
            int bottomEdge = AnimationUtils2.getScreenHeight(mContext) - topEdge;
            int[] positions = randomPosition(leftEdge, rightEdge, topEdge, bottomEdge); //生成随机位置
            rain.setPosition(positions[0], positions[1]);  //x, y
            rain.setAngle(trackAngle);
            rain.setSpeed(d);
            if (isStatic) {
                rain.setStatic(true);
            }
            // Large drops go under key 4, the highest key, so they are drawn over the other sizes.
            addElement(4, rain);
        }
        for (int i = 0; i < mediumRainNum; i++) {
            RainDrop rain = new RainDrop(mContext, 1, scaleX, scaleY, angle);
            int leftEdge = -rain.getBitmap().getWidth();
            int rightEdge = AnimationUtils2.getScreenWidth(mContext) - leftEdge;
            int topEdge = -rain.getBitmap().getHeight();
            int bottomEdge = AnimationUtils2.getScreenHeight(mContext) - topEdge;
            int[] positions = randomPosition(leftEdge, rightEdge, topEdge, bottomEdge);
            rain.setPosition(positions[0], positions[1]);
            rain.setAngle(trackAngle);
            rain.setSpeed(e);
            if (isStatic) {
                rain.setStatic(true);
            }
            // Medium drops sit between the large and tiny drops in draw order.
            addElement(3, rain);
        }
        for (int i = 0; i < tinyRainNum; i++) {
            RainDrop rain = new RainDrop(mContext, 2, scaleX, scaleY, angle);
            int leftEdge = -rain.getBitmap().getWidth();
            int rightEdge = AnimationUtils2.getScreenWidth(mContext) - leftEdge;
            int topEdge = -rain.getBitmap().getHeight();
            int bottomEdge = AnimationUtils2.getScreenHeight(mContext) - topEdge;
            int[] positions = randomPosition(leftEdge, rightEdge, topEdge, bottomEdge);
            rain.setPosition(positions[0], positions[1]);
            rain.setAngle(trackAngle);
            rain.setSpeed(f);
            if (isStatic) {
                rain.setStatic(true);
            }
            // Tiny drops under key 2 are drawn first and end up beneath the larger ones.
            addElement(2, rain);
        }
    }
}
