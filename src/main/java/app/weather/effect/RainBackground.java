/*
 * Rain background whose drop counts, speeds and scales come from a ScaleConfig preset chosen by
 * layerType. addRainDrops picks one tilt angle from -10 to 10 and adds four groups of RainDrop
 * sprites: the large count split in two halves in slot 4, medium drops in slot 3 and small drops
 * in slot 2. Each drop gets its position from randomPosition, which draws from shared pools, so
 * drops repeat no X or Y value until a pool is used up. Static layers get the same layout with
 * every speed set to 0.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import app.weather.sprite.RainDrop;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 雨
 */
public class RainBackground extends Background{
    //共享随机点
    private ArrayList<Integer> xPositions ;
    /**
     * Each pool holds unused coordinates: randomPosition fills it with every integer in the
     * requested range and removes each value it hands out.
     */
    private ArrayList<Integer> yPositions ;
    /**
     * Candidate tilt angles, the 21 integers -10 through 10, built lazily by pickRandomAngle or
     * addRainDrops, whichever runs first.
     */
    private ArrayList<Integer> angles ;

    public RainBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
        pickRandomAngle(staticLayer);
    }

    public RainBackground(Context context, boolean staticLayer, int layerType) {
        super(context,staticLayer,layerType);
        pickRandomAngle(staticLayer);
    }

    public RainBackground(Context context, boolean staticLayer, int layerType, boolean init) {
        super(context,staticLayer,layerType,init);
        pickRandomAngle(staticLayer);
    }

    /**
     * Returns [x, y], with x taken uniformly from the X pool and y from the Y pool, each then
     * removed. A pool is refilled only when empty, so its range comes from whichever call refilled
     * it. Later calls with other bounds keep drawing from the old range until it runs out. The
     * range must not be empty (end at least start), or get throws.
     */
    protected int[] randomPosition(int initX, int endX, int initY, int endY){
        int[] result = new int[2];
        if(xPositions==null)
            xPositions = new ArrayList<Integer>();
        if(xPositions.size()==0){
            // With a 20-wide bitmap on a 1080-wide screen, the bounds are -20 and 1100, so 1121
            // values are added.
            int index =initX;
            while(index<endX+1)
                xPositions.add(index++);
        }

        if(yPositions==null)
            yPositions = new ArrayList<Integer>();
        if(yPositions.size()==0){
            int index =initY;
            while(index<endY+1)
                yPositions.add(index++);
        }

        int ySize = yPositions.size();
        int xSize = xPositions.size();
        // Math.random() is always below 1, so the index stays between 0 and size minus 1.
        int i = (int) (Math.random()*( xSize));
        int j = (int) (Math.random()*( ySize));
        result[0] = xPositions.get(i);
        result[1] = yPositions.get(j);

        xPositions.remove(i);
        yPositions.remove(j);
        return result;
    }

    public void pickRandomAngle(boolean staticLayer){
        if(staticLayer){
            if(angles==null){
                angles = new ArrayList<Integer>();
                for(int i=-10; i<=10; i++)
                    angles.add(i);
            }
            int index = AnimationUtils2.randomInt(21);
            int rotation = angles.get(index);
        }
    }

    @Override
    public void loadDynamicElements() {

        addRainDrops(false);
    }

    @Override
    public void loadStaticElements() {

        addRainDrops(true);
    }

    @Override
    public void recycle(){
        super.recycle();
    }

    @Override
    public void createElements() {
        resourceName = "bg_rain";
    }

    protected void addRainDrops(boolean staticLayer){

        ScaleConfig scalePic = ScaleConfig.getInstance(context);

        // 产生随机角度
        if(angles==null){
            angles = new ArrayList<Integer>();
            for(int i=-10; i<=10; i++)
                angles.add(i);
        }
        // 选择参数
        HashMap<String, Object> raindropParams = null;
        // Layer types 7 to 10 select their own presets; any other value leaves the map null and
        // falls back to the heavy-rain preset below.
        switch (layerType){

            case 7:
                raindropParams = scalePic.getHeavyRainParams();
                break;

            case 8:
                raindropParams = scalePic.getRainLightningParams();
                break;

            case 9:
                raindropParams = scalePic.getTrafficRainParams();
                break;

            case 10:
                raindropParams = scalePic.getStormParams();
                break;

            default:
                break;
        }

        if(raindropParams==null){
            raindropParams = scalePic.getHeavyRainParams();
        }

        int index = AnimationUtils2.randomInt(21);
        int rainTheta = angles.get(index);
        // Rotation is 90 minus theta: a theta of -5 gives 95, and a theta of 10 gives 80.
        int rotation = 90-rainTheta;

        int largeFramesNum =(Integer) raindropParams.get("largeRainNum");
        int mediumFramesNum = (Integer)raindropParams.get("mediumRainNum");
        int smallFramesNum =(Integer) raindropParams.get("tinyRainNum");

        int largeSpeed =(Integer) raindropParams.get("largeRainSpeed");
        int mediumSpeed =(Integer) raindropParams.get("mediumRainSpeed");
        int smallSpeed = (Integer)raindropParams.get("tinyRainSpeed");

        float scaleX =(Float) raindropParams.get("rainScaleX");
        float scaleY = (Float)raindropParams.get("rainScaleY");

        // Zeroing the speeds here also zeroes the 1.5x speed of the second large group, since 0
        // times 1.5 is 0.
        if(staticLayer){
            smallSpeed = mediumSpeed = largeSpeed = 0;
        }

        // 添加大雨点
        int extraRainFrames = largeFramesNum/2;
        while(extraRainFrames>0){
            // init a raindrop sprite
            RainDrop raindrop = new RainDrop(context,0,scaleX,scaleY,rainTheta);

            // random a position for this sprite
            int width = raindrop.getBitmap().getWidth();
            int height = raindrop.getBitmap().getHeight();
            // The range extends one bitmap size beyond each screen edge, so drops can start partly
            // or fully off screen.
            int initX = -width;
            int endX = AnimationUtils2.getScreenWidth(context)-initX;
            int initY = -height;
            int endY = AnimationUtils2.getScreenHeight(context)-initY;

            // [initX,endX] [initY,endY]
            int[] postion = randomPosition(initX, endX, initY, endY);
            raindrop.setPosition(postion[0], postion[1]);
            raindrop.setAngle(rotation);
            raindrop.setSpeed(largeSpeed);
            if(staticLayer)
                raindrop.setStatic(true);
            addElement(4, raindrop);
            --extraRainFrames;
        }

        // 添加大雨点
        extraRainFrames = largeFramesNum/2;
        while(extraRainFrames>0){
            // init a raindrop sprite
            RainDrop raindrop = new RainDrop(context,7,scaleX,scaleY,rainTheta);

            // random a position for this sprite
            int width = raindrop.getBitmap().getWidth();
            int height = raindrop.getBitmap().getHeight();
            int initX = -width;
            int endX = AnimationUtils2.getScreenWidth(context)-initX;
            int initY = -height;
            int endY = AnimationUtils2.getScreenHeight(context)-initY;

            // [initX,endX] [initY,endY]
            int[] postion = randomPosition(initX, endX, initY, endY);
            raindrop.setPosition(postion[0], postion[1]);
            raindrop.setAngle(rotation);
            // The second large group falls faster: a largeSpeed of 20 becomes 30 after the int
            // cast.
            raindrop.setSpeed((int)(largeSpeed*1.5f));
            if(staticLayer)
                raindrop.setStatic(true);
            addElement(4, raindrop);
            --extraRainFrames;
        }

        //添加中雨点
        extraRainFrames = mediumFramesNum;
        // A count of zero or less skips the loop and adds no drops of that size.
        while(extraRainFrames>0){
            // init a raindrop sprite
            RainDrop raindrop = new RainDrop(context,1,scaleX,scaleY,rainTheta);

            // random a position for this sprite
            int width = raindrop.getBitmap().getWidth();
            int height = raindrop.getBitmap().getHeight();
            int initX = -width;
            int endX = AnimationUtils2.getScreenWidth(context)-initX;
            int initY = -height;
            int endY = AnimationUtils2.getScreenHeight(context)-initY;

            // [initX,endX] [initY,endY]
            int[] postion = randomPosition(initX, endX, initY, endY);
            raindrop.setPosition(postion[0], postion[1]);
            raindrop.setAngle(rotation);
            raindrop.setSpeed(mediumSpeed);
            if(staticLayer)
                raindrop.setStatic(true);
            addElement(3, raindrop);
            --extraRainFrames;
        }

        //添加小雨点
        extraRainFrames = smallFramesNum;
        while(extraRainFrames>0){
            // init a raindrop sprite
            RainDrop raindrop = new RainDrop(context,2,scaleX,scaleY,rainTheta);

            // random a position for this sprite
            int width = raindrop.getBitmap().getWidth();
            int height = raindrop.getBitmap().getHeight();
            int initX = -width;
            int endX = AnimationUtils2.getScreenWidth(context)-initX;
            int initY = -height;
            int endY = AnimationUtils2.getScreenHeight(context)-initY;

            // [initX,endX] [initY,endY]
            int[] postion = randomPosition(initX, endX, initY, endY);
            raindrop.setPosition(postion[0], postion[1]);
            raindrop.setAngle(rotation);
            raindrop.setSpeed(smallSpeed);
            if(staticLayer)
                raindrop.setStatic(true);
            addElement(2, raindrop);
            --extraRainFrames;
        }
    }
}
