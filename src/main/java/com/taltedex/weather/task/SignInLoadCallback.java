/*
 * Applies a loaded sign-in record to a SignInActivity by writing into its fields and views. It
 * stores the record, animates the score, fills the streak and total counts, and passes the
 * calendar the signed dates and boost labels in one call. It then downloads each day picture on a
 * worker thread, scales it on the UI thread, and hands the calendar all pictures together once
 * every one is ready. The activity's refreshUi must already have created calendarView before a
 * load completes.
 */
package com.taltedex.weather.task;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import signin.SignInInfo;

import listener.SignInInfoListener;

import org.joda.time.LocalDate;

class SignInLoadCallback implements SignInInfoListener {

    final SignInActivity signInActivity;

    SignInLoadCallback(SignInActivity signInActivity){
        this.signInActivity = signInActivity;
    }

    @Override
    public void onSignInInfoLoaded(SignInInfo signInInfo) {

        // Storing the record first is what enables the activity's share button.
        signInActivity.signInInfo = signInInfo;
        // Only a changed score animates: the ValueAnimator counts from the old value to the new
        // one over 1000 ms, updating the text on each frame. score is set to the target at once,
        // so a later load compares against the new value.
        if (signInActivity.score != signInInfo.getScore()) {
            ValueAnimator animator = ValueAnimator.ofInt(signInActivity.score, signInInfo.getScore());
            animator.setDuration(1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    signInActivity.scoreText.setText(animation.getAnimatedValue().toString());
                }
            });

            animator.start();

            signInActivity.score = signInInfo.getScore();
        }


        signInActivity.dayNum.setText(signInInfo.getSignInDays() + "");
        signInActivity.accumulateDayNum.setText(signInInfo.getTotalSignIns() + "");

        List<SignInInfo.DayStatus> days = signInInfo.days;
        // With no day list, only the score and counts are updated and the calendar is left
        // untouched.
        if (days != null) {
            List<LocalDate> ites = new ArrayList<>();
            final Map<LocalDate, String> picUrls = new HashMap<>();
            Map<LocalDate, String> counts = new HashMap<>();
            for (int i = 0; i < days.size(); i++) {
                SignInInfo.DayStatus dayStatus = days.get(i);
                LocalDate dd = LocalDate.parse(dayStatus.date, signInActivity.signInInfoDateFormat);
                // Status 1 marks a signed day; those dates go to the calendar as signed.
                if (dayStatus != null && dayStatus.getStatus() == 1) {

                    ites.add(dd);
                }

                // 图片地址为空或为"null"时不存到HashMap，避免没用的遍历
                if (dayStatus != null && !StringUtils.isEmpty(dayStatus.getPicUrl()) && !dayStatus.getPicUrl().equals("null")) {
                    picUrls.put(dd, dayStatus.getPicUrl());
                }

                // 签到奖励翻倍次数，如果没有签到，次数不显示出来
                if (dayStatus != null && dayStatus.getSignedCount() < dayStatus.getTargetCount()) {
                    int signedCount = dayStatus.getSignedCount();
                    int targetCount = dayStatus.getTargetCount();
                    DecimalFormat df = new DecimalFormat("0.0");//格式化小数

                    String boostText = "";
                    if (signedCount != 0) {
                        // The 0.0 pattern keeps exactly one decimal, so removing ".0" drops only a
                        // zero fraction.
                        boostText = "x" + df.format((float) targetCount / signedCount).replace(".0", "");
                        counts.put(dd, boostText);
                    }
                }
            }

            // Signed dates and labels are set together, before any picture arrives.
            signInActivity.calendarView.setSignedData(ites, counts);



            // Written only inside runOnUiThread, so every put runs on the main thread and the
            // plain HashMap sees no concurrent writes.
            final Map<LocalDate, Bitmap> bitmaps = new HashMap<>();
            // 设置签到图片
            ExecutorService threadPoolExecutor = Executors.newCachedThreadPool();
            for (Map.Entry<LocalDate, String> entry : picUrls.entrySet()) {
                System.out.println("Key = " + entry.getKey() + ", Value = " + entry.getValue());
                final LocalDate key = entry.getKey();
                final String value = entry.getValue();

                // Each picture gets its own task on a new cached pool; Glide's submit().get()
                // blocks that worker thread until the file is available at original size.
                threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File file = Glide.with(signInActivity).asFile().load(value).skipMemoryCache(false)
                                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                            signInActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    int dpHeight = 35;

                                    Bitmap signInLogo = BitmapFactory.decodeFile(file.getPath());
                                    int width = signInLogo.getWidth();
                                    int height = signInLogo.getHeight();

                                    // Scales the image so its height becomes 35dp in pixels while
                                    // keeping its aspect ratio; for example, density 3 and a 210px
                                    // tall image give 105/210 = 0.5, a 105px tall bitmap.
                                    float scale = AppUtils2.getDensity(signInActivity) * dpHeight / height;
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(scale, scale);
                                    Bitmap resizedBitmap = Bitmap.createBitmap(signInLogo, 0, 0,
                                            width, height, matrix, true);

                                    bitmaps.put(key, resizedBitmap);
                                    // The calendar receives pictures only once every URL has
                                    // produced one. If any download throws, the exception is only
                                    // printed, the count never reaches picUrls.size(), and
                                    // setPicData is not called for this load.
                                    if (bitmaps.size() == picUrls.size()) {
                                        signInActivity.calendarView.setPicData(bitmaps);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }


        }


    }

    /**
     * Nothing happens on failure; signInInfo keeps its earlier value, so if no load has succeeded
     * the share button still shows its failure toast.
     */
    @Override
    public void onLoadFailed() {

    }
}
