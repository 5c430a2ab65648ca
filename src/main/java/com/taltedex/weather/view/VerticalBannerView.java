/*
 * Shows adapter items one at a time in a vertical strip and rolls them upward on a timer.
 * setAdapter builds the children through initViews, binding items 0 and 1 to two child views when
 * there is more than one item. Attaching to a window calls start, which posts ScrollRunnable, and
 * detaching calls stop. Each run animates both children up by itemHeight, then resets them,
 * rebinds the top child with the next item and moves it to the bottom. onMeasure keeps the
 * children at itemHeight, which animateSwitch also uses as its travel distance.
 */
package com.taltedex.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.taltedex.weather.R;

import adapter.VerticalBannerAdapter;

/**
 * 公告View
 */
public class VerticalBannerView extends LinearLayout implements VerticalBannerAdapter.BannerListener {

    // 默认单条公告的高
    private float itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
    // 公告切换间隔时间
    private int switchInterval = 2000;
    // 动画执行时间
    private int animDuration = 1000;
    // View缓存
    private View currentView, nextView;
    /**
     * Supplies item views and data; set only once, by setAdapter.
     */
    private VerticalBannerAdapter adapter;
    /**
     * Index of the item bound to the lower child; it grows by one per switch and is reduced modulo
     * the item count when read.
     */
    private int currentIndex;
    /**
     * True while scrollTask is posted, so start does not post it a second time.
     */
    private boolean running;

    private ScrollRunnable scrollTask = new ScrollRunnable();
    private Paint editPaint;

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 加载自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        setOrientation(LinearLayout.VERTICAL);
        editPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalBannerView);
        // Attributes are read by position in the styleable: index 1 gives the switch interval and
        // index 0 the animation duration, each keeping the field default when absent.
        switchInterval = ta.getInteger(1, switchInterval);
        animDuration = ta.getInteger(0, animDuration);
        // For example, an interval of 800 and a duration of 1000 fall back to 2000 and 1000, so a
        // switch never starts before the previous animation has ended.
        if (switchInterval <= animDuration) {
            // 如果公告切换间隔时间不大于动画执行时间，则两者都恢复默认值
            switchInterval = 2000;
            animDuration = 1000;
        }

        ta.recycle();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            editPaint.setColor(Color.WHITE);
            editPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
            editPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText("", 0 + 20, getHeight() * 2 / 3, editPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 设置自身对应的高度属性
        if (LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
            getLayoutParams().height = (int) itemHeight;
        } else {
            itemHeight = getHeight();
        }

        if (this.isInEditMode()) {
            this.setBackgroundColor(Color.GRAY);
        } else {
            // Children are resized to match, so one item fills the view and an upward move of
            // itemHeight brings the next one fully into place.
            if (currentView != null) {
                currentView.getLayoutParams().height = (int) itemHeight;
            }
            if (nextView != null) {
                nextView.getLayoutParams().height = (int) itemHeight;
            }
        }

    }

    /**
     * 公告切换动画
     *
     * @param duration 动画时长
     */
    private void animateSwitch(int duration) {
        // 0. ObjectAnimator 动画
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(currentView, "translationY", currentView.getTranslationY() - itemHeight);
        // The lower child starts one itemHeight below the top and moves up into the slot the
        // current child leaves.
        ObjectAnimator showAnim = ObjectAnimator.ofFloat(nextView, "translationY", nextView.getTranslationY() - itemHeight);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(hideAnim, showAnim);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 1 动画执行结果，对View进行属性还原
                currentView.setTranslationY(0);
                nextView.setTranslationY(0);

                // 2. 取出顶部的View，填上新数据
                View toBottomView = VerticalBannerView.this.getChildAt(0);
                // With three items the index goes 1, 2, 3, binding item 2 and then item 3 % 3 = 0,
                // so the list wraps around.
                currentIndex++;
                adapter.bindView(toBottomView, adapter.getItem(currentIndex % adapter.getCount()));
                // 3. 移除View，填充到底部
                VerticalBannerView.this.removeView(toBottomView);
                // Index 1 is after the one remaining child, so the rebound view becomes the lower
                // one, waiting to scroll in.
                VerticalBannerView.this.addView(toBottomView, 1);

            }
        });
        set.setDuration(duration);
        set.start();
    }

    /**
     * 设置数据适配器
     *
     * @param adapter 数据适配器
     */
    public void setAdapter(VerticalBannerAdapter adapter) {
        if (adapter == null) {
            return;
        }

        // A second adapter is ignored, so the children are built only once.
        if (this.adapter != null) {
            return;
        }

        this.adapter = adapter;
        this.adapter.setOnBannerListener(this);

        initViews();
    }

    private void initViews() {
        this.removeAllViews();
        // With one item only a single child is added and nextView stays unset; start then never
        // schedules switching.
        if (adapter.getCount() == 1) {
            currentView = adapter.createView(this);
            adapter.bindView(currentView, adapter.getItem(0));
            this.addView(currentView);
        } else {// 公告条目大于1
            currentView = adapter.createView(this);
            nextView = adapter.createView(this);

            adapter.bindView(currentView, adapter.getItem(0));
            adapter.bindView(nextView, adapter.getItem(1));

            this.addView(currentView);
            this.addView(nextView);

            // Item 1 is already on the lower child, so the first switch binds item 2.
            this.currentIndex = 1;
            this.running = false;
        }
    }

    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            animateSwitch(animDuration);
            // Reposting itself keeps the loop going until stop removes it; because the interval
            // exceeds the duration, each animation ends before the next run.
            VerticalBannerView.this.postDelayed(this, switchInterval);
        }

    }

    /**
     * 开始轮循
     */
    public void start() {
        if (adapter == null) {
            return;
        }
        // Checking running keeps an attach plus a manual start from posting two loops; with a
        // single item there is nothing to rotate.
        if (!running && adapter.getCount() > 1) {
            // 标志正在执行
            running = true;
            // 启动自动滚动
            // The task first runs after switchInterval ms and then every switchInterval ms.
            postDelayed(scrollTask, switchInterval);
        }
    }

    /**
     * 暂停
     */
    public void stop() {
        //移除循环
        removeCallbacks(scrollTask);
        //将正在滚动改为未滚动
        running = false;
    }

}
