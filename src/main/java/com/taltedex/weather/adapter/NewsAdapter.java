/*
 * Turns a list of NewsItem2 entries into RecyclerView rows that mix news articles with two kinds
 * of native ads. getItemViewType picks a numeric type from each item's category, first section
 * style or attached ad. onCreateViewHolder inflates the matching layout and stores the type in the
 * view tag, which RecyclerViewViewHolder reads to find its views. onBindViewHolder then routes
 * each row to the bind method for its type. News rows grey out articles whose ids ReadHistory has
 * saved and open WebViewActivity on click. Ad rows are hidden when their ad is missing or fails,
 * and dismissed ads and untitled news are removed from the list.
 */
package com.taltedex.weather.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.entities.NewsItem2;
import com.taltedex.weather.utils.ImageLoader;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.GDTDownAdView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import history.ReadHistory;

public class NewsAdapter extends RecyclerView.Adapter {

    /**
     * Built from the constructor's context; the news bind methods read the saved ids from it, and
     * their click handlers write the extended id string back.
     */
    ReadHistory readHistory;
    /**
     * The id string last read from readHistory, shared by all rows. Each news bind overwrites it,
     * and each click saves this value plus one more id, so a click adds to whatever the latest
     * bind loaded.
     */
    String readIds = "";
    Context context;
    /**
     * Recreated on every unified-ad bind around that row's top layout, so it only ever refers to
     * the most recently bound row.
     */
    private AQuery aQuery;
    /**
     * When the caller passes a list, this is that same list, so removals from ad dismissals, close
     * buttons and dropAfterLayout also change the caller's list.
     */
    private List<NewsItem2> items;
    private OnItemClickListener itemClickListener;

    /**
     * Maps each express-ad holder to the download listener of the ad it was last bound to. Weak
     * keys let the map drop discarded holders without further work.
     */
    private Map<ExpressAdViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    public NewsAdapter(Context context, List<NewsItem2> items) {
        this.context = context;
        this.items = items;
        // A null list becomes an empty one, so getItemCount and the bind methods need no null
        // check.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.readHistory = new ReadHistory(context);
    }

    /**
     * Inserts only before an existing row, at positions 0 to size-1. An empty list, or a position
     * equal to size, is silently ignored, so this cannot append. It does not notify the
     * RecyclerView, so the caller has to.
     */
    public void insertNews(NewsItem2 word, int position) {
        if (position < 0 || position >= this.items.size()) {
            return;
        }
        this.items.add(position, word);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view;

        // Each branch tags the view with its type before building the holder, because
        // RecyclerViewViewHolder's constructor reads that tag to choose which child views to look
        // up.
        switch (type) {
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(2131362031, parent, false);
                view.setTag(type);
                return new RecyclerViewViewHolder(view);
            // Types 1 and 3 inflate the same layout; they differ only in how getItemViewType
            // classifies the item.
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(2131362036, parent, false);
                view.setTag(type);
                return new RecyclerViewViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(2131362036, parent, false);
                view.setTag(type);
                return new RecyclerViewViewHolder(view);
            // All five express-ad image modes share one container layout; the ad SDK supplies the
            // finished ad view at bind time.
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(2131361896, parent, false);
                view.setTag(type);
                return new ExpressAdViewHolder(view);
            case 9:
                view = LayoutInflater.from(parent.getContext()).inflate(2131361917, parent, false);
                view.setTag(type);
                return new UnifiedAdViewHolder(view);
            case 10:
                view = LayoutInflater.from(parent.getContext()).inflate(2131361917, parent, false);
                view.setTag(type);
                return new UnifiedAdViewHolder(view);
            // Only type 0 reaches this branch, since getItemViewType returns values from 0 to 9
            // and every other one has its own case.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(2131362035, parent, false);
                view.setTag(type);
                return new RecyclerViewViewHolder(view);
        }
    }

