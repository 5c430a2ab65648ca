/*
 * Turns a list of feed items into RecyclerView rows of ten view kinds: news with one, three or a
 * big picture, video items laid out like three-picture news, five express-ad kinds chosen by image
 * mode, and unified native ads. getItemViewType picks a kind for each item, and onCreateViewHolder
 * inflates the matching layout and tags its view with that kind so the holder constructor can find
 * its widgets. onBindViewHolder then dispatches to one bind method per kind. The item list is
 * shared with the caller and is changed in place when rows without a link, disliked ads or closed
 * ads are removed. Read news titles are kept as one comma-joined string in NewsPrefs, and that
 * string drives the faded title colour.
 */
package adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.androidquery.AQuery;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.entities.FeedItem;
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
import com.qq.e.comm.util.AdError;

import app.alarm.NewsPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 普通新闻资讯适配器
 */
public class NewsAdapter extends RecyclerView.Adapter {

    /**
     * Used to load images, open NewsPrefs and start WebViewActivity. setupDislike and the video
     * branch of bindNativeAdEvents cast it to Activity, so ads need the adapter to be built with
     * an Activity.
     */
    Context context;
    /**
     * Held by reference, not copied, so removals here also change the list the caller passed in.
     * Items the caller adds show only after the adapter is notified.
     */
    private List<FeedItem> items;
    private ItemClickListener itemClickListener;
    private AQuery query;
    /**
     * Stores the read titles as a single string; getNewId reads it back and setNewId replaces it.
     */
    NewsPrefs readHistory;
    /**
     * Holds the string last read from readHistory by any news bind. A click appends to this shared
     * value, not to a fresh read, so the string written is what the most recent bind of any row
     * saw, plus the clicked title.
     */
    String readIds = "";
    /**
     * Keeps the newest download listener for each express-ad holder, so older listeners can tell
     * they no longer own it. Weak keys let the entries for discarded holders go away with them.
     */
    private Map<ExpressAdViewHolder, TTAppDownloadListener> downloadListeners = new WeakHashMap<>();

    /**
     * A null list is swapped for an empty one, so getItemCount and items.get never meet null.
     */
    public NewsAdapter(Context context, List<FeedItem> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<FeedItem>();
        }
        readHistory = new NewsPrefs(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Maps an item to a view type. A desc of NEWS uses the first group's title (SINGLE gives 0,
     * THREE 1, BIG 2) and VIDEO gives 3. An empty desc means an ad: the express ad's image mode
     * picks 4 to 8, and a unified ad gives 9. For example, an item with desc NEWS whose first
     * group is titled THREE gets 1 and is drawn with the three-image layout.
     */
    @Override
    public int getItemViewType(int position) {
        FeedItem feedItem = items.get(position);
        if (feedItem != null) {
            String type = feedItem.getDesc();
            if (!StringUtils.isEmpty(type)) {
                // A NEWS item with no groups, or any other non-empty desc, falls through to the
                // single-news fallback below.
                if (type.equals("NEWS") && feedItem.getGroups() != null && feedItem.getGroups().size() > 0) {
                    String groupType = feedItem.getGroups().get(0).getTitle();
                    if (groupType.equals("SINGLE")) {
                        return 0;
                    } else if (groupType.equals("THREE")) {
                        return 1;
                    } else if (groupType.equals("BIG")) {
                        return 2;
                    }
                } else if (type.equals("VIDEO")) {
                    return 3;
                }
            }else {
                // The express ad is checked before the unified ad, so an item holding both is
                // shown as an express ad whenever its image mode is one of the listed values.
                TTNativeExpressAd ad = feedItem.getExpressAd();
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
                if (feedItem.getUnifiedAd() != null) {
                    return 9;
                }
            }
        }

        // This fallback covers null items, unknown group titles and ads of no known kind. All of
        // them are bound as single news, which drops a row whose link is empty.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // NewsViewHolder.onClick reads this position back. The bind methods replace that click
        // listener, so it only still fires on a new row whose bind returned early, such as a row
        // with an empty link, which is dropped once the layout is over.
        holder.itemView.setTag(position);
        // Types 1 and 3 share the three-image binding and types 4 to 8 share the express-ad
        // binding. The casts hold because onCreateViewHolder builds the holder class that matches
        // each type.
        switch (getItemViewType(position)) {
            case 0:
                this.bindSingleNews((NewsViewHolder) holder, position);
                break;
            case 1:
            case 3:
                this.bindThreeNews((NewsViewHolder) holder, position);
                break;
            case 2:
                this.bindBigNews((NewsViewHolder) holder, position);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // 穿山甲广告.
                this.bindExpressAd(holder, position);
                break;
            case 9:
                // 优量汇广告.
                this.bindNativeAd(holder, position);
                break;
        }
    }

