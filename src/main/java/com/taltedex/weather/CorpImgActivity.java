/*
 * Lets the user pan and pinch-zoom an image behind a fixed crop frame, then saves the framed area
 * as a new image file. The image comes from intent extras as a content Uri or a file path. The
 * frame size comes from the layoutSize or isPhoto extras. When the window gets focus, the bitmap
 * is scaled to fill the frame and centred. Touches edit the ImageView's matrix. On confirm, the
 * container's drawing cache is cut at the frame, saved, and its path returned under
 * EXTRA_IMAGE_PATH with RESULT_OK.
 */
package com.taltedex.weather;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltedex.weather.utils.BlurUtils;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CorpImgActivity extends AppCompatActivity implements View.OnTouchListener {

	/**
	 * Extra keys for the source image, either a Uri under EXTRA_IMAGE_URL or a file path under
	 * EXTRA_IMAGE_PATH; the path key also carries the saved crop back in the result Intent.
	 */
	public static String EXTRA_IMAGE_URL = "image_url";
	public static String EXTRA_IMAGE_PATH = "image_path";
	
	ImageView imageView;
	View cropFrame;
	RelativeLayout imageContainer;

	/**
	 * 两指间距，初始化为1。
	 */
	private float lastFingerDistance = 1.0f;

	/**
	 * 上次移动时的X坐标
	 */
	private float lastX;

	/**
	 * 上次移动时的Y坐标
	 */
	private float lastY;

	/**
	 * 偏移量X
	 */
	private int offsetX;

	/**
	 * 偏移量Y
	 */
	private int offsetY;

	/**
	 * 手指移动模式
	 */
	private int touchMode;

	/**
	 * 图片多指缩放时会触发两次up，第二次再执行
	 */
	private boolean isFingerUp;

	/**
	 * 副手指up
	 */
	private boolean isSecondaryUp;

	/**
	 * 两指连线的中点
	 */
	private PointF midPoint = new PointF();

	/**
	 * Decoded source image, set by loadIntentExtras, laid out in onWindowFocusChanged and recycled
	 * on confirm; it stays null if decoding gave nothing.
	 */
	private Bitmap bitmap;

	/**
	 * Crop frame shape read from extras; isPhoto is read only when no layoutSize extra is present,
	 * and when true it takes precedence over layoutSize.
	 */
	String layoutSize = "4x2";
	boolean isPhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyUtils.setStatusBarColor(this, Color.TRANSPARENT);
		setContentView(R.layout.corp_img);
		
		ButterKnife.bind(this);

		bindViews();

		loadIntentExtras();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ANDing with getActionMasked leaves only the masked action, so a second finger going down
		// or up matches ACTION_POINTER_DOWN or ACTION_POINTER_UP.
		int action = event.getAction() & event.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// 手指压下屏幕
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// touchMode 0 pans by the finger's motion since the last event and touchMode 1
				// scales by the change in finger spacing; both post onto the view's current image
				// matrix, and invalidate at the end redraws.
				Matrix matrix = imageView.getImageMatrix();
				float dx;
				float dy;
				// 移动图片
				if (touchMode == 0) {
					dx = event.getX() - lastX;
					dy = event.getY() - lastY;
					matrix.postTranslate(dx, dy);
					lastX = event.getX();
					lastY = event.getY();
				} else if (touchMode == 1) { // 放大图片
					// Once either pointer has lifted, moves stop scaling until both flags are
					// reset.
					if (isSecondaryUp || isFingerUp) {
						break;
					}
					float newDist = spacing(event);
					if (newDist != 0 && lastFingerDistance != 0) {
						// Each move applies only the change since the last event. For example,
						// fingers moving from 200px to 250px apart give postScale(1.25) about the
						// midpoint, and 250 is stored.
						float scaleFactor = newDist / lastFingerDistance;
						matrix.postScale(scaleFactor, scaleFactor, midPoint.x, midPoint.y);// 縮放
						lastFingerDistance = newDist;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The last spacing is recorded whenever it is non-zero, but pinch mode starts only
				// when the fingers are more than 10px apart; the zoom centre is fixed at their
				// midpoint now and is not updated while moving.
				float newDist = spacing(event);
				if (newDist != 0) {
					lastFingerDistance = newDist;
					if (newDist > 10f) {
						isSecondaryUp = false;
						isFingerUp = false;
						touchMode = 1;
						midPoint(midPoint, event);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Pinch ends only when both the secondary pointer and the last finger have lifted;
				// then panning resumes and the distance returns to its initial 1.
				isSecondaryUp = true;
				if (isSecondaryUp && isFingerUp) {
					isSecondaryUp = false;
					isFingerUp = false;
					touchMode = 0;
					lastFingerDistance = 1;
				}
				break;
			case MotionEvent.ACTION_UP:
				isFingerUp = true;
				if (isSecondaryUp && isFingerUp) {
					isSecondaryUp = false;
					isFingerUp = false;
					touchMode = 0;
					lastFingerDistance = 1;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			default:
				break;
		}
		imageView.invalidate();
		// Returning true consumes the gesture, so the following MOVE and UP events keep arriving
		// here.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// Runs on every focus gain and rebuilds the matrix from scratch, so any pan or zoom done
		// so far is replaced.
		if (hasFocus && bitmap != null) {
			int pWidth = imageContainer.getWidth();
			int pHeight = imageContainer.getHeight();
			
			int bWidth = bitmap.getWidth();
			int bHeight = bitmap.getHeight();
			
			int fWidth = cropFrame.getWidth();
			int fHeight = cropFrame.getHeight();
			
			// 图片短边贴合框的对应边
			float scale = 1.0f;
			// Portrait images fit width, while landscape or square images fit height. For example,
			// a 1000x2000 bitmap with a 300px wide frame gives scale 0.3 and a 300x600 size, and
			// in a 400x800 container the offset is (50, 100).
			if (bWidth < bHeight) { 
				scale = 1.0f * fWidth / (1.0f * bWidth);
				bHeight = (int) (scale * bHeight);
				bWidth = fWidth;
			} else {
				scale = 1.0f * fHeight / (1.0f * bHeight);
				bWidth = (int) (scale * bWidth);
				bHeight = fHeight;
			}

			// Scaling comes first, so the translation uses the scaled size and centres the image;
			// integer division drops half pixels.
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			matrix.postTranslate(
					(pWidth - bWidth) / 2,
					(pHeight - bHeight) / 2
			);

			// The MATRIX scale type makes the view draw with this matrix, which onTouch later
			// edits.
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
			imageView.setImageMatrix(matrix);
			imageView.setImageBitmap(bitmap);
		}

	}
	
	private void bindViews() {
		cropFrame = findViewById(R.id.crop_frame);
		imageView = (ImageView) findViewById(R.id.image_view);
		imageContainer = (RelativeLayout) findViewById(R.id.image_container);
		imageView.setOnTouchListener(this);
	}

	/**
	 * Stores the average of pointers 0 and 1 into the given point, which must be a two-pointer
	 * event.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		point.set(x, y);
	}

	/**
	 * Distance between pointers 0 and 1; for example, (100,100) and (130,140) give 50. If the
	 * event lacks a second pointer, the exception is printed and 0 returned, which callers treat
	 * as no change.
	 */
	private float spacing(MotionEvent event) {
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Cuts the frame's area out of a snapshot of the container, so the result matches what is on
	 * screen, including the user's pan and zoom.
	 */
	private Bitmap cropBitmap() {
		// 打开图片缓存
		imageContainer.setDrawingCacheEnabled(true);
		imageContainer.buildDrawingCache();

		// The origin assumes the frame is centred in the container, and an 8dp border is trimmed
		// from each side. A 1080x1600 container with a 900x480 frame at 3 px/dp gives origin (114,
		// 584) and an 852x432 crop.
		this.offsetX = (imageContainer.getWidth() - cropFrame.getWidth()) / 2;
		this.offsetY = (imageContainer.getHeight() - cropFrame.getHeight()) / 2;

		int borderWidth = MyUtils.dpToPx(this, 8);
		Bitmap bitmap = imageContainer.getDrawingCache();

		Bitmap croppedBitmap = Bitmap.createBitmap(
				bitmap,
				this.offsetX + borderWidth,
				this.offsetY + borderWidth,
				cropFrame.getWidth() - (borderWidth * 2),
				cropFrame.getHeight() - (borderWidth * 2)
		);

		// 释放图片缓存
		imageContainer.destroyDrawingCache();

		return croppedBitmap;
	}

	/**
	 * Decodes from whichever extras exist; if both are present, the file path is decoded second
	 * and wins. Only the path branch applies EXIF rotation, and an IOException leaves the earlier
	 * value of bitmap.
	 */
	private void loadIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey(EXTRA_IMAGE_URL)) {
			Uri imageUri = (Uri) extras.get(EXTRA_IMAGE_URL);
			if (imageUri != null) {
				try (InputStream in = getContentResolver().openInputStream(imageUri)) {
					bitmap = BitmapFactory.decodeStream(in);
					imageView.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (extras != null && extras.containsKey(EXTRA_IMAGE_PATH)) {
			String imagePath = (String) extras.get(EXTRA_IMAGE_PATH);
			if (imagePath != null) {
				try (FileInputStream in = new FileInputStream(imagePath)) {
					bitmap = BitmapFactory.decodeStream(in);
					int exifOrientation = BlurUtils.getExifOrientation(imagePath);
					if (exifOrientation != 0) {
						// 将图片根据Exif信息纠正
						bitmap = BlurUtils.rotateBitmap(bitmap, exifOrientation);
					}
					imageView.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (extras != null && extras.containsKey("layoutSize")) {
			layoutSize = extras.getString("layoutSize");
		} else if (extras != null && extras.containsKey("isPhoto")) {
			isPhoto = extras.getBoolean("isPhoto");
		}

		// Frame sizes in dp are 140x110 for photo, 160x160 for 2x2, 300x80 for 4x1, 300x240 for
		// 4x3, and 300x160 for anything else, including the default 4x2. The frame's existing
		// params are edited in place and centred.
		if (isPhoto) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropFrame.getLayoutParams();
			params.width = MyUtils.dpToPxRounded(this,140);
			params.height = MyUtils.dpToPxRounded(this,110);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if ("2x2".equals(layoutSize)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropFrame.getLayoutParams();
			params.width = MyUtils.dpToPxRounded(this,160);
			params.height = MyUtils.dpToPxRounded(this,160);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if ("4x1".equals(layoutSize)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropFrame.getLayoutParams();
			params.width = MyUtils.dpToPxRounded(this,300);
			params.height = MyUtils.dpToPxRounded(this,80);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else if ("4x3".equals(layoutSize)) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropFrame.getLayoutParams();
			params.width = MyUtils.dpToPxRounded(this,300);
			params.height = MyUtils.dpToPxRounded(this,240);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)cropFrame.getLayoutParams();
			params.width = MyUtils.dpToPxRounded(this,300);
			params.height = MyUtils.dpToPxRounded(this,160);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
	}

	@OnClick({R.id.iv_back, R.id.iv_confirm})
	public void OnClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_confirm:
				// Cropping must run before the source bitmap is recycled below, because the
				// drawing cache shows that bitmap.
				Bitmap croppedBitmap = cropBitmap();
				
				File imageFile = null;
				
				try {
					// 保存裁剪后的图片
					imageFile = BlurUtils.saveBitmap(
								StorageUtils.getImageDirectory(this).getPath(),
								croppedBitmap
							);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// 清除原始bitmap
				if (bitmap != null) {
					imageView.setImageDrawable(null);
					bitmap.recycle();
					bitmap = null;
				}
				
				// Without a saved file no result is set, so the caller receives the activity's
				// default cancelled result.
				if (imageFile != null) {
					// 传回裁剪后的地址
					Intent intent = new Intent();
					intent.putExtra(EXTRA_IMAGE_PATH, imageFile.getPath());
					setResult(RESULT_OK, intent);
				}
				
				finish();
				break;
		}
	}
}