    /**
     * Replaces the type tag set at creation, after the holder's constructor has already read it;
     * from here on the tag holds the position that RecyclerViewViewHolder.onClick reads.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);

        // Type 10 falls to default and gets no data bound.
        switch (getItemViewType(position)) {
            // Each case casts to the holder class that onCreateViewHolder built for the same type.
            case 0:
                bindSingleNews((RecyclerViewViewHolder) holder, position);
                break;
            case 2:
                bindBigNews((RecyclerViewViewHolder) holder, position);
                break;
            // Three-image articles and videos share the three-image binder.
            case 1:
            case 3:
                bindThreeNews((RecyclerViewViewHolder) holder, position);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                bindExpressHolder(holder, position);
                break;
            case 9:
                bindUnifiedHolder(holder, position);
                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // An empty category marks an ad item. Null items, items with no category and no usable ad,
        // and NEWS items whose first style is unrecognised all fall back to type 0.
        NewsItem2 newsItem = items.get(position);

        if (newsItem != null) {

            String section = newsItem.getCategory();

            if (!StringUtils.isEmpty(section)) {

                if (section.equals("NEWS")) {
                    // Only the first section's style decides the layout; for example, sections
                    // styled THREE then BIG give type 1.
                    if (newsItem.getSections() != null && newsItem.getSections().size() > 0) {
                        String type = newsItem.getSections().get(0).getStyle();
                        if (type.equals("SINGLE")) {
                            return 0;
                        } else if (type.equals("THREE")) {
                            return 1;
                        } else if (type.equals("BIG")) {
                            return 2;
                        }
                    }
                } else if (section.equals("VIDEO")) {
                    return 3;
                }

            } else {

                // The express ad is checked first, so an item carrying both ads with a listed
                // image mode gets a type from 4 to 8. An express ad with any other mode falls
                // through to the unified check. For example, mode 15 maps to 7, the same as mode
                // 5.
                TTNativeExpressAd ad = newsItem.getExpressAd();

                if (ad != null) {

                    if (ad.getImageMode() == 2) {
                        return 5;
                    } else if (ad.getImageMode() == 3) {
                        return 6;
                    } else if (ad.getImageMode() == 4) {
                        return 4;
                    } else if (ad.getImageMode() == 5 || ad.getImageMode() == 15) {
                        return 7;
                    } else if (ad.getImageMode() == 16) {
                        return 8;
                    }
                }

                NativeUnifiedADData adData = newsItem.getUnifiedAd();
                if (adData != null) {
                    return 9;
                }

            }
        }

        return 0;
    }

    /**
     * Hides the row when no express ad is attached. Otherwise it registers the dismiss callback
     * again and, for download ads, a fresh download listener, on every bind, because holders are
     * recycled across ads.
     */
    private void bindExpressAd(ExpressAdViewHolder viewHolder, NewsItem2 item) {

        TTNativeExpressAd mTTAd = item.getExpressAd();

        if (mTTAd == null) {
            if (viewHolder.expressLayout != null) {
                viewHolder.expressLayout.setVisibility(View.GONE);
            }
            return;
        }

        bindDislikeCallback(mTTAd, item);

        // 4: download interaction type
        if (mTTAd.getInteractionType() == 4) {
            bindDownloadListener(viewHolder, mTTAd);
        }
    }

