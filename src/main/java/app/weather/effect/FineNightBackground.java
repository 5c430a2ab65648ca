/*
 * Night clear-sky background made of randomly placed stars and, only for the animated layer, two
 * meteors. Both load methods run buildStars, which first stores the screen size in fields and then
 * calls createStar and createMeteor. Those helpers read the fields, so they depend on buildStars
 * having set them first. Meteors go to slot 5 with staggered start times.
 */
package app.weather.effect;

import android.content.Context;

import com.taltedex.weather.background.Background;
import app.weather.AnimationUtils2;
import app.weather.ScaleConfig;
import app.weather.sprite.BalloonSprite;
import app.weather.sprite.StarSprite;

import java.util.HashMap;

/**
 * 夜间晴天背景
 */
public class FineNightBackground extends Background{

    private float screenWidth;
    private float screenHeight;

    /**
     * 构造函数
     * @param staticLayer
     */
    public FineNightBackground(Context context, boolean staticLayer) {
        super(context,staticLayer);
    }

    /**
     * 添加流星
     * @param meteorTheta
     * @param speed
     * @param staticLayer
     * @param scale
     * @param startTime
     * @return
     */
    private BalloonSprite createMeteor(int meteorTheta, int speed, boolean staticLayer, float scale, long startTime){
        // a star drop
        BalloonSprite ballon = new BalloonSprite(context,0,1.0f,scale,meteorTheta);
        // X is half the screen width minus a random amount bounded by half the screen plus half
        // the bitmap width. With a 1080 screen, a 40-wide bitmap and a draw of 300, the bound is
        // 560 and X is 240. Y is a random value bounded by a tenth of the height, shifted up by
        // the bitmap height.
        ballon.setPosition(this.screenWidth/2-AnimationUtils2.randomInt((int)(this.screenWidth/2+ballon.getBitmap().getWidth()/2))
                ,AnimationUtils2.randomInt((int)(this.screenHeight/10))-ballon.getBitmap().getHeight());

        ballon.setRotation(180-meteorTheta);
        ballon.setStartTime(startTime);
        ballon.setSpeed(speed);
        ballon.setStatic(staticLayer);
        return ballon;
    }

    /**
     * 添加夜晚的星星背景对象群
     * @param staticLayer
     */
    private void buildStars(boolean staticLayer){
        HashMap<String, Object> starParams = ScaleConfig.getInstance(context).getSeawaterStarParams();
        float starScale = (Float) starParams.get("StarScale");
        float starLargeScale = (Float) starParams.get("FickerStarLargeScale");
        float starNormalScale = (Float) starParams.get("FickerStarNormalScale");
        float starSmallLScale = (Float) starParams.get("FickerStarSmallScale");
        float meteorScale  = (Float) starParams.get("meteorscale");
        float moonScale = (Float) starParams.get("MoonScale");

        this.screenWidth = AnimationUtils2.getScreenWidth(context);
        this.screenHeight = AnimationUtils2.getScreenHeight(context);

        // Nineteen stars in all: eight of type 0 in slot 1, five of type 1 in slot 2, and three
        // each of types 2 and 3 in slot 3, all at starScale.
        int star1Num = 8;
        int star2Num = 5;
        int star3Num = 3;
        int star4Num = 3;

        for(int i=0;i<star1Num;i++){
            StarSprite star = createStar(0,starScale);
            addElement(1, star);
        }

        for(int i=0;i<star2Num;i++){
            StarSprite star = createStar(1,starScale);
            addElement(2, star);
        }

        for(int i=0;i<star3Num;i++){
            StarSprite star = createStar(2,starScale);
            addElement(3, star);
        }

        for(int i=0;i<star4Num;i++){
            StarSprite star = createStar(3,starScale);
            addElement(3, star);
        }

        // meteor
        if(!staticLayer){
            int meteorTheta = 145;
            int speed = 1200;
            // The start time is a multiple of 100 added to 1000, so a draw of 4 gives 1400. The
            // second meteor uses 2000 as its base, so for the same draw it starts 1000 later.
            long startTime = AnimationUtils2.randomInt(10)*100+1000;
            BalloonSprite ballon = createMeteor(meteorTheta, speed, false,meteorScale,startTime);
            addElement(5, ballon);

            meteorTheta = 140;
            speed = 1200;
            startTime = AnimationUtils2.randomInt(10)*100+2000;
            BalloonSprite ballon2 = createMeteor(meteorTheta, speed, false,meteorScale,startTime);
            addElement(5, ballon2);
        }
    }

    @Override
    public void loadStaticElements() {
        buildStars(true);
    }

    @Override
    public void createElements() {
        resourceName = "bg_fine_night";
    }

    private StarSprite createStar(int type, float scale){
        // Positions are drawn within the full width and the top 60% of the height, for example
        // bounds of 1080 and 1152 on a 1080x1920 screen.
        int[] position = AnimationUtils2.randomPoint((int)this.screenWidth, (int)(this.screenHeight*0.6f));
        StarSprite sprite =  new StarSprite(context, type, scale);
        sprite.setPosition(position[0], position[1]);
        return sprite;
    }

    @Override
    public void loadDynamicElements() {
        buildStars(false);
    }
}