    /**
     * Type 0 and any unlisted type get the single-news layout, which matches the fallback of
     * getItemViewType. Types 1 and 3 share the three-image layout and types 4 to 8 share the
     * express-ad layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_three, parent, false);
                // The view type is stored as the tag before the holder is built because
                // NewsViewHolder reads it in its constructor. onBindViewHolder later overwrites
                // this tag with the position.
                view.setTag(viewType);
                return new NewsViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_big, parent, false);
                view.setTag(viewType);
                return new NewsViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_three, parent, false);
                view.setTag(viewType);
                return new NewsViewHolder(view);
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_express_ad, parent, false);
                view.setTag(viewType);
                return new ExpressAdViewHolder(view);
            case 9:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_unified_ad, parent, false);
                view.setTag(viewType);
                return new NativeAdViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_single, parent, false);
                view.setTag(viewType);
                return new NewsViewHolder(view);
        }
    }

    /**
     * Holder for all four news layouts. Which widgets it finds depends on the view type the tag
     * carries at construction time.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumbView;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView titleView;
        TextView sourceView;
        TextView timeView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            // This cast needs the Integer view type that onCreateViewHolder put there. A holder
            // built from a view without that tag would fail here.
            int type = (Integer) itemView.getTag();
            if (type == 0) {
                titleView = (TextView) itemView.findViewById(R.id.title);
                sourceView = (TextView) itemView.findViewById(R.id.time_label);
                timeView = (TextView) itemView.findViewById(R.id.time_text);
                thumbView = (ImageView) itemView.findViewById(R.id.news_thumb);
            } else if (type == 2) {
                titleView = (TextView) itemView.findViewById(R.id.title);
                sourceView = (TextView) itemView.findViewById(R.id.time_label);
                timeView = (TextView) itemView.findViewById(R.id.time_text);
                thumbView = (ImageView) itemView.findViewById(R.id.news_thumb);
            } else {
                titleView = (TextView) itemView.findViewById(R.id.title);
                timeView = (TextView) itemView.findViewById(R.id.time_text);
                image1 = (ImageView) itemView.findViewById(R.id.news_image1);
                image2 = (ImageView) itemView.findViewById(R.id.news_image2);
                image3 = (ImageView) itemView.findViewById(R.id.news_image3);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // Rows can be removed after binding, so a stale position at or past the end is ignored
            // rather than passed on.
            if (itemClickListener != null && items.size() > position) {
                itemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Inserts only at an existing position, so appending at the size, or any out-of-range index,
     * is silently ignored. With 5 items, index 4 inserts before the last item and index 5 does
     * nothing. No notify call is made, so the caller must tell the adapter.
     */
    public void insertItem(FeedItem item, int index) {
        if (index >= 0 && index < items.size()) {
            items.add(index, item);
        }
    }