    /**
     * Removes the item from the list when the user dismisses the ad.
     */
    private void bindDislikeCallback(TTNativeExpressAd mTTAd, NewsItem2 item) {

        // The cast requires the adapter to have been built with an Activity context; any other
        // Context throws ClassCastException here.
        mTTAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // The item is removed by reference, so the right entry goes even if rows before it
                // have shifted since it was bound; every row is then rebound.
                if (enforce) {
                    NewsAdapter.this.items.remove(item);
                    NewsAdapter.this.notifyDataSetChanged();
                } else {
                    NewsAdapter.this.items.remove(item);
                    NewsAdapter.this.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * A holder can be rebound to another ad while an earlier ad's download is still reporting.
     * Registering the newest listener in downloadListeners makes every older listener for that
     * holder ignore its callbacks.
     */
    private void bindDownloadListener(ExpressAdViewHolder viewHolder, TTNativeExpressAd mTTAd) {

        // Callbacks only act while this listener is still the one registered for the holder
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {

            // Turns true on the first progress callback and stays true for the life of this
            // listener.
            private boolean started = false;

            private boolean isCurrent() {
                // An identity comparison: a later bindDownloadListener call for the same holder
                // replaces the map value, so this then returns false.
                return NewsAdapter.this.downloadListeners
                        .get(viewHolder) == this;
            }

            @Override
            public void onIdle() {
                if (!isCurrent()) {
                    return;
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                if (!isCurrent()) {
                    return;
                }

                if (!started) {
                    started = true;
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                if (!isCurrent()) {
                    return;
                }

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                if (!isCurrent()) {
                    return;
                }

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                if (!isCurrent()) {
                    return;
                }


            }

            @Override
            public void onInstalled(String fileName, String appName) {

                if (!isCurrent()) {
                    return;
                }

            }
        };

        // The map put replaces any listener left from the holder's previous ad, which retires that
        // listener through isCurrent.
        mTTAd.setDownloadListener(downloadListener);
        downloadListeners.put(viewHolder, downloadListener);
    }

    /**
     * Any exception while binding hides the whole row, so a bad ad shows as a hidden row rather
     * than an exception thrown from onBindViewHolder.
     */
    private void bindUnifiedHolder(RecyclerView.ViewHolder holder, int position) {

        UnifiedAdViewHolder viewHolder = (UnifiedAdViewHolder) holder;

        try {
            bindUnifiedAd(viewHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
            if (viewHolder.rootView != null) {
                viewHolder.rootView.setVisibility(View.GONE);
            }
        }

    }

    private void bindUnifiedAd(UnifiedAdViewHolder viewHolder, final int position) {

        final NewsItem2 item = items.get(position);
        NativeUnifiedADData ad = item.getUnifiedAd();
        ad.setVideoMute(true);

        // Without a network connection the row is hidden, not just left blank.
        if (ad == null || !NetworkUtils.isNetworkAvailable(context)) {
            if (viewHolder.rootView != null) {
                viewHolder.rootView.setVisibility(View.GONE);
            }
            return;
        }

        // Shown again explicitly, because a recycled holder may still be hidden from an earlier
        // failed ad.
        if (viewHolder.rootView != null) {
            viewHolder.rootView.setVisibility(View.VISIBLE);
        }


        // AQuery resolves the id below only inside this row's top layout.
        aQuery = new AQuery(viewHolder.topLayout);

        String iconUrl = ad.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            aQuery.id(2131231412).image(iconUrl, false, true);
        }

        // Records which ad this holder now shows; onADStatusChanged compares against it because
        // the holder may be rebound to another ad before callbacks arrive.
        viewHolder.adHash = ad.hashCode();

        viewHolder.titleView.setText(ad.getTitle());
        // Every optional part starts hidden so nothing from a recycled holder's previous ad stays
        // on screen; the pattern checks below reveal only the parts this ad uses.
        viewHolder.iconView.setVisibility(View.GONE);
        viewHolder.mediaView.setVisibility(View.GONE);
        viewHolder.imageGroup.setVisibility(View.GONE);

        List<View> clickableViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        // The click layout is clickable for every pattern. The icon or the image group is added
        // depending on the pattern; a three-image ad, for example, adds the group plus its three
        // image children.
        clickableViews.add(viewHolder.clickLayout);
        List<View> imageViews = new ArrayList<>();

        if (ad.getAdPatternType() == AdPatternType.NATIVE_1IMAGE_2TEXT
                || ad.getAdPatternType() == AdPatternType.NATIVE_2IMAGE_2TEXT) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            clickableViews.add(viewHolder.iconView);
            imageViews.add(viewHolder.iconView);
        } else if (ad.getAdPatternType() == AdPatternType.NATIVE_3IMAGE) {
            viewHolder.imageGroup.setVisibility(View.VISIBLE);
            clickableViews.add(viewHolder.imageGroup);

            imageViews.add(viewHolder.imageGroup.findViewById(2131231391));
            imageViews.add(viewHolder.imageGroup.findViewById(2131231392));
            imageViews.add(viewHolder.imageGroup.findViewById(2131231393));
        }

        // Registers the container with the ad together with the clickable views collected above;
        // no layout params are given and the creative list is empty.
        ad.bindAdToView(context, viewHolder.nativeContainer,
                null, clickableViews, creativeViews);

        // Only the icon patterns and the three-image pattern add image views, so all other
        // patterns skip this call.
        if (!imageViews.isEmpty()) {
            ad.bindImageViews(imageViews, 0);
        }

        bindAdEvents(viewHolder, ad);

        List<View> clickViews = new ArrayList<>();
        ad.bindCTAViews(clickViews);
        ad.getCTAText();

        // The close button removes the ad item by reference and rebinds every row.
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsAdapter.this.items.remove(item);
                NewsAdapter.this.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns early once the ad's view is attached and the layout is shown. A missing ad or view,
     * or any exception, falls through to hiding the layout at the end.
     */
    private void bindExpressHolder(RecyclerView.ViewHolder holder, final int position) {

        ExpressAdViewHolder viewHolder = (ExpressAdViewHolder) holder;

        try {

            final NewsItem2 item = items.get(position);
            bindExpressAd(viewHolder, item);
            if (viewHolder.expressContainer != null && item.getExpressAd() != null) {
                View adView = item.getExpressAd().getExpressAdView();
                if (adView != null) {
                    // Cleared first because a recycled holder's container may still hold the
                    // previous ad's view.
                    viewHolder.expressContainer.removeAllViews();
                    // A view can have only one parent. If this ad's view is still attached to
                    // another container it is not moved here, so this container stays empty while
                    // the layout is still made visible.
                    if (adView.getParent() == null) {
                        viewHolder.expressContainer.addView(adView);
                    }

                    if (viewHolder.expressLayout != null) {
                        viewHolder.expressLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (viewHolder.expressLayout != null) {
            viewHolder.expressLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Ties row visibility to the ad's lifecycle: exposure shows the row, and an ad or video error
     * hides it. The cast to Activity below requires an Activity context.
     */
    private void bindAdEvents(final UnifiedAdViewHolder viewHolder, final NativeUnifiedADData nativeUnifiedADData) {

        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (viewHolder.rootView != null) {
                    viewHolder.rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADError(AdError adError) {
                if (viewHolder.rootView != null) {
                    viewHolder.rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADStatusChanged() {
                if (viewHolder.adHash == nativeUnifiedADData.hashCode()) {

                }
            }
        });

        // Only ads reporting pattern type 2 get the media view shown and a video bound; for all
        // others the media view stays hidden as bindUnifiedAd left it.
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            if (viewHolder.rootView != null) {
                viewHolder.rootView.setVisibility(View.VISIBLE);
            }

            viewHolder.mediaView.setVisibility(View.VISIBLE);
            // Video options are built from the host Activity's launching intent.
            VideoOption option = GDTDownAdView.getVideoOption(((Activity) context).getIntent());
            nativeUnifiedADData.setVideoMute(true);
            nativeUnifiedADData.bindMediaView(viewHolder.mediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoResume() {
                }

                @Override
                public void onVideoCompleted() {
                }

                @Override
                public void onVideoError(AdError error) {
                    if (viewHolder.rootView != null) {
                        viewHolder.rootView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onVideoStop() {
                }

                @Override
                public void onVideoClicked() {
                }
            });
        }
    }

    /**
     * Binds a large-image article. The source is hidden, and the publish time, in epoch
     * milliseconds, is shown with the pattern yyyy-MM-dd HH:mm in the device's default time zone.
     */
    private void bindBigNews(RecyclerViewViewHolder viewHolder, final int position) {

        final NewsItem2 newsItem = items.get(position);

        viewHolder.titleView.setText(newsItem.getTitle());
        viewHolder.sourceView.setVisibility(View.GONE);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(newsItem.getPublishTime());
        viewHolder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", c).toString());

        // Reloaded on every bind so that marks made by clicks on other rows show up.
        readIds = readHistory.getReadIds();

        // A substring test on the comma-joined ids. Read titles use the same grey at alpha 0x40,
        // about a quarter opacity.
        if (readIds.contains(newsItem.getNewsId())) {
            viewHolder.titleView.setTextColor(Color.parseColor("#40383838"));
        } else {
            viewHolder.titleView.setTextColor(Color.parseColor("#383838"));
        }

        List<NewsItem2.NewsSection> section = newsItem.getSections();
        if (section != null && section.size() > 0) {

            // Only the first image of the first section is loaded; when there is none, nothing is
            // loaded.
            List<NewsItem2.NewsImage> images = section.get(0).getImages();

            if (images != null && images.size() > 0) {

                if (!StringUtils.isEmpty(images.get(0).getUrl())) {
                    try {
                        // Load failures are swallowed so one bad URL does not interrupt the rest
                        // of the bind.
                        ImageLoader.getInstance().loadImage(context,
                                images.get(0).getUrl(),
                                viewHolder.imageView,
                                2131165962);
                    } catch (Exception ignored) {
                    }
                }

            }
        }


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String id = newsItem.getId();
                String url = newsItem.getUrl();

                // A row with neither an id nor a url ignores the click. Otherwise it is marked
                // read even when only the id is present, and the url extra may then be empty.
                if (StringUtils.isEmpty(id) && StringUtils.isEmpty(url)) {
                    return;
                }

                viewHolder.titleView.setTextColor(Color.parseColor("#40383838"));
                // Appends to the readIds value from the latest bind: with stored ids ",42" and
                // news id 7 this saves ",42,7".
                readHistory.saveReadIds(readIds + "," + newsItem.getNewsId());

                Intent intent = new Intent(context, WebViewActivity.class);
                // startActivity from a non-Activity context requires a new task, and the context
                // here is not checked to be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY_URL", url);
                intent.putExtra("KEY_TITLE", "玛雅资讯");

                context.startActivity(intent);

            }
        });

    }

    /**
     * Same flow as bindBigNews, but the source is shown and greyed as well; a null or untitled
     * item is dropped instead of bound.
     */
    private void bindSingleNews(RecyclerViewViewHolder viewHolder, final int position) {

        final NewsItem2 newsItem = items.get(position);

        if (newsItem != null && !StringUtils.isEmpty(newsItem.getTitle())) {

            viewHolder.titleView.setText(newsItem.getTitle());
            viewHolder.sourceView.setText(newsItem.getSource());

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(newsItem.getPublishTime());
            viewHolder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", c).toString());

            readIds = readHistory.getReadIds();

            if (readIds.contains(newsItem.getNewsId())) {
                viewHolder.titleView.setTextColor(Color.parseColor("#40383838"));
                viewHolder.sourceView.setTextColor(Color.parseColor("#40383838"));
            } else {
                viewHolder.titleView.setTextColor(Color.parseColor("#383838"));
                viewHolder.sourceView.setTextColor(Color.parseColor("#8e8e8e"));
            }

            List<NewsItem2.NewsSection> section = newsItem.getSections();
            if (section != null && section.size() > 0) {

                List<NewsItem2.NewsImage> images = section.get(0).getImages();

                if (images != null && images.size() > 0) {

                    if (!StringUtils.isEmpty(images.get(0).getUrl())) {
                        try {
                            ImageLoader.getInstance().loadImage(context,
                                    images.get(0).getUrl(),
                                    viewHolder.imageView,
                                    2131165962);
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Without an image URL, the drawable whose id is also passed to the loader
                        // is set as the background.
                        viewHolder.imageView.setBackgroundResource(2131165962);
                    }

                } else {
                    viewHolder.imageView.setBackgroundResource(2131165962);
                }

            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = newsItem.getId();
                    String url = newsItem.getUrl();

                    if (StringUtils.isEmpty(id) && StringUtils.isEmpty(url)) {
                        return;
                    }

                    viewHolder.titleView.setTextColor(Color.parseColor("#40383838"));
                    viewHolder.sourceView.setTextColor(Color.parseColor("#40383838"));

                    // Same append rule as in bindBigNews.
                    readHistory.saveReadIds(readIds + "," + newsItem.getNewsId());

                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_URL", url);
                    intent.putExtra("KEY_TITLE", "玛雅资讯");

                    context.startActivity(intent);

                }
            });
        } else {
            dropAfterLayout(viewHolder, newsItem);
        }

    }

    /**
     * Binds a three-image row; it needs at least three images in the first section (size > 2), and
     * with two or fewer no image is loaded at all.
     */
    private void bindThreeNews(RecyclerViewViewHolder viewHolder, final int position) {

        final NewsItem2 newsItem = items.get(position);

        if (newsItem != null && !StringUtils.isEmpty(newsItem.getTitle())) {

            viewHolder.titleView.setText(newsItem.getTitle());

            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(newsItem.getPublishTime());
            viewHolder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", c).toString());

            readIds = readHistory.getReadIds();

            if (readIds.contains(newsItem.getNewsId())) {
                viewHolder.titleView.setTextColor(Color.parseColor("#40383838"));
            } else {
                viewHolder.titleView.setTextColor(Color.parseColor("#383838"));
            }

            List<NewsItem2.NewsSection> section = newsItem.getSections();
            if (section != null && section.size() > 0) {

                List<NewsItem2.NewsImage> images = section.get(0).getImages();

                if (images != null && images.size() > 2) {

                    // One try wraps all three loads, so a failure on the left image skips the
                    // middle and right ones.
                    try {
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.loadImage(context, images.get(0).getUrl(), viewHolder.leftImage, 2131165962);
                        imageLoader.loadImage(context, images.get(1).getUrl(), viewHolder.middleImage, 2131165962);
                        imageLoader.loadImage(context, images.get(2).getUrl(), viewHolder.rightImage, 2131165962);
                    } catch (Exception ignored) {

                    }

                }
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String id = newsItem.getId();
                    String url = newsItem.getUrl();

                    if (StringUtils.isEmpty(id) && StringUtils.isEmpty(url)) {
                        return;
                    }

                    viewHolder.titleView.setTextColor(Color.parseColor("#40383838"));

                    readHistory.saveReadIds(readIds + "," + newsItem.getNewsId());

                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("KEY_URL", url);
                    intent.putExtra("KEY_TITLE", "玛雅资讯");

                    context.startActivity(intent);

                }
            });

        } else {
            dropAfterLayout(viewHolder, newsItem);
        }

    }

    /**
     * A null or untitled item is dropped from the list, and every row is refreshed. The list may be
     * laying out its rows, when it can't be changed, so the item goes once that pass is over.
     */
    private void dropAfterLayout(RecyclerViewViewHolder viewHolder, final NewsItem2 newsItem) {
        // post queues the removal on the view's message queue, so it runs after the current layout
        // pass. remove takes the object, so a null item removes the first null entry in the list.
        viewHolder.itemView.post(new Runnable() {
            @Override
            public void run() {
                items.remove(newsItem);
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Receives the position that RecyclerViewViewHolder.onClick reads from the clicked row's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static class ExpressAdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Either view is null if the layout lacks it; every use in the adapter checks for null
         * first.
         */
        RelativeLayout expressLayout;
        FrameLayout expressContainer;

        public ExpressAdViewHolder(View view) {
            super(view);
            expressLayout = view.findViewById(2131231032);
            expressContainer = view.findViewById(2131231472);
        }

    }

    private static class UnifiedAdViewHolder extends RecyclerView.ViewHolder {

        private NativeAdContainer nativeContainer;

        private TextView titleView;
        private ImageView iconView;
        public MediaView mediaView;
        private View imageGroup;

        public RelativeLayout clickLayout;
        public RelativeLayout topLayout;

        /**
         * The item view itself, so hiding it hides the whole row.
         */
        public View rootView;

        /**
         * Hash of the ad last bound into this holder, set in bindUnifiedAd.
         */
        public int adHash;

        ImageView closeButton;

        public UnifiedAdViewHolder(View view) {
            super(view);
            rootView = view;
            topLayout = view.findViewById(2131231943);
            clickLayout = view.findViewById(2131230797);

            mediaView = view.findViewById(2131231247);
            iconView = view.findViewById(2131231428);
            titleView = view.findViewById(2131232158);

            nativeContainer = view.findViewById(2131231653);
            imageGroup = view.findViewById(2131231650);

            closeButton = view.findViewById(2131230989);
        }

    }

    /**
     * An inner class rather than a static one, so onClick can reach the adapter's items and
     * itemClickListener.
     */
    public class RecyclerViewViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        TextView sourceView;
        TextView timeView;

        ImageView imageView;
        ImageView leftImage;
        ImageView middleImage;
        ImageView rightImage;


        public RecyclerViewViewHolder(View itemView) {
            super(itemView);

            // Reads the type that onCreateViewHolder set. The tag has to be an Integer at this
            // point or the unboxing cast fails.
            int type = (int) itemView.getTag();

            // Types 0 and 2 look up the single-image views. Every other type, which here means 1
            // and 3, looks up the three image views and has no source view.
            if (type == 0) {
                titleView = itemView.findViewById(R.id.title);
                sourceView = itemView.findViewById(2131231105);
                timeView = itemView.findViewById(2131231061);
                imageView = itemView.findViewById(com.taltedex.weather.R.id.image);
            } else if (type == 2) {
                titleView = itemView.findViewById(R.id.title);
                sourceView = itemView.findViewById(2131231105);
                timeView = itemView.findViewById(2131231061);
                imageView = itemView.findViewById(com.taltedex.weather.R.id.image);
            } else {
                titleView = itemView.findViewById(R.id.title);
                timeView = itemView.findViewById(2131231061);
                leftImage = itemView.findViewById(2131231382);
                middleImage = itemView.findViewById(2131231383);
                rightImage = itemView.findViewById(2131231384);
            }

            // On news rows the bind methods call setOnClickListener on this same itemView, which
            // replaces this listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // The tag holds the position set in onBindViewHolder. The size check skips positions
            // made stale by removals; for example, position 5 is ignored once the list has shrunk
            // to 5 items.
            int position = (int) v.getTag();

            if (itemClickListener != null && items.size() > position) {
                itemClickListener.onItemClick(position);
            }
        }

    }
}
