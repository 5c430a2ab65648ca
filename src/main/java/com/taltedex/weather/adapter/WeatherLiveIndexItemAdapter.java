/*
 * Shows a grid of living-index cards and, on tap, sends each card to a detail dialog, a calendar
 * screen, a web page or an app detail page. onBindViewHolder writes each card's title and value
 * and picks its icon, either from a remote URL through Glide or from keywords in the title. It
 * also stores the position as the view's tag, which the holder's click handler reads back to find
 * the item. showIndexDetail is static and builds its own dialog; for one particular index title it
 * parses the description as a JSON list of calendar entries and lists only future dates in a
 * three-column grid. Clicks are refused for logged-out users and debounced per holder.
 */
package com.taltedex.weather.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import settings.AppSettings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltedex.weather.LivingIndexDialog;
import com.taltedex.weather.R;
import com.taltedex.weather.WebViewActivity;
import com.taltedex.weather.calendar.CalendarActivity;
import com.taltedex.weather.calendar.view.IndexDetailDialog;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.LoginJumper;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生活指数
 */
public class WeatherLiveIndexItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	private List<CurrentWeather.LivingIndex> items = new ArrayList<CurrentWeather.LivingIndex>();
	/**
	 * Created in the constructor and checked on every click before anything else runs.
	 */
	AppSettings loginManager;//登录管理

	public WeatherLiveIndexItemAdapter(Context context, List<CurrentWeather.LivingIndex> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Items are copied into this adapter's own list, so later adds or removes on the caller's
		// list do not change what is shown.
		this.items.clear();
		this.items.addAll(items);
		loginManager = new AppSettings(context);
	}

	
	/**
	 * 弹出生活指数弹框
	 * @param context
	 * @param item
	 */
	public static void showIndexDetail(final Context context, CurrentWeather.LivingIndex item) {

		// Pattern for the date strings in the calendar entries; entries whose date fails to parse
		// are skipped by the loop below.
		SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd");
		List<CityWeather.CalendarInfo> currentCalendars = new ArrayList<CityWeather.CalendarInfo>();

		final IndexDetailDialog dialog = new IndexDetailDialog(context, 2131689888);
		View dialogView = LayoutInflater.from(context).inflate(2131362014, null);
		dialog.setContentView(dialogView);
		dialog.setCanceledOnTouchOutside(true);

		TextView valueView = dialogView.findViewById(R.id.index_value);
		TextView titleView = dialogView.findViewById(R.id.index_title);
		TextView descView = dialogView.findViewById(R.id.index_desc);
		ImageView closeBtn = dialogView.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		String value = item.getValue();
		String title = item.getTitle();
		String desc = item.getDesc();

		titleView.setText(title);

		RecyclerView indexRv = dialogView.findViewById(R.id.index_recycler_view);
		indexRv.setLayoutManager(new GridLayoutManager(context, 3));
		indexRv.setHasFixedSize(true);

		// Only the index whose title equals this string resource gets the calendar grid; every
		// other index shows its description as plain text.
		if (!StringUtils.isEmpty(title) && title.equals(context.getResources().getString(2131624235))) {
			indexRv.setVisibility(View.VISIBLE);

			descView.setVisibility(View.GONE);

			// 转换简聊值
			if (!StringUtils.isEmpty(value) && !value.equals("W") && value.length() > 1) {
				// Example: value "AB" becomes "A  B"; "W" and single-character values stay as they
				// are.
				value = value.charAt(0) + "  " + value.charAt(1);
			}

			// Here desc is not prose but JSON, a list of calendar entries that Gson deserializes.
			// A null desc yields a null list, which the check below handles.
			List<CityWeather.CalendarInfo> calendars = new Gson().fromJson(desc, new TypeToken<List<CityWeather.CalendarInfo>>() {
			}.getType());
			if (calendars != null && calendars.size() > 0) {
				currentCalendars.clear();
				for (int i = 0; i < calendars.size(); i++) {
					CityWeather.CalendarInfo calendar = calendars.get(i);

					Date date = null;
					try {
						date = sformat.parse(calendar.getDate());
					} catch (ParseException e) {
						e.printStackTrace();
						continue;
					}
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					// An entry is kept only when getDaysBetween from now to its date is positive.
					// If none remain, the grid gets no adapter and stays empty.
					int result = DateUtils.getDaysBetween(Calendar.getInstance(), c);
					if (result > 0) {
						currentCalendars.add(calendar);
					}
				}
				if (currentCalendars.size() > 0) {
					indexRv.setAdapter(new LimitItemAdapter(context, currentCalendars));
				}
			}
			// The spaced value goes through LivingIndexDialog.getValueText before display.
			valueView.setText(LivingIndexDialog.getValueText(context, value));
		} else {
			indexRv.setVisibility(View.GONE);
			descView.setVisibility(View.VISIBLE);
			descView.setText(desc);
			valueView.setText(value);
		}

		ImageView iconImage = (ImageView) dialogView.findViewById(R.id.icon_iamge);

		// A non-empty icon URL is loaded with full disk caching. Otherwise the first keyword found
		// in the title, checked in this order, picks a bundled icon, with a fallback when none
		// matches.
		if (!StringUtils.isEmpty(item.getIconUrl())) {
			Glide.with(context).load(item.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(iconImage);
		} else {
			if (title.contains("化妆")) {
				iconImage.setImageResource(2131165762);
			} else if (title.contains("洗车")) {
				iconImage.setImageResource(2131165670);
			} else if (title.contains("感冒")) {
				iconImage.setImageResource(2131165666);
			} else if (title.contains("穿衣")) {
				iconImage.setImageResource(2131165671);
			} else if (title.contains("紫外线")) {
				iconImage.setImageResource(2131165673);
			} else if (title.contains("运动")) {
				iconImage.setImageResource(2131165672);
			} else if (title.contains("钓鱼")) {
				iconImage.setImageResource(2131165709);
			} else if (title.contains("限行")) {
				iconImage.setImageResource(2131165669);
			} else if (title.contains("交通")) {
				iconImage.setImageResource(2131165801);
			} else if (title.contains("旅游")) {
				iconImage.setImageResource(2131165942);
			} else {
				iconImage.setImageResource(2131165667);
			}
		}

		// The dialog is shown only after its content and icon are set; the close button and a
		// touch outside both dismiss it.
		dialog.show();

	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		IndexViewHolder vh = (IndexViewHolder) holder;

		// IndexViewHolder.onClick reads this position tag back to find the item; it overwrites the
		// viewType tag from onCreateViewHolder.
		holder.itemView.setTag(position);

		CurrentWeather.LivingIndex indexItem = items.get(position);

		// valueView, bound to index_title, shows the index name, and titleView shows its value.
		// Any name containing "空气污染" is shown as the fixed label "空气污染指数".
		if (indexItem.getTitle().contains("空气污染")) {
			vh.valueView.setText("空气污染指数");
		} else {
			vh.valueView.setText(indexItem.getTitle());
		}

		if (StringUtils.isEmpty(indexItem.getValue())) {
			vh.titleView.setText(context.getResources().getString(2131624551));
		} else {

			String tipsStr = indexItem.getValue();
			// 转换简聊值
			if (!StringUtils.isEmpty(tipsStr) && indexItem.getTitle().equals(context.getResources().getString(2131624235))) {
				if (tipsStr.equals("W")) {
					tipsStr = context.getResources().getString(2131624236);
				} else if (tipsStr.equals("H")) {
					tipsStr = context.getResources().getString(2131624236);
				} else if (tipsStr.equals("F")) {
					tipsStr = context.getResources().getString(2131624236);
				} else if (tipsStr.equals("S")) {
					tipsStr = context.getResources().getString(2131624234);
				} else if (tipsStr.equals("D")) {
					tipsStr = context.getResources().getString(2131624231);
				} else if (tipsStr.equals("U")) {
					tipsStr = context.getResources().getString(2131624236);
				} else if (tipsStr.equals("DT")) {
					tipsStr = context.getResources().getString(2131624232);
				} else if (tipsStr.equals("DTA")) {
					tipsStr = context.getResources().getString(2131624233);
				} else if (tipsStr.length() > 1) {
					tipsStr = tipsStr.charAt(0) + "  " + tipsStr.charAt(1);
				}
			}
			vh.titleView.setText(tipsStr);
		}

		// A URL takes precedence over the keyword icons below.
		if (!StringUtils.isEmpty(indexItem.getIconUrl())) {
			Glide.with(context).load(indexItem.getIconUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).j(2131165935).into(vh.iconView);
		} else {
			// With no URL and an empty title the default icon is set.
			if (!StringUtils.isEmpty(indexItem.getTitle())) {
				// Keywords are checked in order, so a title containing two of them gets the icon
				// of the earlier one.
				if (indexItem.getTitle().contains("万年历")) {
					vh.iconView.setImageResource(2131165557);
				} else if (indexItem.getTitle().contains("化妆")) {
					vh.iconView.setImageResource(2131165763);
				} else if (indexItem.getTitle().contains("洗车")) {
					vh.iconView.setImageResource(2131166622);
				} else if (indexItem.getTitle().contains("感冒")) {
					vh.iconView.setImageResource(2131165720);
				} else if (indexItem.getTitle().contains("穿衣")) {
					vh.iconView.setImageResource(2131165560);
				} else if (indexItem.getTitle().contains("紫外线")) {
					vh.iconView.setImageResource(2131166625);
				} else if (indexItem.getTitle().contains("运动")) {
					vh.iconView.setImageResource(2131166624);
				} else if (indexItem.getTitle().contains("钓鱼")) {
					vh.iconView.setImageResource(2131165674);
				} else if (indexItem.getTitle().contains("限行")) {
					vh.iconView.setImageResource(2131166620);
				} else if (indexItem.getTitle().contains("交通")) {
					vh.iconView.setImageResource(2131165801);
				} else if (indexItem.getTitle().contains("旅游")) {
					vh.iconView.setImageResource(2131165942);
				} else {
					vh.iconView.setImageResource(2131166011);
				}
			} else {
				vh.iconView.setImageResource(2131166011);
			}

		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(2131362143, parent, false);
		view.setTag(viewType);
		final RecyclerView.ViewHolder vh = new IndexViewHolder(view);
		return vh;
	}

	class IndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleView;
		TextView valueView;
		ImageView iconView;
		/**
		 * Time of the last accepted click on this holder; each holder keeps its own value, so the
		 * debounce is per card view.
		 */
		long lastClickTime = 0;

		public IndexViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(com.taltedex.weather.R.id.title);
			valueView = (TextView) itemView.findViewById(R.id.index_title);
			iconView = (ImageView) itemView.findViewById(com.taltedex.weather.R.id.icon);

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// 未登录弹出
			if (loginManager.isLoginRequired()) {
				LoginJumper.jump(context);
				return;
			}

			long now = System.currentTimeMillis();
			// Clicks within 200 ms of the last accepted one are dropped. After an accepted click
			// at 1000 ms, one at 1150 is ignored and one at 1250 proceeds.
			if (now - lastClickTime > 200l) {
				// Reads the position that onBindViewHolder stored.
				int position = (int) view.getTag();
				lastClickTime = now;

				CurrentWeather.LivingIndex item = items.get(position);
				// The calendar card is matched by the literal title "万年历". The transition call
				// casts context to Activity, so this adapter needs an Activity context.
				if (item != null && !StringUtils.isEmpty(item.getTitle()) && item.getTitle().equals("万年历")) {
					Intent intent = new Intent(context, CalendarActivity.class);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(2130772021, 2130772016);
				} else {
					// Type 0 opens the detail dialog, 1 a web page and 2 an app detail page; the
					// last two require a non-empty URL or package name. Any other type does
					// nothing.
					if (item.getType() == 0) {
						showIndexDetail(context, item);
					} else if (item.getType() == 1) {
						if (!StringUtils.isEmpty(item.getUrl())) {
							WebViewActivity.start(context, item.getUrl());
						}
					} else if (item.getType() == 2) {
						if (!StringUtils.isEmpty(item.getPackageName())) {
							MyUtils.openAppDetail(context, item.getPackageName());
						}
					}
				}
			}
		}
	}
}