    /**
     * Binds a one-picture row. The title view gets the item's link value, the source and formatted
     * time go below it, and the first detail value of the first group is loaded as the thumbnail.
     */
    private void bindSingleNews(NewsViewHolder holder, int position) {
        final FeedItem item = items.get(position);
        // A null item or an empty link skips all binding and removes the row through
        // dropAfterLayout.
        if (item != null && !StringUtils.isEmpty(item.getLink())) {
            holder.titleView.setText(item.getLink());
            holder.sourceView.setText(item.getSource());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.getTime());

            // The pattern gives a four-digit year, the month and day, and a 24-hour hour and
            // minute in the device's default time zone.
            holder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", cal).toString());
            // A title counts as read when it appears anywhere in the stored string. With a stored
            // value of ",a,b", the titles "a" and "b" are shown faded.
            readIds = readHistory.getNewId();
            if (readIds.contains(item.getTitle())) {
                // The leading 40 is an alpha byte, so read rows reuse the normal title colour
                // drawn mostly transparent.
                holder.titleView.setTextColor(Color.parseColor("#40383838"));
                holder.sourceView.setTextColor(Color.parseColor("#40383838"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#383838"));
                holder.sourceView.setTextColor(Color.parseColor("#8e8e8e"));
            }

            List<FeedItem.Group> groups = item.getGroups();
            if (groups != null && groups.size() > 0) {
                List<FeedItem.Detail> details = groups.get(0).getDetails();
                // Only a non-empty first detail is loaded. Loader exceptions are swallowed so that
                // a bad image never breaks the bind.
                if (details != null && details.size() > 0 && !StringUtils.isEmpty(details.get(0).getValue())) {
                    try {
                        ImageLoader.getInstance().display(context, details.get(0).getValue(), holder.thumbView,
                                R.drawable.news_image_placeholder);
                    } catch (Exception e) {
                    }
                } else {
                    // Without a usable detail the placeholder is set as the background. With no
                    // groups at all, the thumbnail is left as it was.
                    holder.thumbView.setBackgroundResource(R.drawable.news_image_placeholder);
                }
            }
            // Replacing the holder's listener means NewsViewHolder.onClick, and with it the
            // adapter's ItemClickListener, is no longer reached for this row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String image = item.getImage();
                    String link = item.getLabel();
                    // The page opens when either the image or the label is non-empty, and the
                    // label is always what WebViewActivity receives.
                    if (!StringUtils.isEmpty(image) || !StringUtils.isEmpty(link)) {
                        holder.titleView.setTextColor(Color.parseColor("#40383838"));
                        holder.sourceView.setTextColor(Color.parseColor("#40383838"));
                        // Appends the title to readIds, so an empty stored string becomes
                        // ",title". The row fades at once, without a rebind.
                        readHistory.setNewId(readIds + "," + item.getTitle());
                        WebViewActivity.start(context, link);
                    }
                }
            });
        } else {
            dropAfterLayout(holder, item);
        }
    }

    /**
     * Rows without a link are dropped from the list instead of being shown. The list may be laying
     * out its rows, when it can't be changed, so the row goes once that pass is over.
     */
    private void dropAfterLayout(NewsViewHolder holder, final FeedItem item) {
        // Removal goes by object, so it still hits the right item if positions have shifted by the
        // time the runnable runs. Removing an item that is already gone changes nothing but still
        // notifies.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                items.remove(item);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Follows the same flow as bindSingleNews for three pictures. The first three detail values of
     * the first group fill image1 to image3, and the read check fades only the title because this
     * layout has no source view.
     */
    private void bindThreeNews(NewsViewHolder holder, int position) {
        final FeedItem item = items.get(position);
        if (item != null && !StringUtils.isEmpty(item.getLink())) {
            // As in the single layout, the title view shows the link value.
            holder.titleView.setText(item.getLink());

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(item.getTime());

            holder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", cal).toString());
            readIds = readHistory.getNewId();
            if (readIds.contains(item.getTitle())) {
                holder.titleView.setTextColor(Color.parseColor("#40383838"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#383838"));
            }

            List<FeedItem.Group> groups = item.getGroups();
            if (groups != null && groups.size() > 0) {
                List<FeedItem.Detail> details = groups.get(0).getDetails();
                // With fewer than three details no image is loaded, so a recycled holder keeps the
                // images it showed before.
                if (details != null && details.size() > 2) {
                    try {
                        ImageLoader loader = ImageLoader.getInstance();
                        loader.display(context, details.get(0).getValue(), holder.image1,
                                R.drawable.news_image_placeholder);
                        loader.display(context, details.get(1).getValue(), holder.image2,
                                R.drawable.news_image_placeholder);
                        loader.display(context, details.get(2).getValue(), holder.image3,
                                R.drawable.news_image_placeholder);
                    } catch (Exception e) {
                    }
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String image = item.getImage();
                    String link = item.getLabel();
                    if (!StringUtils.isEmpty(image) || !StringUtils.isEmpty(link)) {
                        holder.titleView.setTextColor(Color.parseColor("#40383838"));
                        readHistory.setNewId(readIds + "," + item.getTitle());
                        WebViewActivity.start(context, link);
                    }
                }
            });
        } else {
            dropAfterLayout(holder, item);
        }
    }

    /**
     * Unlike the other news binds, this one has no link check and never drops the row. The source
     * view is hidden and the first detail fills the big picture.
     */
    private void bindBigNews(NewsViewHolder holder, int position) {
        final FeedItem item = items.get(position);
        holder.titleView.setText(item.getLink());
        holder.sourceView.setVisibility(View.GONE);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(item.getTime());

        holder.timeView.setText(DateFormat.format("yyyy-MM-dd HH:mm", cal).toString());
        readIds = readHistory.getNewId();
        if (readIds.contains(item.getTitle())) {
            holder.titleView.setTextColor(Color.parseColor("#40383838"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#383838"));
        }

        List<FeedItem.Group> groups = item.getGroups();
        if (groups != null && groups.size() > 0) {
            List<FeedItem.Detail> details = groups.get(0).getDetails();
            if (details != null && details.size() > 0 && !StringUtils.isEmpty(details.get(0).getValue())) {
                try {
                    ImageLoader.getInstance().display(context, details.get(0).getValue(), holder.thumbView,
                            R.drawable.news_image_placeholder);
                } catch (Exception e) {
                }
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String image = item.getImage();
                String link = item.getLabel();
                if (!StringUtils.isEmpty(image) || !StringUtils.isEmpty(link)) {
                    holder.titleView.setTextColor(Color.parseColor("#40383838"));
                    readHistory.setNewId(readIds + "," + item.getTitle());
                    WebViewActivity.start(context, link);
                }
            }
        });
    }

    /**
     * Receives the adapter position of a clicked news row while NewsViewHolder's own click handler
     * is still in place.
     */
    public interface ItemClickListener {

        void onItemClick(int position);

    }

    /**
     * Sets up dislike and download handling first, then moves the ad's rendered view into the
     * container and shows the layout. A missing ad, a missing view or an exception ends with the
     * layout hidden.
     */
    private void bindExpressAd(@NonNull RecyclerView.ViewHolder holder, int pos) {
        ExpressAdViewHolder bindAdHolder = (ExpressAdViewHolder) holder;
        try {
            FeedItem feedItem = items.get(pos);
            bindExpressAdItem(bindAdHolder, feedItem);
            if (null != bindAdHolder.expressContainer && feedItem.getExpressAd() != null) {
                final View expressAdView = feedItem.getExpressAd().getExpressAdView();
                if (expressAdView != null) {
                    // A recycled holder may still hold the view of an earlier ad, so the container
                    // is cleared first.
                    bindAdHolder.expressContainer.removeAllViews();
                    // Android refuses to add a view that already has a parent, so a view still
                    // attached elsewhere is skipped. In that case the container stays empty while
                    // the layout is shown.
                    if (expressAdView.getParent() == null) {
                        bindAdHolder.expressContainer.addView(expressAdView);
                    }
                    if (bindAdHolder.adLayout != null) {
                        bindAdHolder.adLayout.setVisibility(View.VISIBLE);
                    }
                    // This early return keeps the hide step below for the failed cases only.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bindAdHolder.adLayout != null) {
            bindAdHolder.adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the outer ad layout, whose visibility marks whether an ad is shown, and the frame that
     * receives the ad's own view.
     */
    private static class ExpressAdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adLayout;
        FrameLayout expressContainer;

        public ExpressAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.express_ad_layout);
            expressContainer = itemView.findViewById(R.id.express_ad_container);
        }
    }

    /**
     * With no express ad, the layout is hidden and no callbacks are set. Otherwise the dislike
     * callback is always set, and a download listener is added only for interaction type 4.
     */
    private void bindExpressAdItem(ExpressAdViewHolder viewHolder, FeedItem item) {
        TTNativeExpressAd feedExpressAd = item.getExpressAd();
        if (feedExpressAd == null) {
            if (viewHolder.adLayout != null) {
                viewHolder.adLayout.setVisibility(View.GONE);
            }
            return;
        }
        setupDislike(feedExpressAd, item);

        // 下载类广告
        if (feedExpressAd.getInteractionType() == 4) {
            setupExpressDownload(viewHolder, feedExpressAd);
        }
    }

    private void setupDislike(@NonNull TTNativeExpressAd feedAd, FeedItem item) {
        // The cast requires an Activity context. The callback captures this bind's feed item, and
        // that item is the one it removes.
        feedAd.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                // Both branches remove the item by object and refresh the whole list, so the flag
                // passed in doesn't change the result.
                if (b) {
                    items.remove(item);
                    notifyDataSetChanged();
                } else {
                    items.remove(item);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Registers a new listener on the ad and records it as the holder's current listener,
     * replacing any listener an earlier bind left for the same holder.
     */
    private void setupExpressDownload(ExpressAdViewHolder viewHolder, @NonNull TTNativeExpressAd feedAd) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            // Set on the first active-download callback that arrives while this listener is
            // current, and never reset.
            private boolean active = false;

            @Override
            @SuppressLint("SetTextI18n")
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()) {
                    return;
                }
                if (!active) {
                    active = true;
                }
            }

            @Override
            @SuppressLint("SetTextI18n")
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
            public void onIdle() {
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

            // True only while the map still points this holder at this listener. Once the holder
            // is rebound to another download ad, every callback of the old ad returns at once.
            private boolean isCurrent() {
                TTAppDownloadListener listener = downloadListeners.get(viewHolder);
                return listener == this;
            }
        };

        // Without the put that follows, isCurrent would be false and every callback would return
        // early.
        feedAd.setDownloadListener(downloadListener);
        downloadListeners.put(viewHolder, downloadListener);
    }

    /**
     * Holder for the unified native ad layout. It covers the three-picture group, the cover image,
     * the video area, the close button and the SDK container the ad is bound into.
     */
    private static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hash code of the ad last bound here. The status callback checks it to tell whether the
         * holder still shows that ad.
         */
        public int adId;
        public View rootView;
        public RelativeLayout adLayout;
        public RelativeLayout clickArea;

        public MediaView mediaView;              // 视频容器;

        private ImageView coverImage;            // 大图;

        private TextView titleView;              // 标题;

        private View imagesLayout; // 三张小图的view.

        private NativeAdContainer nativeAdContainer;

        ImageView closeButton;

        public NativeAdViewHolder(View view) {
            super(view);
            rootView = view;
            adLayout = view.findViewById(R.id.unified_ad_layout);
            clickArea = view.findViewById(R.id.unified_ad_click_area); // 整个内容可点击区域;
            mediaView = view.findViewById(R.id.unified_ad_media); // 视频容器;
            coverImage = view.findViewById(R.id.unified_ad_cover); // 大图;
            titleView = view.findViewById(R.id.unified_ad_title); // 标题;
            nativeAdContainer = view.findViewById(R.id.unified_ad_container); // 优量汇view;
            imagesLayout = view.findViewById(R.id.unified_ad_images); // 三张小图的view.
            closeButton = view.findViewById(R.id.unified_ad_close); // 关闭按钮;
        }
    }

    /**
     * Any exception while binding hides the whole row instead of failing the list.
     */
    private void bindNativeAd(@NonNull RecyclerView.ViewHolder holder, int pos) {
        NativeAdViewHolder bindAdHolder = (NativeAdViewHolder) holder;
        try {
            bindNativeAdItem(bindAdHolder, pos);
        } catch (Exception e) {
            e.printStackTrace();
            if (bindAdHolder.rootView != null) {
                bindAdHolder.rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds a unified ad. It shows or hides the row and sets the icon and title. The pattern type
     * then decides which of the three-picture group, the cover and the video area is shown.
     * Finally it binds click views, images and event listeners through the SDK.
     */
    private void bindNativeAdItem(NativeAdViewHolder viewHolder, int position) {
        FeedItem feedItem = items.get(position);
        NativeUnifiedADData nativeAdData = feedItem.getUnifiedAd();
        nativeAdData.setVideoMute(true);
        // No network also hides the row, so these ads are only drawn while a network is available.
        if (nativeAdData == null || !NetworkUtils.isNetworkAvailable(context)) {
            if (viewHolder.rootView != null) {
                viewHolder.rootView.setVisibility(View.GONE);
            }
            return;
        }
        if (viewHolder.rootView != null) {
            viewHolder.rootView.setVisibility(View.VISIBLE);
        }

        // 设置ICON
        query = new AQuery(viewHolder.adLayout);
        String iconUrl = nativeAdData.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            query.id(R.id.unified_ad_icon).image(iconUrl, false, true);
        }

        viewHolder.adId = nativeAdData.hashCode();
        // 设置标题
        viewHolder.titleView.setText(nativeAdData.getTitle());
        // All three media areas are hidden first, so only the one chosen below, or by the video
        // branch in bindNativeAdEvents, ends up visible.
        viewHolder.coverImage.setVisibility(View.GONE);
        viewHolder.mediaView.setVisibility(View.GONE);
        viewHolder.imagesLayout.setVisibility(View.GONE);

        //可点击的控件
        List<View> clickViews = new ArrayList<>();
        ArrayList<View> creativeViews = new ArrayList<>();
        clickViews.add(viewHolder.clickArea); // 整个区域可点击.

        List<ImageView> imageViews = new ArrayList<>();
        // Pattern 3 shows the three small images and pattern 1 or 4 shows the cover. Pattern 2,
        // the video case, is handled in bindNativeAdEvents, and any other value shows only the
        // icon and title.
        if (nativeAdData.getAdPatternType() == 3) {
            // 三图的imagesLayout.
            viewHolder.imagesLayout.setVisibility(View.VISIBLE);
            clickViews.add(viewHolder.imagesLayout);
            imageViews.add(viewHolder.imagesLayout.findViewById(R.id.unified_ad_image1));
            imageViews.add(viewHolder.imagesLayout.findViewById(R.id.unified_ad_image2));
            imageViews.add(viewHolder.imagesLayout.findViewById(R.id.unified_ad_image3));
        } else if (nativeAdData.getAdPatternType() == 1
                || nativeAdData.getAdPatternType() == 4) {
            // 显示封面图
            viewHolder.coverImage.setVisibility(View.VISIBLE);
            clickViews.add(viewHolder.coverImage);
            imageViews.add(viewHolder.coverImage);
        }

        // 绑定广告
        nativeAdData.bindAdToView(context, viewHolder.nativeAdContainer, null, clickViews, creativeViews);

        if (!imageViews.isEmpty()) {
            // Skipped when no image view was chosen, as for the video pattern.
            nativeAdData.bindImageViews(imageViews, 0);
        }

        bindNativeAdEvents(viewHolder, nativeAdData);

        List<View> ctaViews = new ArrayList<>();

        nativeAdData.bindCTAViews(ctaViews);
        nativeAdData.getCTAText();

        // Closing removes this feed item by object and refreshes the list. The item is captured on
        // each bind, so a recycled holder's button removes the ad it last showed.
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                items.remove(feedItem);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Registers the ad event listener, which hides the row on an error and shows it on exposure.
     * For pattern 2 it also shows the media view and binds muted video into it.
     */
    private void bindNativeAdEvents(final NativeAdViewHolder holder, final NativeUnifiedADData nativeAdData) {
        nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADError(AdError adError) {
                if (holder.rootView != null) {
                    holder.rootView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onADExposed() {
                if (holder.rootView != null) {
                    holder.rootView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onADStatusChanged() {
                // Compares the ad this listener was made for with the one the holder now shows.
                // When they differ, the callback returns without touching the holder.
                int adId = holder.adId;
                int newId = nativeAdData.hashCode();
                if (adId != newId) {
                    return;
                }
            }

            @Override
            public void onADClicked() {
                // 点击事件回调
            }
        });

        // 视频广告
        if (nativeAdData.getAdPatternType() == 2) {
            if (holder.rootView != null) {
                holder.rootView.setVisibility(View.VISIBLE);
            }
            holder.mediaView.setVisibility(View.VISIBLE);
            // 视频广告，设置视频监听回调
            VideoOption option = GDTDownAdView.createVideoOption(((Activity) context).getIntent());
            nativeAdData.setVideoMute(true);
            nativeAdData.bindMediaView(holder.mediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    // 视频初始化完成回调
                }

                @Override
                public void onVideoLoading() {
                    // 视频加载中回调
                }

                @Override
                public void onVideoStart() {
                    // 视频播放开始回调
                }

                @Override
                public void onVideoPause() {
                    // 视频暂停回调
                }

                @Override
                public void onVideoStop() {
                    // 视频播放停止回调
                }

                @Override
                public void onVideoLoaded(int i) {
                    // 视频加载完成回调
                }

                @Override
                public void onVideoReady() {
                    // 视频准备就绪回调
                }

                @Override
                public void onVideoCompleted() {
                    // 视频播放结束回调
                }

                @Override
                public void onVideoClicked() {
                    // 视频点击回调
                }

                // A video error hides the whole row, just as an ad error does.
                @Override
                public void onVideoError(AdError adError) {
                    if (holder.rootView != null) {
                        holder.rootView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onVideoResume() {
                    // 视频重新开始播放回调
                }
            });
        }
    }
}
