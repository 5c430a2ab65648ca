/*
 * Picks per-device sizes, counts and speeds for the weather animations from the screen's pixel
 * dimensions and density. getInstance creates the one instance, which reads the display metrics
 * once into static fields and orders them so the shorter side is never larger than the longer one.
 * Each get...Params method builds a new HashMap: it picks a band of the longer side, the shorter
 * side or the density, then stores base values, base values plus offsets, or literals. Callers
 * read entries by string key and must cast each Object to the Float or Integer stored under it. A
 * key that no branch set reads as null.
 */
package app.weather;

import android.content.Context;

import java.util.HashMap;

/*
 * 按屏幕的长边、窄边和密度，为各种天气动画选取显示参数。
 */

public class ScaleConfig {

	// 分辨率
	// 窄边
	private static int shorterSide;
	// 长边
	private static int longerSide;
	// 密度
	private static float density;

	// 单例模式
	private ScaleConfig(Context context) {

		// 分辨率
		if (longerSide == 0)
		{
			// 长边
			longerSide = context.getResources().getDisplayMetrics().heightPixels;

		}
		// Width is taken as the short side and height as the long side. Each static field is
		// filled only while it is still zero, so the first metrics read are kept even if a later
		// context reports different ones.
		if (shorterSide == 0) {

			// 窄边
			shorterSide = context.getResources().getDisplayMetrics().widthPixels;
			
		}
		// 密度
		if (density == 0) {
			// Density drives the three-band choice used by most getters: up to 1, above 1 up to
			// 1.5, and above 1.5. If density stays 0, those density blocks put nothing into their
			// maps.
			density = context.getResources().getDisplayMetrics().density;
		}

		// In landscape, widthPixels exceeds heightPixels, so this swap restores shorterSide <=
		// longerSide. For example, a reading of width 1920 and height 1080 ends as shorterSide
		// 1080 and longerSide 1920. Every band test below relies on this order.
		if (shorterSide > longerSide) {
			int temp = shorterSide;
			shorterSide = longerSide;
			longerSide = temp;
		}
	}

	// 单例
	private static ScaleConfig instance = null;

	/**
	 * Lazily creates the single instance on the first call. Only the Context passed on that call
	 * is read; later Context arguments are ignored because the instance already exists.
	 */
	public static ScaleConfig getInstance(Context context) {
		if (instance == null) {
			instance = new ScaleConfig(context);
		}
		return instance;
	}

	/**
	 * Sets scale and speed for two cloud layers, both rising with density. At density 2.0 the last
	 * branch gives CloudyScale1 1.5, CloudyScale2 2.0, CloudySpeed1 10+10 = 20 and CloudySpeed2
	 * 8+7 = 15. A density at or below 0 matches no branch and returns an empty map.
	 */
	public HashMap<String, Object> getCloudyParams() {
		// A new map is built on every call, so a caller that changes its entries does not affect
		// any other caller.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 1号云朵移动速度
		Integer CloudySpeed1 = 10;
		// 2号云朵移动速度
		Integer CloudySpeed2 = 8;

		// The bands are (0,1], (1,1.5] and above 1.5, and each upper edge is inclusive: a density
		// of exactly 1.5 takes the middle branch. A speed is stored as an Integer after the base
		// is unboxed and the offset added; a scale is stored as a Float.
		if (density > 0 && density <= 1) {
			// 1号云朵缩放
			hashMap.put("CloudyScale1", (float) 0.8);
			// 2号云朵缩放
			hashMap.put("CloudyScale2", (float) 1.0);
			// 1号云朵速度
			hashMap.put("CloudySpeed1", CloudySpeed1);
			// 2号云朵速度
			hashMap.put("CloudySpeed2", CloudySpeed2);
		}

		else if (density > 1 && density <= 1.5) {
			// 1号云朵缩放
			hashMap.put("CloudyScale1", (float) 1.2);
			// 2号云朵缩放
			hashMap.put("CloudyScale2", (float) 1.5);
			// 1号云朵速度
			hashMap.put("CloudySpeed1", CloudySpeed1 + 5);
			// 2号云朵速度
			hashMap.put("CloudySpeed2", CloudySpeed2 + 2);
		}

		else if (density > 1.5) {
			// 1号云朵缩放
			hashMap.put("CloudyScale1", (float) 1.5);
			// 2号云朵缩放
			hashMap.put("CloudyScale2", (float) 2.0);
			// 1号云朵速度
			hashMap.put("CloudySpeed1", CloudySpeed1 + 10);
			// 2号云朵速度
			hashMap.put("CloudySpeed2", CloudySpeed2 + 7);
		}
		// The map holds either all four keys or none, depending on whether density matched a band.
		return hashMap;
	}


	/**
	 * Two independent choices fill one map. The shorter side picks the sun flicker speed, balloon
	 * speed, rope radius and start position. Density then picks the sun and balloon scales. If
	 * only one of the two matches a band, only that half's keys are present.
	 */
	public HashMap<String, Object> getSunBalloonParams() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 太阳闪烁速度 取负值
		Integer SunAlphaSpeed = -4;
		// 热气球飘动速度
		Integer BalloonSpeed = 1;
		// 热气球绳子圆弧半径
		Float BalloonRadius = (float) 4.0;
		// 热气球的起始点X坐标
		Float BalloonPosX = (float) 0.60;
		// 热气球的起始点Y坐标
		Float BalloonPosY = (float) 0.4;

		// Six shorter-side bands, with breakpoints at 240, 320, 540, 700 and 1000. For a 720-pixel
		// short side the (700,1000] branch gives SunAlphaSpeed -10, BalloonSpeed 3, BalloonRadius
		// 4.0+8 = 12.0 and BalloonPosY 0.35. BalloonPosX is 0.60 in every band, and SunAlphaSpeed
		// is negative in every band.
		if (shorterSide > 0 && shorterSide <= 240) {
			// 太阳闪烁速度
			hashMap.put("SunAlphaSpeed", SunAlphaSpeed);
			// 热气球飘动速度
			hashMap.put("BalloonSpeed", BalloonSpeed);
			// 热气球绳子圆弧半径
			hashMap.put("BalloonRadius", BalloonRadius);
			// 热气球的起始点X坐标
			hashMap.put("BalloonPosX", BalloonPosX);
			// 热气球的起始点Y坐标
			hashMap.put("BalloonPosY", BalloonPosY);
		} else if (240 < shorterSide && shorterSide <= 320) {
			// 太阳闪烁速度
			hashMap.put("SunAlphaSpeed", SunAlphaSpeed);
			// 热气球飘动速度
			hashMap.put("BalloonSpeed", BalloonSpeed);
			// 热气球绳子圆弧半径
			hashMap.put("BalloonRadius", BalloonRadius + 2);
			// 热气球的起始点X坐标
			hashMap.put("BalloonPosX", BalloonPosX);
			// 热气球的起始点Y坐标
			hashMap.put("BalloonPosY", (float) 0.38);
		} else if (320 < shorterSide && shorterSide <= 540) {
			// 太阳闪烁速度
			hashMap.put("SunAlphaSpeed", SunAlphaSpeed);
			// 热气球飘动速度
			hashMap.put("BalloonSpeed", BalloonSpeed);
			// 热气球绳子圆弧半径
			hashMap.put("BalloonRadius", BalloonRadius + 4);
			// 热气球的起始点X坐标
			hashMap.put("BalloonPosX", BalloonPosX);
			// 热气球的起始点Y坐标
			hashMap.put("BalloonPosY", (float) 0.38);
		} else if (540 < shorterSide && shorterSide <= 700) {
			// 太阳闪烁速度
			hashMap.put("SunAlphaSpeed", -8);
			// 热气球飘动速度
			hashMap.put("BalloonSpeed", 2);
			// 热气球绳子圆弧半径
			hashMap.put("BalloonRadius", BalloonRadius + 6);
			// 热气球的起始点X坐标
			hashMap.put("BalloonPosX", BalloonPosX);
			// 热气球的起始点Y坐标
			hashMap.put("BalloonPosY", (float) 0.35);
		} else if (700 < shorterSide && shorterSide <= 1000) {
			// 太阳闪烁速度
			hashMap.put("SunAlphaSpeed", -10);
			// 热气球飘动速度
			hashMap.put("BalloonSpeed", 3);
			// 热气球绳子圆弧半径
			hashMap.put("BalloonRadius", BalloonRadius + 8);
			// 热气球的起始点X坐标
			hashMap.put("BalloonPosX", BalloonPosX);
			// 热气球的起始点Y坐标
			hashMap.put("BalloonPosY", (float) 0.35);
		} else if (shorterSide > 1000) {
			// 太阳闪烁速度
			hashMap.put("SunAlphaSpeed", -12);
			// 热气球飘动速度
			hashMap.put("BalloonSpeed", 4);
			// 热气球绳子圆弧半径
			hashMap.put("BalloonRadius", BalloonRadius + 11);
			// 热气球的起始点X坐标
			hashMap.put("BalloonPosX", BalloonPosX);
			// 热气球的起始点Y坐标
			hashMap.put("BalloonPosY", (float) 0.30);
		}

