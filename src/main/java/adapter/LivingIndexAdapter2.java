/*
 * Shows living-index entries (name, status value, icon) in a RecyclerView and opens a detail view
 * when one is tapped. onBindViewHolder picks the label, status text and icon by matching
 * substrings of each entry's name. It also tags each item view with its position so the holder's
 * click handler can read it back. A tap at position 0 opens a calendar, either a WeChat mini
 * program or CalendarActivity. A tap anywhere else calls showIndexDialog, which fills a bottom
 * dialog with either a grid of calendar days parsed from JSON or plain detail text.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.R;

import com.baidu.mobstat.StatService;
import com.taltedex.weather.LivingIndexDialog;
import com.taltedex.weather.calendar.CalendarActivity;
import com.taltedex.weather.calendar.view.BottomDialog;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生活指数RecyclerView适配器
 */
public class LivingIndexAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The adapter's own list: the constructor clears it and copies the passed entries in, so later
     * changes to the caller's list are not seen.
     */
    private ArrayList<CurrentWeather.LivingIndexItem> indexes = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public LivingIndexAdapter2(Context context, ArrayList<CurrentWeather.LivingIndexItem> indexes) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.indexes.clear();
        this.indexes.addAll(indexes);
    }

    @Override
    public int getItemCount() {
        return indexes == null ? 0 : indexes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        IndexViewHolder indexViewHolder = (IndexViewHolder) holder;
        // IndexViewHolder.onClick reads this position tag to find the tapped entry.
        holder.itemView.setTag(position);
        CurrentWeather.LivingIndexItem indexItem = indexes.get(position);

        // Any name containing the air-pollution substring is shown under one fixed label.
        if (indexItem.getName().contains("空气污染")) {

            indexViewHolder.nameText.setText("空气污染指数");
        } else {
            indexViewHolder.nameText.setText(indexItem.getName());

        }

        if (StringUtils.isEmpty(indexItem.getValue())) {
            indexViewHolder.statusText.setText(context.getResources().getString(R.string.waiting));
        } else {
            String status = indexItem.getValue();
            // Status codes are translated only for the entry whose name equals
            // R.string.txt_calendar; every other entry shows its value unchanged.
            if (StringUtils.isEmpty(status)
                    || !indexItem.getName().equals(context.getResources().getString(R.string.txt_calendar))) {

            } else {

                // Known codes map to uv_* strings. Any other code longer than one character is
                // reduced to its first two characters with two spaces between, so "XYZ" becomes "X
                // Y". An unknown one-character code stays as it is.
                if (status.equals("W")) {
                    status = context.getResources().getString(R.string.uv_strong);

                } else if (status.equals("H")) {
                    status = context.getResources().getString(R.string.uv_strong);
                } else if (status.equals("F")) {
                    status = context.getResources().getString(R.string.uv_strong);
                } else if (status.equals("S")) {
                    status = context.getResources().getString(R.string.uv_middle);
                } else if (status.equals("D")) {
                    status = context.getResources().getString(R.string.uv_weak);
                } else if (status.equals("U")) {
                    status = context.getResources().getString(R.string.uv_strong);
                } else if (status.equals("DT")) {
                    status = context.getResources().getString(R.string.uv_weak1);
                } else if (status.equals("DTA")) {
                    status = context.getResources().getString(R.string.uv_weak2);
                } else if (status.length() > 1) {
                    status = status.charAt(0) + "  " + status.charAt(1);
                }
            }
            indexViewHolder.statusText.setText(status);
        }
        // Icons follow the first matching name substring in this order, so a name holding two keys
        // gets the earlier one; empty or unmatched names get empty_icon.
        if (StringUtils.isEmpty(indexItem.getName())) {
            indexViewHolder.iconView.setImageResource(R.drawable.empty_icon);
        } else {
            if (indexItem.getName().contains("日历")) {
                indexViewHolder.iconView.setImageResource(R.drawable.calendar_type_icon);
            } else if (indexItem.getName().contains("化妆")) {
                indexViewHolder.iconView.setImageResource(R.drawable.cosmetic_icon);
            } else if (indexItem.getName().contains("洗车")) {
                indexViewHolder.iconView.setImageResource(R.drawable.car_washing_icon);
            } else if (indexItem.getName().contains("感冒")) {
                indexViewHolder.iconView.setImageResource(R.drawable.cold_icon);
            } else if (indexItem.getName().contains("穿衣")) {
                indexViewHolder.iconView.setImageResource(R.drawable.clothes_icon);
            } else if (indexItem.getName().contains("紫外线")) {
                indexViewHolder.iconView.setImageResource(R.drawable.ultraviolet_radiation_icon);
            } else if (indexItem.getName().contains("运动")) {
                indexViewHolder.iconView.setImageResource(R.drawable.sport_icon);
            } else if (indexItem.getName().contains("钓鱼")) {
                indexViewHolder.iconView.setImageResource(R.drawable.fishing_icon);
            } else if (indexItem.getName().contains("限行")) {
                indexViewHolder.iconView.setImageResource(R.drawable.limit_car_icon);
            } else if (indexItem.getName().contains("交通")) {
                indexViewHolder.iconView.setImageResource(R.drawable.traffic_icon);
            } else if (indexItem.getName().contains("旅游")) {
                indexViewHolder.iconView.setImageResource(R.drawable.travel_icon);
            } else {
                indexViewHolder.iconView.setImageResource(R.drawable.empty_icon);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.view_living_index_item, parent, false);
        // onBindViewHolder overwrites this tag with the position, and onClick relies on that
        // position value.
        view.setTag(Integer.valueOf(viewType));

        return new IndexViewHolder(view);
    }

    class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView iconView;
        TextView statusText;
        /**
         * Time of this holder's last accepted tap, used to drop rapid repeat taps.
         */
        long lastClickTime = 0;

        public IndexViewHolder(View view) {

            super(view);
            Integer position = (Integer) view.getTag();

            this.statusText = (TextView) view.findViewById(R.id.title);
            this.nameText = (TextView) view.findViewById(R.id.index_name);
            this.iconView = (ImageView) view.findViewById(R.id.icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            long time = System.currentTimeMillis();
            // Taps 500 ms or less after the last accepted one do nothing. Taps at 1000 and 1400 ms
            // open once; taps at 1000 and 1600 ms open twice.
            if (time - lastClickTime > 500) {

                Integer itemPosition = (Integer) v.getTag();
                lastClickTime = time;
                // Position 0 is treated as the calendar entry.
                if (itemPosition == 0) {
                    // Records an analytics event through StatService before choosing how to open
                    // the calendar.
                    StatService.onEvent(context, "进微信日历小程序", "进微信日历小程序");

                    // Without a network connection, CalendarActivity opens with a slide
                    // transition; the cast requires context to be an Activity.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, CalendarActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.anim_right_slide,
                                R.anim.anim_left_slide);
                        return;
                    }

                    String appId = "YOUR_WECHAT_APP_ID";
                    // Creates the WeChat API handle and registers the app id before querying
                    // install state or sending a request.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    String AppID = "YOUR_WECHAT_REGISTER_APP_ID";
                    api.registerApp(AppID);

                    // If WeChat is not installed, the in-app calendar opens instead. If its
                    // supported API level is below the fixed threshold, a toast asks for an
                    // upgrade and nothing opens.
                    if (!api.isWXAppInstalled()) {
                        Intent intent = new Intent(context, CalendarActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.anim_right_slide,
                                R.anim.anim_left_slide);

                    } else {
                        if (!(api.getWXAppSupportAPI() >= 620823808)) {

                            Toast.makeText(context, "请您升级到最新的微信版本，当前版本不支持打开小程序", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Launches the release build of the mini program named by userName.
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }

                } else {

                    // Any other entry opens the detail dialog with its value as title, its name,
                    // and its detail text as content.
                    CurrentWeather.LivingIndexItem item = indexes.get(itemPosition);
                    showIndexDialog(context, item.getValue(), item.getName(), item.getDetail());
                }
            }
        }
    }

    /**
     * Shows a bottom dialog for one index. For the calendar index, content is parsed as a JSON
     * list of CalendarDay and shown in a three-column grid through WeekAdapter, and the status
     * comes from LivingIndexDialog.getStatusText. For any other index, content appears as detail
     * text and title as the status. The icon is picked by name substring, and the dialog closes on
     * the close button or a touch outside.
     */
    public static void showIndexDialog(Context context, String title, String indexName, String content) {


        // Calendar day dates must be yyyy-MM-dd; a day whose date fails to parse is skipped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        List<CityWeather.CalendarDay> calendarList = new ArrayList<>();

        final BottomDialog dialog = new BottomDialog(context, R.style.IndexDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.view_index_detail_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        TextView statusText = (TextView) view.findViewById(R.id.index_status);
        TextView indexName_text = (TextView) view.findViewById(R.id.index_name);
        TextView indexDetail = (TextView) view.findViewById(R.id.index_detail);
        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        indexName_text.setText(indexName);
        RecyclerView f15DaysRcyView = (RecyclerView) view.findViewById(R.id.day_weather_layout);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        f15DaysRcyView.setLayoutManager(gridLayoutManager);
        // 设置固定大小
        f15DaysRcyView.setHasFixedSize(true);
        if (!StringUtils.isEmpty(indexName) && indexName.equals(context.getResources().getString(R.string.txt_calendar))) {

            f15DaysRcyView.setVisibility(View.VISIBLE);
            indexDetail.setVisibility(View.GONE);

            // As in binding, a title longer than one character, other than "W", becomes its first
            // two characters with two spaces between before getStatusText sees it, so "AB" becomes
            // "A  B".
            if (!StringUtils.isEmpty(title) && !title.equals("W")
                    && title.length() > 1) {
                title = title.charAt(0) + "  " + title.charAt(1);
            }

            Gson gson = new Gson();
            List<CityWeather.CalendarDay> finalCalendarDays = gson.fromJson(content, new TypeToken<List<CityWeather.CalendarDay>>() {
            }.getType());

            if (finalCalendarDays != null && finalCalendarDays.size() > 0) {
                calendarList.clear();
                for (int i = 0; i < finalCalendarDays.size(); i++) {
                    CityWeather.CalendarDay calendarDay = finalCalendarDays.get(i);
                    Date date = null;
                    try {
                        date = sdf.parse(calendarDay.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        continue;
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Only days for which compareDays(today, day) returns a positive result are
                    // kept for the grid.
                    int result = DateUtils.compareDays(Calendar.getInstance(), calendar);
                    if (result > 0) {
                        calendarList.add(calendarDay);
                    }
                }
                // If no day passes the filter, no adapter is set and the grid shows nothing.
                if (calendarList.size() > 0) {
                    f15DaysRcyView.setAdapter(new WeekAdapter(context, calendarList));
                }
            }
            statusText.setText(LivingIndexDialog.getStatusText(context, title));
        } else {

            f15DaysRcyView.setVisibility(View.GONE);
            indexDetail.setVisibility(View.VISIBLE);
            indexDetail.setText(content);
            statusText.setText(title);

        }
        ImageView icon = (ImageView) view.findViewById(R.id.index_icon);

        // An empty name leaves the icon as the layout defines it. Otherwise the first matching
        // substring wins, with index_empty_icon as the fallback.
        if (StringUtils.isEmpty(indexName)) {

        } else {

            if (indexName.contains("化妆")) {
                icon.setImageResource(R.drawable.index_cosmetic_icon);
            } else if (indexName.contains("洗车")) {
                icon.setImageResource(R.drawable.index_car_washing_icon);
            } else if (indexName.contains("感冒")) {
                icon.setImageResource(R.drawable.index_cold_icon);
            } else if (indexName.contains("穿衣")) {
                icon.setImageResource(R.drawable.index_clothes_icon);
            } else if (indexName.contains("紫外线")) {
                icon.setImageResource(R.drawable.index_ultraviolet_radiation_icon);
            } else if (indexName.contains("运动")) {
                icon.setImageResource(R.drawable.index_sport_icon);
            } else if (indexName.contains("钓鱼")) {
                icon.setImageResource(R.drawable.index_fish_icon);
            } else if (indexName.contains("限行")) {
                icon.setImageResource(R.drawable.index_frescise_icon);
            } else if (indexName.contains("交通")) {
                icon.setImageResource(R.drawable.traffic_icon);
            } else if (indexName.contains("旅游")) {
                icon.setImageResource(R.drawable.travel_icon);
            } else {
                icon.setImageResource(R.drawable.index_empty_icon);
            }
        }
        dialog.show();
    }
}
