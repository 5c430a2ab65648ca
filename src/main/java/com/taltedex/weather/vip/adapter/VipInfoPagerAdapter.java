/*
 * Feeds a ViewPager with VIP info cards that repeat without end, and sends taps on a card to a web
 * page, the purchase screen or the task screen. instantiateItem picks a layout from the card's
 * type and attaches a listener that calls handleClick. handleClick decides by actionType and
 * jumpParam. jumpTo then starts the target screen, or, when no account is logged in, records the
 * request in MyFragment's static fields and opens login instead.
 */
package com.taltedex.weather.vip.adapter;

import app.config.AccountManager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.teltenex.accounts.activity.LoginActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.fragment.MyFragment;
import com.taltedex.weather.task.TaskActivity;
import com.taltedex.weather.vip.BuyVipActivity;

import com.taltedex.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import model.VipInfo;

/**
 * VIP页轮播
 */

public class VipInfoPagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<VipInfo> infos;

    public VipInfoPagerAdapter(Activity activity, List<VipInfo> infos) {
        this.activity = activity;
        this.infos = infos;
        // A null list becomes empty, so later code does not check for null.
        if (this.infos == null)
            this.infos = new ArrayList<>();
    }

    private void handleClick(VipInfo info) {

        // actionType 1 uses jumpParam "1" or "2" first and falls back to the url. actionType 0
        // uses only jumpParam, and any other actionType does nothing.
        if (info.actionType == 1) {
            if (!StringUtils.isEmpty(info.jumpParam) && (info.jumpParam.equals("1") || info.jumpParam.equals("2"))) {
                jumpTo(info.jumpParam);
            } else if (!TextUtils.isEmpty(info.url)) {
                if (info.useWebViewParams) {
                    WebViewActivity.openWithOptions(activity, info.url, "", info.useWebViewParams, info.param1, info.param2, info.param3);
                } else {
                    WebViewActivity.open(activity, info.url, "");
                }
                // The slide transition runs only when a page was opened; an empty url opens
                // nothing and skips it.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }

        } else if(info.actionType == 0) {
            // Here any non-empty value is passed on. When logged in, jumpTo starts nothing for an
            // unknown value, but when logged out it still opens login.
            if (!StringUtils.isEmpty(info.jumpParam))
            jumpTo(info.jumpParam);
        }
    }

    private void jumpTo(String type) {
        if (AccountManager.isLoggedIn(activity)) {
            if (type.equals("1")) {
                // Started for a result with request code 11.
                activity.startActivityForResult(new Intent(activity, BuyVipActivity.class), 11);
            } else if (type.equals("2")) {
                activity.startActivity(new Intent(activity, TaskActivity.class));
            }
        } else {
            if (type.equals("1")) {
                // The request is stored in MyFragment's static fields because login opens instead
                // of the target screen.
                MyFragment.loginForResult = true;
            } else if (type.equals("2")) {
                MyFragment.pendingAction = MyFragment.taskAction;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, 112);
        }
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A non-empty list reports Integer.MAX_VALUE pages, so swiping never reaches an end.
        // instantiateItem maps each position back with a modulo.
        return infos == null || infos.size() < 1 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view;
        // With 3 infos, position 7 shows infos[1].
        final VipInfo info = infos.get(position % infos.size());

        switch (info.type) {
            case 1: // 标题＋按钮
                // The view is inflated without a parent, so the layout root's params are not
                // applied; addView below attaches it.
                view = LayoutInflater.from(activity).inflate(R.layout.vip_info_text, null);
                TextView t = view.findViewById(R.id.vip_title);
                t.setText(info.title);
                TextView subtitle = view.findViewById(R.id.vip_btn);
                subtitle.setText(info.subtitle);
                subtitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(info);
                    }
                });
                break;
            case 2: // 纯图片
                view = LayoutInflater.from(activity).inflate(R.layout.vip_info_image, null);
                ImageView img = view.findViewById(R.id.img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(info);
                    }
                });
                Glide.with(activity).load(info.imageUrl).placeholder(R.drawable.default_horizontal_banner).into(img);
                break;
            case 0: // 纯文本
            // Unknown types fall through to the text-only layout, where the whole card takes the
            // tap.
            default:
                view = LayoutInflater.from(activity).inflate(R.layout.vip_info_text_only, null);
                TextView t0 = view.findViewById(R.id.vip_title);
                t0.setText(info.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(info);
                    }
                });
                break;
        }
        // The view itself is the page key; isViewFromObject compares it by identity and
        // destroyItem removes it.
        container.addView(view);
        return view;
    }
}