		// These scales depend on density alone, so two screens with the same density get the same
		// sun and balloon size whatever their pixel size. For example, the (1,1.5] band gives 1.0
		// and 0.6.
		if (density > 0 && density <= 1) {
			// 太阳的初始缩放
			hashMap.put("SunInitScale", (float) 0.5);
			// 热气球缩放
			hashMap.put("BalloonScale", (float) 0.3);
		}

		else if (density > 1 && density <= 1.5) {
			// 太阳的初始缩放
			hashMap.put("SunInitScale", (float) 1.0);
			// 热气球缩放
			hashMap.put("BalloonScale", (float) 0.6);
		}

		else if (density > 1.5) {
			// 太阳的初始缩放
			hashMap.put("SunInitScale", (float) 1.5);
			// 热气球缩放
			hashMap.put("BalloonScale", (float) 0.8);
		}

		// A Float radius plus an int offset unboxes to float and is boxed back as a Float, so
		// BalloonRadius is always a Float entry.
		return hashMap;
	}

	/**
	 * Sea and star values in one map. The longer side picks the two wave position factors, the sea
	 * scale and the wave drift distance range. Density then picks the star, flicker, meteor and
	 * moon scales.
	 */
	public HashMap<String, Object> getSeawaterStarParams() {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 海水相关键值
		// 以中景为基准（起始点）小中景的调整
		Float SeawaterPosyScaleMid = (float) 0.7;
		// 高中景的调整
		Float SeawaterPosyScaleTop = (float) 0.9;
		// 海水缩放
		Float SeawaterScale = (float) 0.6;
		// 波浪飘移最小距离
		Integer SeawaterSpeedMin = 20;
		// 波浪飘移最大距离
		Integer SeawaterSpeedMax = 200;

		// The longer-side bands are (0,400], (400,500], (500,1000] and above 1000, the same
		// breakpoints the later getters use. A Float base plus a double literal is computed as a
		// double and cast back to float. At 1280 pixels: SeawaterPosyScaleMid 0.7+0.7 ≈ 1.4,
		// SeawaterPosyScaleTop 0.9+0.65 ≈ 1.55, SeawaterScale 1.3, speeds 40 and 300.
		// SeawaterSpeedMin stays below SeawaterSpeedMax in every band.
		if (longerSide > 0 && longerSide <= 400) {
			// 以中景为基准（起始点）
			hashMap.put("SeawaterPosyScaleMid", (float) (SeawaterPosyScaleMid));
			// 高中景的调整
			hashMap.put("SeawaterPosyScaleTop", (float) (SeawaterPosyScaleTop));
			// 海水缩放
			hashMap.put("SeawaterScale", (float) 0.5);
			// 波浪飘移最小距离
			hashMap.put("SeawaterSpeedMin", (SeawaterSpeedMin));
			// 波浪飘移最大距离
			hashMap.put("SeawaterSpeedMax", (SeawaterSpeedMax));
		} else if (400 < longerSide && longerSide <= 500) {
			// 以中景为基准（起始点）
			hashMap.put("SeawaterPosyScaleMid", (float) (SeawaterPosyScaleMid + 0.2));
			// 高中景的调整
			hashMap.put("SeawaterPosyScaleTop", (float) (SeawaterPosyScaleTop + 0.2));
			// 海水缩放
			hashMap.put("SeawaterScale", (float) (SeawaterScale));
			// 波浪飘移最小距离
			hashMap.put("SeawaterSpeedMin", (SeawaterSpeedMin));
			// 波浪飘移最大距离
			hashMap.put("SeawaterSpeedMax", (SeawaterSpeedMax));
		} else if (500 < longerSide && longerSide <= 1000) {
			// 以中景为基准（起始点）
			hashMap.put("SeawaterPosyScaleMid", (float) (SeawaterPosyScaleMid + 0.4));
			// 高中景的调整
			hashMap.put("SeawaterPosyScaleTop", (float) 1.2);
			// 海水缩放
			hashMap.put("SeawaterScale", (float) (SeawaterScale + 0.5));
			// 波浪飘移最小距离
			hashMap.put("SeawaterSpeedMin", (SeawaterSpeedMin + 10));
			// 波浪飘移最大距离
			hashMap.put("SeawaterSpeedMax", (SeawaterSpeedMax));
		} else if (longerSide > 1000) {
			// 以中景为基准（起始点）
			hashMap.put("SeawaterPosyScaleMid", (float) (SeawaterPosyScaleMid + 0.7));
			// 高中景的调整
			hashMap.put("SeawaterPosyScaleTop", (float) (SeawaterPosyScaleTop + 0.65));
			// 海水缩放
			hashMap.put("SeawaterScale", (float) 1.3);
			// 波浪飘移最小距离
			hashMap.put("SeawaterSpeedMin", (SeawaterSpeedMin + 20));
			// 波浪飘移最大距离
			hashMap.put("SeawaterSpeedMax", (SeawaterSpeedMax + 100));
		}

		// 星星参数；
		if (density > 0 && density <= 1) {
			// 默认星星大小
			hashMap.put("StarScale", (float) 0.8);
			// 大闪
			hashMap.put("FickerStarLargeScale", (float) 1.0);
			// 中闪
			hashMap.put("FickerStarNormalScale", (float) 1.0);
			// 小闪
			hashMap.put("FickerStarSmallScale", (float) 1.0);
			// 流星缩放
			hashMap.put("meteorscale", (float) 0.5);
			// 月亮缩放
			hashMap.put("MoonScale", (float) 0.6);
		}

		else if (density > 1 && density <= 1.5) {
			// 默认星星大小
			hashMap.put("StarScale", (float) 1.0);
			// 大闪
			hashMap.put("FickerStarLargeScale", (float) 1.2);
			// 中闪
			hashMap.put("FickerStarNormalScale", (float) 1.0);
			// 小闪
			hashMap.put("FickerStarSmallScale", (float) 1.0);
			// 流星缩放
			hashMap.put("meteorscale", (float) 0.6);
			// 月亮缩放
			hashMap.put("MoonScale", (float) 0.75);
		}

		else if (density > 1.5) {
			// 默认星星大小
			hashMap.put("StarScale", (float) 1.2);
			// 大闪
			hashMap.put("FickerStarLargeScale", (float) 1.5);
			// 中闪
			hashMap.put("FickerStarNormalScale", (float) 1.2);
			// 小闪
			hashMap.put("FickerStarSmallScale", (float) 1.2);
			// 流星缩放
			hashMap.put("meteorscale", (float) 1.0);
			// 月亮缩放
			hashMap.put("MoonScale", (float) 1.0);
		}
		// Among the star keys is the lowercase "meteorscale". HashMap keys are case-sensitive, so
		// readers must use exactly that spelling.
		return hashMap;
	}

	/**
	 * Fog scales depend only on the longer side. The top and bottom layers share the base 0.8 and
	 * get the same offset in each band, so the two are always equal. At 800 pixels both become
	 * 0.8+0.7 = 1.5.
	 */
	public HashMap<String, Object> getFogParams() {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 雾的缩放比例
		Float FogScaleTop = 0.8f;
		Float FogScaleBottom = 0.8f;

		// A zero longerSide fails every branch, including this first one, which requires a value
		// above 0, so the map comes back empty.
		if (longerSide > 0 && longerSide <= 400) {
			// 雾的缩放比例
			hashMap.put("FogScaleTop", (FogScaleTop));
			hashMap.put("FogScaleBottom", (FogScaleBottom));

		} else if (400 < longerSide && longerSide <= 500) {
			// 雾的缩放比例
			hashMap.put("FogScaleTop", (FogScaleTop + 0.4f));
			hashMap.put("FogScaleBottom", (FogScaleBottom + 0.4f));
		} else if (500 < longerSide && longerSide <= 1000) {
			// 雾的缩放比例
			hashMap.put("FogScaleTop", (FogScaleTop + 0.7f));
			hashMap.put("FogScaleBottom", (FogScaleBottom + 0.7f));
		} else if (longerSide > 1000) {
			// 雾的缩放比例
			hashMap.put("FogScaleTop", (FogScaleTop + 1.2f));
			hashMap.put("FogScaleBottom", (FogScaleBottom + 1.2f));
		}

		return hashMap;
	}

	/**
	 * 雨
	 */
	public HashMap<String, Object> getRainParams() {
		// Sets light rain in three drop sizes plus two extra tiny groups, chosen by the longer
		// side only; density plays no part. Counts and speeds come from the locals below, with
		// offsets or literals per band, and all are stored as Integer. rainScaleX and rainScaleY
		// are stored as Float.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 小雨参数
		int sNum1 = 20;
		int sNum2 = 30;
		int sSpeed = 200;
		int sSpeed1 = 400;
		int sSpeed2 = 600;
		// 中雨参数
		int mSpeed = 800;
		// 大雨参数
		int lNum = 3;
		int lNum1 = 6;
		int lNum2 = 15;
		int lSpeed = 1000;
		int lSpeed2 = 400;

		// Smallest band: counts 3, 6, 15, 20 and 30; speeds 1000, 600, 300, 200 and 150, in the
		// order large, medium, tiny, tiny1 and tiny2.
		if (longerSide > 0 && longerSide <= 400) {
			// 大
			hashMap.put("largeRainNum", (lNum));
			// 中
			hashMap.put("mediumRainNum", (lNum1));
			// 小
			hashMap.put("tinyRainNum", (lNum2));

			hashMap.put("tinyRainNum1", (sNum1));
			hashMap.put("tinyRainNum2", (sNum2));

			hashMap.put("largeRainSpeed", (lSpeed));
			hashMap.put("mediumRainSpeed", (sSpeed2));
			hashMap.put("tinyRainSpeed", (300));
			hashMap.put("tinyRainSpeed1", (sSpeed));
			hashMap.put("tinyRainSpeed2", (150));

			hashMap.put("rainScaleX", (1.0f));
			hashMap.put("rainScaleY", (1.5f));

		} else if (longerSide > 400 && longerSide <= 500) {
			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (lNum1));
			hashMap.put("tinyRainNum", (lNum2));

			hashMap.put("tinyRainNum1", (sNum1));
			hashMap.put("tinyRainNum2", (sNum2));

			// The 400-500 band keeps the counts and raises speeds to 1200, 1000, 800, 600 and 400.
			hashMap.put("largeRainSpeed", ((lSpeed + 200)));
			hashMap.put("mediumRainSpeed", ((mSpeed + 200)));
			hashMap.put("tinyRainSpeed", ((sSpeed2 + 200)));
			hashMap.put("tinyRainSpeed1", ((sSpeed1 + 200)));
			hashMap.put("tinyRainSpeed2", (lSpeed2));

			hashMap.put("rainScaleX", (1.2f));
			hashMap.put("rainScaleY", (1.8f));
		} else if (longerSide > 500 && longerSide <= 1000) {
			hashMap.put("largeRainNum", (lNum + 1));
			hashMap.put("mediumRainNum", (lNum1 + 2));
			hashMap.put("tinyRainNum", (lNum2 + 3));

			// From 500 pixels up, the two extra tiny counts are built from lNum2 instead of sNum1
			// and sNum2. Here they are 15+10 = 25 and 15+20 = 35; above 1000 they are 30 and 40.
			hashMap.put("tinyRainNum1", ((lNum2 + 10)));
			hashMap.put("tinyRainNum2", ((lNum2 + sNum1)));

			hashMap.put("largeRainSpeed", ((lSpeed + 800)));
			hashMap.put("mediumRainSpeed", ((mSpeed + 400)));
			hashMap.put("tinyRainSpeed", ((sSpeed2 + 300)));
			hashMap.put("tinyRainSpeed1", ((sSpeed1 + 300)));
			hashMap.put("tinyRainSpeed2", (sSpeed2));

			hashMap.put("rainScaleX", (1.5f));
			hashMap.put("rainScaleY", (2.0f));
		} else if (longerSide > 1000) {
			hashMap.put("largeRainNum", (lNum + 2));
			hashMap.put("mediumRainNum", (lNum1 + 4));
			hashMap.put("tinyRainNum", (lNum2 + 5));

			hashMap.put("tinyRainNum1", ((lNum2 + 15)));
			hashMap.put("tinyRainNum2", ((lNum2 + 25)));

			hashMap.put("largeRainSpeed", ((lSpeed + 1400)));
			hashMap.put("mediumRainSpeed", ((mSpeed + 800)));
			hashMap.put("tinyRainSpeed", ((sSpeed2 + 400)));
			hashMap.put("tinyRainSpeed1", ((sSpeed1 + 400)));
			// tinyRainSpeed2 here reuses lSpeed: 1000-300 = 700. The lower bands give 150, 400 and
			// 600.
			hashMap.put("tinyRainSpeed2", ((lSpeed - 300)));

			hashMap.put("rainScaleX", (2.0f));
			hashMap.put("rainScaleY", (2.5f));
		}
		return hashMap;
	}

	/**
	 * Sets two light scales that are equal in every band and grow with density: 0.8, 1.2 and 1.6.
	 * Callers must read them under the keys exactly as spelled here, "NofiryLightScaleBig" and
	 * "NofiryLightScaleSmall".
	 */
	public HashMap<String, Object> getLightScaleParams() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 灯光缩放
		Float LightScaleBig = 0.8f;
		Float LightScaleSmall = 0.8f;

		if (density > 0 && density <= 1) {

			hashMap.put("NofiryLightScaleBig", LightScaleBig);
			hashMap.put("NofiryLightScaleSmall", LightScaleSmall);
		}

		else if (density > 1 && density <= 1.5) {

			hashMap.put("NofiryLightScaleBig", (LightScaleBig + 0.4f));
			hashMap.put("NofiryLightScaleSmall", (LightScaleSmall + 0.4f));
		}

		else if (density > 1.5) {

			hashMap.put("NofiryLightScaleBig", (LightScaleBig + 0.8f));
			hashMap.put("NofiryLightScaleSmall", (LightScaleSmall + 0.8f));
		}

		return hashMap;
	}

	/**
	 * Sets seven snowflake groups, each with a count and a speed under SnowNum1..7 and
	 * SnowSpeed1..7. The longer side picks those values; density picks the shared SnowActorScales.
	 */
	public HashMap<String, Object> getSnowParams() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 雪的各个参数
		// 各组雪花的数量
		Integer Num1 = 40;
		Integer Num2 = 30;
		Integer Num3 = 30;
		Integer Num4 = 30;
		Integer Num5 = 30;
		Integer Num6 = 10;
		Integer Num7 = 10;

		// 各个的速度参数
		Integer Speed1 = 100;
		Integer Speed2 = 80;
		Integer Speed3 = 160;
		Integer Speed4 = 260;
		Integer Speed5 = 200;
		Integer Speed6 = 270;
		Integer Speed7 = 330;

		// The two lower bands share all counts. The 400-500 band only raises the speeds of groups
		// 6 and 7 by 30, to 300 and 360.
		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("SnowNum1", (Num1));
			hashMap.put("SnowNum2", (Num2));
			hashMap.put("SnowNum3", (Num3));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num5));
			hashMap.put("SnowNum6", (Num6));
			hashMap.put("SnowNum7", (Num7));
			hashMap.put("SnowSpeed1", (Speed1));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3));
			hashMap.put("SnowSpeed4", (Speed4));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));
			hashMap.put("SnowSpeed7", (Speed7));

		} else if (400 < longerSide && longerSide <= 500) {

			hashMap.put("SnowNum1", (Num1));
			hashMap.put("SnowNum2", (Num2));
			hashMap.put("SnowNum3", (Num3));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num5));
			hashMap.put("SnowNum6", (Num6));
			hashMap.put("SnowNum7", (Num7));
			hashMap.put("SnowSpeed1", (Speed1));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3));
			hashMap.put("SnowSpeed4", (Speed4));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6 + 30));
			hashMap.put("SnowSpeed7", (Speed7 + 30));

		} else if (500 < longerSide && longerSide <= 1000) {

			hashMap.put("SnowNum1", (Num1 + 5));
			hashMap.put("SnowNum2", (Num2));
			hashMap.put("SnowNum3", (Num3));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num5));
			hashMap.put("SnowNum6", (15));
			hashMap.put("SnowNum7", (15));
			hashMap.put("SnowSpeed1", (Speed1 + 20));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3));
			hashMap.put("SnowSpeed4", (Speed4));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6 + 90));
			hashMap.put("SnowSpeed7", (Speed7 + 170));

		} else if (longerSide > 1000) {

			// At 1920 pixels: SnowNum1 45, SnowNum6 20, SnowNum7 15, SnowSpeed1 140, SnowSpeed3
			// 180, SnowSpeed5 220, SnowSpeed6 380 and SnowSpeed7 550. The other groups keep their
			// base values.
			hashMap.put("SnowNum1", (Num1 + 5));
			hashMap.put("SnowNum2", (Num2));
			hashMap.put("SnowNum3", (Num3));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num5));
			hashMap.put("SnowNum6", (20));
			hashMap.put("SnowNum7", (15));
			hashMap.put("SnowSpeed1", (Speed1 + 40));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3 + 20));
			hashMap.put("SnowSpeed4", (Speed4));
			hashMap.put("SnowSpeed5", (Speed5 + 20));
			hashMap.put("SnowSpeed6", (Speed6 + 110));
			hashMap.put("SnowSpeed7", (Speed7 + 220));

		}

		// SnowActorScales is 0.8, 1.0 or 1.5 by density band. The same three values appear in each
		// of the other snow getters.
		if (density > 0 && density <= 1) {
			hashMap.put("SnowActorScales", (0.8f));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("SnowActorScales", (1.0f));
		}

		else if (density > 1.5) {
			hashMap.put("SnowActorScales", (1.5f));
		}
		return hashMap;
	}

	/**
	 * 雷
	 */
	public HashMap<String, Object> getRainLightningParams() {
		// Sets thunderstorm rain in three drop sizes: bitmap and track angles, counts, speeds and
		// stretch factors, plus lightning and traffic-light scales. The angles -10 and 100 are the
		// same in every band; only counts, speeds and scales change with the longer side.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 大中小角度
		int lArg = -10;
		int mArg = -10;
		int sArg = -10;
		int iLArg = 100;
		int iMArg = 100;
		int iSArg = 100;

		// 数量
		int lNum = 30;
		int mNum = 40;
		int sNum = 100;
		// 速度
		int lSpeed = 400;
		int mSpeed = 250;
		int sSpeed = 150;
		// 宽和长
		float rX = 0.75f;
		float rY = 1.0f;

		// Smallest band: counts 30, 40 and 100; speeds 400, 250 and 150; stretch 0.75 by 1.0;
		// lightningScale 0.4; TrafficlightScale 0.5.
		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum));
			hashMap.put("tinyRainNum", (sNum));
			hashMap.put("largeRainSpeed", (lSpeed));
			hashMap.put("mediumRainSpeed", (mSpeed));
			hashMap.put("tinyRainSpeed", (sSpeed));
			hashMap.put("rainScaleX", (rX));
			hashMap.put("rainScaleY", (rY));

			hashMap.put("lightningScale", (0.4f));
			hashMap.put("TrafficlightScale", (0.5f));

		} else if (longerSide > 400 && longerSide <= 500) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum + 10));
			hashMap.put("tinyRainNum", (sNum));
			hashMap.put("largeRainSpeed", (lSpeed + 400));
			hashMap.put("mediumRainSpeed", (mSpeed + 200));
			hashMap.put("tinyRainSpeed", (sSpeed + 100));
			hashMap.put("rainScaleX", (rX + 0.25f));
			hashMap.put("rainScaleY", (rY + 0.5f));

			hashMap.put("lightningScale", (0.5f));
			hashMap.put("TrafficlightScale", (0.5f));
		} else if (longerSide > 500 && longerSide <= 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum + 5));
			hashMap.put("mediumRainNum", (mNum + 10));
			hashMap.put("tinyRainNum", (sNum + 20));
			hashMap.put("largeRainSpeed", (lSpeed + 800));
			hashMap.put("mediumRainSpeed", (mSpeed + 450));
			hashMap.put("tinyRainSpeed", (sSpeed + 200));
			hashMap.put("rainScaleX", (rX + 0.75f));
			hashMap.put("rainScaleY", (rY + 1.0f));

			hashMap.put("lightningScale", (0.8f));
			hashMap.put("TrafficlightScale", (0.9f));
		} else if (longerSide > 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			// At 2400 pixels and density 3: largeRainSpeed 400+1400 = 1800, mediumRainSpeed 900,
			// tinyRainSpeed 450, rainScaleX 0.75+1.25 = 2.0 and rainScaleY 3.0.
			hashMap.put("largeRainNum", (lNum + 5));
			hashMap.put("mediumRainNum", (mNum + 10));
			hashMap.put("tinyRainNum", (sNum + 20));
			hashMap.put("largeRainSpeed", (lSpeed + 1400));
			hashMap.put("mediumRainSpeed", (mSpeed + 650));
			hashMap.put("tinyRainSpeed", (sSpeed + 300));
			hashMap.put("rainScaleX", (rX + 1.25f));
			hashMap.put("rainScaleY", (rY + 2.0f));
			hashMap.put("TrafficlightScale", (1.0f));
			// Only the top band lets density choose lightningScale (0.75, 1.0 or 1.5); the lower
			// bands fix it at 0.4, 0.5 and 0.8. With density at or below 0, this band sets no
			// lightningScale, though TrafficlightScale is still 1.0.
			if (density > 0 && density <= 1) {
				hashMap.put("lightningScale", (0.75f));
			}

			else if (density > 1 && density <= 1.5) { 
				hashMap.put("lightningScale", (1.0f));
			}

			else if (density > 1.5) {
				hashMap.put("lightningScale", (1.5f));
			}

		}
		return hashMap;
	}

	/**
	 * 小雪
	 */

	public HashMap<String, Object> getSnowSmallParams() {

		// Sets six snow groups, with no SnowNum7 or SnowSpeed7 keys, unlike getSnowParams. The
		// longer side chooses the values, and density sets the same SnowActorScales as the other
		// snow getters. Groups 5 and 6 have zero speed in every band and zero count above 400
		// pixels.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 小雪的各个参数
		// 小
		Integer SubNum1 = 40;
		Integer SubNum2 = 15;
		// 中
		Integer SubNum3 = 20;
		// 大
		Integer SubNum5 = 0;
		Integer SubNum6 = 0;
		// 各个的速度参数
		// 小
		Integer Speed1 = 80;
		Integer Speed2 = 60;
		// 中
		Integer Speed3 = 100;
		Integer Speed4 = 120;
		// 大
		Integer Speed5 = 0;
		Integer Speed6 = 0;

		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("SnowNum1", (SubNum1));
			hashMap.put("SnowNum2", (SubNum1));
			hashMap.put("SnowNum3", (SubNum3));
			// Integer arithmetic runs left to right: 3*20 = 60, and 60/4 = 15; 20/4 = 5. So groups
			// 4, 5 and 6 get 15, 5 and 5, while group 2 takes SubNum1 and gets 40.
			hashMap.put("SnowNum4", (3 * SubNum3 / 4));
			hashMap.put("SnowNum5", (SubNum3 / 4));
			hashMap.put("SnowNum6", (SubNum3 / 4));
			hashMap.put("SnowSpeed1", (Speed1));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3));
			hashMap.put("SnowSpeed4", (Speed4));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		} else if (400 < longerSide && longerSide <= 500) {

			// 400-500 band: SnowNum1 is 40-10 = 30, groups 2 and 3 get 15, group 4 gets 10; speeds
			// are 100, 60, 120 and 160.
			hashMap.put("SnowNum1", (SubNum1 - 10));
			hashMap.put("SnowNum2", (SubNum2));
			hashMap.put("SnowNum3", (SubNum2));
			hashMap.put("SnowNum4", (10));
			hashMap.put("SnowNum5", (SubNum5));
			hashMap.put("SnowNum6", (SubNum6));
			hashMap.put("SnowSpeed1", (Speed1 + 20));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3 + 20));
			hashMap.put("SnowSpeed4", (Speed4 + 40));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		} else if (500 < longerSide && longerSide <= 1000) {

			hashMap.put("SnowNum1", (SubNum1));
			hashMap.put("SnowNum2", (SubNum3));
			hashMap.put("SnowNum3", (SubNum3));
			hashMap.put("SnowNum4", (10));
			hashMap.put("SnowNum5", (SubNum5));
			hashMap.put("SnowNum6", (SubNum6));
			hashMap.put("SnowSpeed1", (Speed1 + 40));
			hashMap.put("SnowSpeed2", (Speed2 + 20));
			hashMap.put("SnowSpeed3", (Speed3 + 60));
			hashMap.put("SnowSpeed4", (Speed4 + 80));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		} else if (longerSide > 1000) {

			// Above 1000 pixels: counts 50, 40, 30 and 20; speeds 140, 100, 180 and 220.
			hashMap.put("SnowNum1", (SubNum1 + 10));
			hashMap.put("SnowNum2", (SubNum1));
			hashMap.put("SnowNum3", (SubNum3 + 10));
			hashMap.put("SnowNum4", (SubNum3));
			hashMap.put("SnowNum5", (SubNum5));
			hashMap.put("SnowNum6", (SubNum6));
			hashMap.put("SnowSpeed1", (Speed1 + 60));
			hashMap.put("SnowSpeed2", (Speed2 + 40));
			hashMap.put("SnowSpeed3", (Speed3 + 80));
			hashMap.put("SnowSpeed4", (Speed4 + 100));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		}
		if (density > 0 && density <= 1) {
			hashMap.put("SnowActorScales", (0.8f));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("SnowActorScales", (1.0f));
		}

		else if (density > 1.5) {
			hashMap.put("SnowActorScales", (1.5f));
		}

		return hashMap;
	}

	/**
	 * 阴天云朵缩放
	 */

	public HashMap<String, Object> getCloudyScaleParams() {
		// Sets overcast cloud and mask scales by density in four bands. This is the only density
		// chain here ending in a bare else, so both keys are always present. That else takes
		// density above 2 and also density at or below 0, so an unread density of 0 gets the
		// largest values, 3.6 and 2.0.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 阴天
		Float YinTian = 4.0f;
		Float YinTian1 = 2.0f;

		if (density > 0 && density <= 1) {
			// A Float minus an int unboxes to float: 4.0-3 = 1.0 here, and 4.0-2 = 2.0 in the next
			// band.
			hashMap.put("cloudyscale", (YinTian - 3));
			hashMap.put("cloudymaskscale", (0.8f));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("cloudyscale", (YinTian - 2));
			hashMap.put("cloudymaskscale", (1.2f));
		} else if (density > 1.5 && density <= 2) {
			hashMap.put("cloudyscale", (3.2f));
			hashMap.put("cloudymaskscale", (1.5f));
		}

		else {
			hashMap.put("cloudyscale", (3.6f));
			hashMap.put("cloudymaskscale", (YinTian1));
		}

		return hashMap;
	}

	/**
	 * 暴雨
	 */
	public HashMap<String, Object> getTrafficRainParams() {
		// 暴雨

		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 小雨参数
		int sNum = 100;
		// Sets downpour rain under the same rain and angle keys as getRainLightningParams, with a
		// TrafficlightScale but no lightningScale. Only the longer side matters. At 480 pixels:
		// tinyRainNum 100+50 = 150, largeRainSpeed 800, mediumRainSpeed 450 and tinyRainSpeed 250.
		int sSpeed = 200;
		// 中雨参数
		int mNum = 72;
		int mSpeed = 800;
		// 大雨参数
		int lNum = 36;
		int lSpeed = 1000;

		// 大中小角度
		int lArg = -10;
		int mArg = -10;
		int sArg = -10;
		int iLArg = 100;
		int iMArg = 100;
		int iSArg = 100;

		// Smallest band: counts 36, 72 and 130; speeds 500, 250 and 150; stretch 0.8 by 1.1.
		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum));
			hashMap.put("tinyRainNum", (sNum + 30));
			hashMap.put("largeRainSpeed", (lSpeed - 500));
			hashMap.put("mediumRainSpeed", (mSpeed - 550));
			hashMap.put("tinyRainSpeed", (sSpeed - 50));
			hashMap.put("rainScaleX", (0.8f));
			hashMap.put("rainScaleY", (1.1f));

			hashMap.put("TrafficlightScale", (0.5f));
		}

		else if (longerSide > 400 && longerSide <= 500) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));
			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum));
			hashMap.put("tinyRainNum", (sNum + 50));
			hashMap.put("largeRainSpeed", (lSpeed - 200));
			hashMap.put("mediumRainSpeed", (mSpeed - 350));
			hashMap.put("tinyRainSpeed", (sSpeed + 50));
			hashMap.put("rainScaleX", (1.1f));
			hashMap.put("rainScaleY", (1.7f));

			hashMap.put("TrafficlightScale", (0.5f));
		}

		else if (longerSide > 500 && longerSide <= 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));
			hashMap.put("largeRainNum", (lNum + 4));
			hashMap.put("mediumRainNum", (mNum + 8));
			hashMap.put("tinyRainNum", (sNum + 50));
			hashMap.put("largeRainSpeed", (lSpeed + 200));
			hashMap.put("mediumRainSpeed", (mSpeed - 100));
			hashMap.put("tinyRainSpeed", (sSpeed + 150));
			hashMap.put("rainScaleX", (1.6f));
			hashMap.put("rainScaleY", (2.2f));

			hashMap.put("TrafficlightScale", (0.9f));
		}

		else if (longerSide > 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			// Above 1000 pixels: counts 60, 120 and 170; speeds 1800, 900 and 450; stretch 2.2 by
			// 3.4.
			hashMap.put("largeRainNum", (lNum + 24));
			hashMap.put("mediumRainNum", (mNum + 48));
			hashMap.put("tinyRainNum", (sNum + 70));
			hashMap.put("largeRainSpeed", (lSpeed + 800));
			hashMap.put("mediumRainSpeed", (mSpeed + 100));
			hashMap.put("tinyRainSpeed", (sSpeed + 250));
			hashMap.put("rainScaleX", (2.2f));
			hashMap.put("rainScaleY", (3.4f));

			hashMap.put("TrafficlightScale", (1.0f));
		}

		return hashMap;
	}

	/**
	 * Sets sandstorm particles in three sizes by the shorter side, with breakpoints 450, 650 and
	 * 850. Density adds a CloudyScale for the cloud layer. Each band sets a count, speed and scale
	 * for each size, plus sandDiscreteNum of 10, 15 or 20.
	 */
	public HashMap<String, Object> getSandCloudParams() {

		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 沙尘暴参数表
		// 小
		Integer sSubNum1 = 400;
		// 中
		Integer mSubNum1 = 200;
		// 大
		Integer lSubNum1 = 50;

		// 各个的速度参数
		// 小
		Integer sSpeed1 = 10;
		// 中
		Integer mSpeed1 = 17;
		// 大
		Integer lSpeed1 = 25;

		// 分辨率区间标记
		// 1
		Integer resolution1 = 450;
		// 2
		Integer resolution2 = 650;
		// 3
		Integer resolution3 = 850;

		// 缩放
		Float sScale = 0.4f;
		Float mScale = 0.45f;
		Float lScale = 0.3f;

		// 云层缩放比例
		Float sscale = 1.5f;

		if (shorterSide > 0 && shorterSide <= resolution1) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1));
			hashMap.put("tinySandNum", (sSubNum1));
			hashMap.put("largeSandSpeed", (lSpeed1));
			hashMap.put("mediumSandSpeed", (mSpeed1));
			hashMap.put("tinySandSpeed", (sSpeed1));
			// In this band largeSandScale takes sScale (0.4) and tinySandScale takes lScale (0.3).
			// Large particles stay bigger than tiny ones, as in the literal values of the later
			// bands.
			hashMap.put("largeSandScale", (sScale));
			hashMap.put("mediumSandScale", (mScale));
			hashMap.put("tinySandScale", (lScale));

			hashMap.put("sandDiscreteNum", (10));
		} else if (resolution1 < shorterSide && shorterSide <= resolution2) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1 + 50));
			hashMap.put("tinySandNum", (sSubNum1 + 100));
			hashMap.put("largeSandSpeed", (lSpeed1 + 5));
			hashMap.put("mediumSandSpeed", (mSpeed1 + 3));
			hashMap.put("tinySandSpeed", (sSpeed1));
			hashMap.put("largeSandScale", (0.53f));
			hashMap.put("mediumSandScale", (0.6f));
			hashMap.put("tinySandScale", (0.4f));

			hashMap.put("sandDiscreteNum", (15));

		} else if (resolution2 < shorterSide && shorterSide <= resolution3) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1 + 50));
			hashMap.put("tinySandNum", (sSubNum1 + 150));
			hashMap.put("largeSandSpeed", (lSpeed1 + 15));
			hashMap.put("mediumSandSpeed", (mSpeed1 + 13));
			hashMap.put("tinySandSpeed", (sSpeed1 + 10));
			hashMap.put("largeSandScale", (0.8f));
			hashMap.put("mediumSandScale", (0.9f));
			hashMap.put("tinySandScale", (0.6f));

			hashMap.put("sandDiscreteNum", (20));

		} else if (resolution3 < shorterSide) {
			// Above 850 pixels the values match the 650-850 band except tinySandNum, which is
			// 400+100 = 500 instead of 550.
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1 + 50));
			hashMap.put("tinySandNum", (sSubNum1 + 100));
			hashMap.put("largeSandSpeed", (lSpeed1 + 15));
			hashMap.put("mediumSandSpeed", (mSpeed1 + 13));
			hashMap.put("tinySandSpeed", (sSpeed1 + 10));
			hashMap.put("largeSandScale", (0.8f));
			hashMap.put("mediumSandScale", (0.9f));
			hashMap.put("tinySandScale", (0.6f));

			hashMap.put("sandDiscreteNum", (20));

		}

		// CloudyScale is 1.5, 2.0 or 3.0 by density band.
		if (density > 0 && density <= 1) {
			// 云层缩放比例
			hashMap.put("CloudyScale", (sscale));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("CloudyScale", (sscale + 0.5f));
		}

		else if (density > 1.5) {
			hashMap.put("CloudyScale", (sscale + 1.5f));
		}

		return hashMap;
	}

	/**
	 * 沙尘
	 */
	public HashMap<String, Object> getSandCloudScaledParams() {

		// Uses the same keys and shorter-side bands as getSandCloudParams, but with higher base
		// speeds (40, 60 and 100) and larger cloud scales. Unlike that method, its band above 850
		// raises speeds further and keeps tinySandNum at 550.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 沙尘暴参数表
		// 小
		Integer sSubNum1 = 400;
		// 中
		Integer mSubNum1 = 200;
		// 大
		Integer lSubNum1 = 50;

		// 各个的速度参数
		// 小
		Integer sSpeed1 = 40;
		// 中
		Integer mSpeed1 = 60;
		// 大
		Integer lSpeed1 = 100;

		// 分辨率区间标记
		// 1
		Integer resolution1 = 450;
		// 2
		Integer resolution2 = 650;
		// 3
		Integer resolution3 = 850;

		// 缩放
		Float sScale = 0.4f;
		Float mScale = 0.45f;
		Float lScale = 0.3f;

		// 云层缩放比例
		Float sscale = 2.0f;

		if (shorterSide > 0 && shorterSide <= resolution1) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1));
			hashMap.put("tinySandNum", (sSubNum1));
			hashMap.put("largeSandSpeed", (lSpeed1));
			hashMap.put("mediumSandSpeed", (mSpeed1));
			hashMap.put("tinySandSpeed", (sSpeed1));
			hashMap.put("largeSandScale", (sScale));
			hashMap.put("mediumSandScale", (mScale));
			hashMap.put("tinySandScale", (lScale));

			hashMap.put("sandDiscreteNum", (10));
		} else if (resolution1 < shorterSide && shorterSide <= resolution2) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1 + 50));
			hashMap.put("tinySandNum", (sSubNum1 + 100));
			hashMap.put("largeSandSpeed", (lSpeed1 + 40));
			hashMap.put("mediumSandSpeed", (mSpeed1 + 30));
			hashMap.put("tinySandSpeed", (sSpeed1 + 10));
			hashMap.put("largeSandScale", (0.53f));
			hashMap.put("mediumSandScale", (0.6f));
			hashMap.put("tinySandScale", (0.4f));

			hashMap.put("sandDiscreteNum", (15));

		} else if (resolution2 < shorterSide && shorterSide <= resolution3) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1 + 50));
			hashMap.put("tinySandNum", (sSubNum1 + 150));
			hashMap.put("largeSandSpeed", (lSpeed1 + 100));
			hashMap.put("mediumSandSpeed", (mSpeed1 + 70));
			hashMap.put("tinySandSpeed", (sSpeed1 + 30));
			hashMap.put("largeSandScale", (0.8f));
			hashMap.put("mediumSandScale", (0.9f));
			hashMap.put("tinySandScale", (0.6f));

			hashMap.put("sandDiscreteNum", (20));

		} else if (resolution3 < shorterSide) {
			hashMap.put("largeSandNum", (lSubNum1));
			hashMap.put("mediumSandNum", (mSubNum1 + 50));
			hashMap.put("tinySandNum", (sSubNum1 + 150));
			// Above 850 pixels: largeSandSpeed 230, mediumSandSpeed 150 and tinySandSpeed 90.
			hashMap.put("largeSandSpeed", (lSpeed1 + 130));
			hashMap.put("mediumSandSpeed", (mSpeed1 + 90));
			hashMap.put("tinySandSpeed", (sSpeed1 + 50));
			hashMap.put("largeSandScale", (0.8f));
			hashMap.put("mediumSandScale", (0.9f));
			hashMap.put("tinySandScale", (0.6f));

			hashMap.put("sandDiscreteNum", (20));

		}

		// CloudyScale is 2.0 plus 1, 2 or 6, giving 3.0, 4.0 or 8.0.
		if (density > 0 && density <= 1) {
			// 云层缩放比例
			hashMap.put("CloudyScale", (sscale + 1.0f));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("CloudyScale", (sscale + 2.0f));
		}

		else if (density > 1.5) {
			hashMap.put("CloudyScale", (sscale + 6.0f));
		}

		return hashMap;
	}

	/**
	 * 大雨
	 */
	public HashMap<String, Object> getHeavyRainParams() {
		// Sets heavy rain with lightning and traffic-light scales, under the same keys as
		// getRainLightningParams. lNum is 0, so largeRainNum is zero in every band. The medium
		// count is 30 below 500 pixels and 32 from there up; the tiny count is 70 and then 80.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 中雨参数
		int mNum1 = 30;
		int mNum2 = 70;
		int mSpeed = 800;
		// 大雨参数
		int lNum = 0;
		int lNum1 = 32;
		int lSpeed = 1000;

		// 大中小角度
		int lArg = -10;
		int mArg = -10;
		int sArg = -10;
		int iLArg = 100;
		int iMArg = 100;
		int iSArg = 100;

		if (longerSide > 0 && longerSide <= 400) {
			// 大
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum1));
			hashMap.put("tinyRainNum", (mNum2));
			// The smallest band uses literal speeds 500, 250 and 150 instead of offsets from the
			// bases.
			hashMap.put("largeRainSpeed", (500));
			hashMap.put("mediumRainSpeed", (250));
			hashMap.put("tinyRainSpeed", (150));
			hashMap.put("rainScaleX", (0.75f));
			hashMap.put("rainScaleY", (1.0f));

			hashMap.put("lightningScale", (0.4f));
			hashMap.put("TrafficlightScale", (0.5f));
		}

		else if (longerSide > 400 && longerSide <= 500) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum1));
			hashMap.put("tinyRainNum", (mNum2));
			hashMap.put("largeRainSpeed", (lSpeed - 200));
			hashMap.put("mediumRainSpeed", (mSpeed - 350));
			hashMap.put("tinyRainSpeed", (250));
			hashMap.put("rainScaleX", (1.0f));
			hashMap.put("rainScaleY", (1.5f));

			hashMap.put("lightningScale", (0.5f));
			hashMap.put("TrafficlightScale", (0.5f));
		}

		else if (longerSide > 500 && longerSide <= 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (lNum1));
			hashMap.put("tinyRainNum", (80));
			hashMap.put("largeRainSpeed", (lSpeed + 200));
			hashMap.put("mediumRainSpeed", (mSpeed - 100));
			hashMap.put("tinyRainSpeed", (350));
			hashMap.put("rainScaleX", (1.5f));
			hashMap.put("rainScaleY", (2.0f));

			hashMap.put("lightningScale", (0.8f));
			hashMap.put("TrafficlightScale", (0.9f));
		}

		else if (longerSide > 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (lNum1));
			hashMap.put("tinyRainNum", (80));
			hashMap.put("largeRainSpeed", (lSpeed + 800));
			hashMap.put("mediumRainSpeed", (mSpeed + 100));
			hashMap.put("tinyRainSpeed", (450));
			hashMap.put("rainScaleX", (2.0f));
			hashMap.put("rainScaleY", (3.0f));

			hashMap.put("TrafficlightScale", (1.0f));

			// As in the other rain getters, density picks lightningScale only in the top band.
			// With density at or below 0, that key is missing there.
			if (density > 0 && density <= 1) {
				hashMap.put("lightningScale", (0.75f));
			}

			else if (density > 1 && density <= 1.5) {
				hashMap.put("lightningScale", (1.0f));
			}

			else if (density > 1.5) {
				hashMap.put("lightningScale", (1.5f));
			}

		}
		return hashMap;
	}

	/**
	 * 小雪
	 */
	public HashMap<String, Object> getLightSnowParams() {
		// Sets light snow in six groups, like getSnowSmallParams but with lower counts. Only the
		// band up to 400 pixels gives groups 5 and 6 a count, 3 each; elsewhere their count is 0,
		// and their speeds are 0 in every band.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 小雪的各个参数
		// 小
		Integer SubNum1 = 20;
		Integer SubNum2 = 15;
		// 中
		Integer SubNum3 = 10;
		Integer SubNum4 = 10;
		// 大
		Integer SubNum5 = 0;
		Integer SubNum6 = 0;
		// 各个的速度参数
		// 小
		Integer Speed1 = 80;
		Integer Speed2 = 60;
		// 中
		Integer Speed3 = 100;
		Integer Speed4 = 120;
		// 大
		Integer Speed5 = 0;
		Integer Speed6 = 0;

		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("SnowNum1", (SubNum1));
			hashMap.put("SnowNum2", (SubNum2));
			hashMap.put("SnowNum3", (SubNum3));
			hashMap.put("SnowNum4", (SubNum4));
			hashMap.put("SnowNum5", (3));
			hashMap.put("SnowNum6", (3));
			hashMap.put("SnowSpeed1", (Speed1));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3));
			hashMap.put("SnowSpeed4", (Speed4));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		} else if (400 < longerSide && longerSide <= 500) {

			hashMap.put("SnowNum1", (SubNum1));
			hashMap.put("SnowNum2", (SubNum2));
			hashMap.put("SnowNum3", (SubNum3));
			hashMap.put("SnowNum4", (SubNum4));
			hashMap.put("SnowNum5", (SubNum5));
			hashMap.put("SnowNum6", (SubNum6));
			hashMap.put("SnowSpeed1", (Speed1 + 20));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3 + 20));
			hashMap.put("SnowSpeed4", (Speed4 + 40));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		} else if (500 < longerSide && longerSide <= 1000) {

			hashMap.put("SnowNum1", (SubNum1));
			hashMap.put("SnowNum2", (SubNum2));
			hashMap.put("SnowNum3", (SubNum3));
			hashMap.put("SnowNum4", (SubNum4));
			hashMap.put("SnowNum5", (SubNum5));
			hashMap.put("SnowNum6", (SubNum6));
			hashMap.put("SnowSpeed1", (Speed1 + 40));
			hashMap.put("SnowSpeed2", (Speed2 + 20));
			hashMap.put("SnowSpeed3", (Speed3 + 60));
			hashMap.put("SnowSpeed4", (Speed4 + 80));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		} else if (longerSide > 1000) {

			// Above 1000 pixels: counts 30, 20, 20 and 10, taken from SubNum1 and SubNum3 instead
			// of SubNum2 and SubNum4; speeds 140, 100, 180 and 220.
			hashMap.put("SnowNum1", (SubNum1 + 10));
			hashMap.put("SnowNum2", (SubNum1));
			hashMap.put("SnowNum3", (SubNum1));
			hashMap.put("SnowNum4", (SubNum3));
			hashMap.put("SnowNum5", (SubNum5));
			hashMap.put("SnowNum6", (SubNum6));
			hashMap.put("SnowSpeed1", (Speed1 + 60));
			hashMap.put("SnowSpeed2", (Speed2 + 40));
			hashMap.put("SnowSpeed3", (Speed3 + 80));
			hashMap.put("SnowSpeed4", (Speed4 + 100));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));

		}
		if (density > 0 && density <= 1) {
			hashMap.put("SnowActorScales", (0.8f));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("SnowActorScales", (1.0f));
		}

		else if (density > 1.5) {
			hashMap.put("SnowActorScales", (1.5f));
		}

		return hashMap;
	}

	/**
	 * 飘雪
	 */
	public HashMap<String, Object> getHeavySnowParams() {
		// Sets drifting snow in seven groups. The two lower longer-side bands lower counts and
		// speeds by subtracting from the bases. From 500 pixels up, most bases apply directly.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// 飘雪的各个参数
		Integer Num1 = 55;
		Integer Num2 = 40;
		Integer Num3 = 70;
		Integer Num4 = 50;
		Integer Num5 = 20;
		Integer Num6 = 10;
		Integer Num7 = 30;

		// 各个的速度参数
		Integer Speed1 = 200;
		Integer Speed2 = 120;
		Integer Speed3 = 200;
		Integer Speed4 = 400;
		Integer Speed5 = 400;
		Integer Speed6 = 500;
		Integer Speed7 = 500;

		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("SnowNum1", (Num1));
			hashMap.put("SnowNum2", (Num2));
			hashMap.put("SnowNum3", (Num2));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num6));
			hashMap.put("SnowNum6", (Num6 + 5));
			hashMap.put("SnowNum7", (Num6 + 5));
			// Up to 400 pixels: counts 55, 40, 40, 50, 10, 15 and 15; speeds 100, 80, 160, 230,
			// 200, 300 and 330. The 400-500 band differs only in SnowSpeed6 (330) and SnowSpeed7
			// (400).
			hashMap.put("SnowSpeed1", (Speed1 - 100));
			hashMap.put("SnowSpeed2", (Speed2 - 40));
			hashMap.put("SnowSpeed3", (Speed3 - 40));
			hashMap.put("SnowSpeed4", (Speed4 - 170));
			hashMap.put("SnowSpeed5", (Speed5 - 200));
			hashMap.put("SnowSpeed6", (Speed6 - 200));
			hashMap.put("SnowSpeed7", (Speed7 - 170));

		} else if (400 < longerSide && longerSide <= 500) {

			hashMap.put("SnowNum1", (Num1));
			hashMap.put("SnowNum2", (Num2));
			hashMap.put("SnowNum3", (Num2));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num6));
			hashMap.put("SnowNum6", (Num6 + 5));
			hashMap.put("SnowNum7", (Num6 + 5));
			hashMap.put("SnowSpeed1", (Speed1 - 100));
			hashMap.put("SnowSpeed2", (Speed2 - 40));
			hashMap.put("SnowSpeed3", (Speed3 - 40));
			hashMap.put("SnowSpeed4", (Speed4 - 170));
			hashMap.put("SnowSpeed5", (Speed5 - 200));
			hashMap.put("SnowSpeed6", (Speed6 - 170));
			hashMap.put("SnowSpeed7", (Speed7 - 100));

		} else if (500 < longerSide && longerSide <= 1000) {

			hashMap.put("SnowNum1", (Num1 + 5));
			hashMap.put("SnowNum2", (Num2 + 10));
			// Num3 is only ever used minus 20, which gives 50 in both upper bands.
			hashMap.put("SnowNum3", (Num3 - 20));
			hashMap.put("SnowNum4", (Num4));
			hashMap.put("SnowNum5", (Num5));
			hashMap.put("SnowNum6", (Num6));
			hashMap.put("SnowNum7", (Num7));

			hashMap.put("SnowSpeed1", (Speed1));
			hashMap.put("SnowSpeed2", (Speed2));
			hashMap.put("SnowSpeed3", (Speed3));
			hashMap.put("SnowSpeed4", (Speed4 - 150));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));
			hashMap.put("SnowSpeed7", (Speed7));

		} else if (longerSide > 1000) {

			// Above 1000 pixels: counts 80, 80, 50, 80, 50, 10 and 30; speeds 250, 160, 250, 250,
			// 400, 500 and 700.
			hashMap.put("SnowNum1", (Num1 + 25));
			hashMap.put("SnowNum2", (Num2 + 40));
			hashMap.put("SnowNum3", (Num3 - 20));
			hashMap.put("SnowNum4", (Num4 + 30));
			hashMap.put("SnowNum5", (Num5 + 30));
			hashMap.put("SnowNum6", (Num6));
			hashMap.put("SnowNum7", (Num7 + 0));
			hashMap.put("SnowSpeed1", (Speed1 + 50));
			hashMap.put("SnowSpeed2", (Speed2 + 40));
			hashMap.put("SnowSpeed3", (Speed3 + 50));
			hashMap.put("SnowSpeed4", (Speed4 - 150));
			hashMap.put("SnowSpeed5", (Speed5));
			hashMap.put("SnowSpeed6", (Speed6));
			hashMap.put("SnowSpeed7", (Speed7 + 200));

		}
		if (density > 0 && density <= 1) {
			hashMap.put("SnowActorScales", (0.8f));

		}

		else if (density > 1 && density <= 1.5) {
			hashMap.put("SnowActorScales", (1.0f));
		}

		else if (density > 1.5) {
			hashMap.put("SnowActorScales", (1.5f));
		}
		return hashMap;

	}

	/**
	 * 雷阵雨
	 */
	public HashMap<String, Object> getStormParams() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		// 中雨参数
		int sNum = 200;
		// Sets thunder-shower rain. 150 + 50 and 450 + 50 are constant int expressions, giving
		// sSpeed 200 and lSpeed 500. The counts stay 36, 72 and 200 in every band up to 1000
		// pixels.
		int sSpeed = 150 + 50;
		int mNum = 72;
		int mSpeed = 800;
		// 大中小角度
		int lArg = -10;
		int mArg = -10;
		int sArg = -10;
		int iLArg = 100;
		int iMArg = 100;
		int iSArg = 100;
		int lNum = 36;
		int lSpeed = 450 + 50;

		// Smallest band: speeds 500, 250 and 150; lightningScale 0.4.
		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));
			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));

			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum));
			hashMap.put("tinyRainNum", (sNum));
			hashMap.put("largeRainSpeed", (lSpeed));
			hashMap.put("mediumRainSpeed", (mSpeed - 550));
			hashMap.put("tinyRainSpeed", (sSpeed - 50));

			// x
			hashMap.put("rainScaleX", (0.75f));
			// y
			hashMap.put("rainScaleY", (1.0f));

			hashMap.put("lightningScale", (0.4f));
			hashMap.put("TrafficlightScale", (0.5f));
		}

		else if (longerSide > 400 && longerSide <= 500) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));

			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));
			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum));
			hashMap.put("tinyRainNum", (sNum));
			hashMap.put("largeRainSpeed", (lSpeed + 300));
			hashMap.put("mediumRainSpeed", (mSpeed - 350));
			hashMap.put("tinyRainSpeed", (sSpeed + 50));
			// x
			hashMap.put("rainScaleX", (1.0f));
			// y
			hashMap.put("rainScaleY", (1.5f));

			hashMap.put("lightningScale", (0.6f));
			hashMap.put("TrafficlightScale", (0.5f));
		}

		else if (longerSide > 500 && longerSide <= 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));

			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));
			hashMap.put("largeRainNum", (lNum));
			hashMap.put("mediumRainNum", (mNum));
			hashMap.put("tinyRainNum", (sNum));
			hashMap.put("largeRainSpeed", (lSpeed + 700));
			hashMap.put("mediumRainSpeed", (mSpeed - 100));
			hashMap.put("tinyRainSpeed", (sSpeed + 150));
			// x
			hashMap.put("rainScaleX", (1.5f));
			// y
			hashMap.put("rainScaleY", (2.0f));

			hashMap.put("lightningScale", (1.0f));
			hashMap.put("TrafficlightScale", (0.9f));
		}

		else if (longerSide > 1000) {
			hashMap.put("largeBitmapAngle", (lArg));
			hashMap.put("mediumBitmapAngle", (mArg));
			hashMap.put("tinyBitmapAngle", (sArg));

			hashMap.put("largeTrackAngle", (iLArg));
			hashMap.put("mediumTrackAngle", (iMArg));
			hashMap.put("tinyTrackAngle", (iSArg));
			// Above 1000 pixels: counts 50, 80 and 200; speeds 1800, 900 and 450. lightningScale
			// then comes from density, as in the other rain getters.
			hashMap.put("largeRainNum", (lNum + 14));
			hashMap.put("mediumRainNum", (mNum + 8));
			hashMap.put("tinyRainNum", (sNum));
			hashMap.put("largeRainSpeed", (lSpeed + 1300));
			hashMap.put("mediumRainSpeed", (mSpeed + 100));
			hashMap.put("tinyRainSpeed", (sSpeed + 250));
			// x
			hashMap.put("rainScaleX", (2.0f));
			// y
			hashMap.put("rainScaleY", (3.0f));

			hashMap.put("TrafficlightScale", (1.0f));
			if (density > 0 && density <= 1) {
				hashMap.put("lightningScale", (0.75f));
			}

			else if (density > 1 && density <= 1.5) {
				hashMap.put("lightningScale", (1.0f));
			}

			else if (density > 1.5) {
				hashMap.put("lightningScale", (1.5f));
			}

		}
		return hashMap;
	}

	// 云层缩放和位置参数

	public HashMap<String, Object> getCloudLayerParams() {

		// Sets four cloud scales and two vertical values by the longer side, all from literals.
		// The scales grow from 0.3-0.4 to 1.6-1.8. CloudyY2 and CloudyY3 are 0.15 and 0.32 in the
		// smallest band and 0.12 and 0.36 in the others. There is no density branch, and a zero
		// longer side leaves the map empty.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();

		if (longerSide > 0 && longerSide <= 400) {
			hashMap.put("CloudyScale1", 0.40f);
			hashMap.put("CloudyScale2", 0.30f);
			hashMap.put("CloudyScale3", 0.40f);
			hashMap.put("CloudyScale4", 0.40f);

			hashMap.put("CloudyY2", 0.15f);
			hashMap.put("CloudyY3", 0.32f);
		} else if (400 < longerSide && longerSide <= 500) {
			hashMap.put("CloudyScale1", 0.60f);
			hashMap.put("CloudyScale2", 0.60f);
			hashMap.put("CloudyScale3", 0.80f);
			hashMap.put("CloudyScale4", 0.80f);

			hashMap.put("CloudyY2", 0.12f);
			hashMap.put("CloudyY3", 0.36f);
		} else if (500 < longerSide && longerSide <= 1000) {
			hashMap.put("CloudyScale1", 1.00f);
			hashMap.put("CloudyScale2", 1.00f);
			hashMap.put("CloudyScale3", 1.20f);
			hashMap.put("CloudyScale4", 1.20f);

			hashMap.put("CloudyY2", 0.12f);
			hashMap.put("CloudyY3", 0.36f);
		} else if (longerSide > 1000) {
			hashMap.put("CloudyScale1", 1.60f);
			hashMap.put("CloudyScale2", 1.60f);
			hashMap.put("CloudyScale3", 1.80f);
			hashMap.put("CloudyScale4", 1.80f);

			hashMap.put("CloudyY2", 0.12f);
			hashMap.put("CloudyY3", 0.36f);
		}

		return hashMap;

	}
}
