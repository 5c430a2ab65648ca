/*
 * Backs the city-management list: it reads saved cities with their weather from WeatherRepository
 * and turns each into a CityItem summary holding name, icon, today's range, current temperature
 * and AQI. A trailing "add city" row is appended while fewer than nine rows exist. Binding
 * highlights the selected city from AppSettings and the location id, and wires row taps, selection
 * changes and a confirm-then-delete dialog; selection and deletion both send a package-local
 * broadcast. Drag callbacks from WeatherTouchAdapter reorder cities in place, saveOrder writes
 * that order to CityStore, and setEditMode adds or removes the add row as editing starts and ends.
 */
package com.taltedex.weather.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import preferences.AppSettings;
import preferences.LocationInfo;

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.view.IndexDetailDialog;
import com.taltedex.weather.entities.CityItem;
import com.taltedex.weather.entities.CityStore;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.ItemTouchViewHolder;
import com.taltedex.weather.entities.WeatherIconMapper;
import com.taltedex.weather.entities.WeatherRepository;
import com.taltedex.weather.entities.WeatherSource;
import com.taltedex.weather.utils.AirQualityUtils;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.AlwaysMarqueeTextView;
import com.taltedex.weather.view.AutofitTextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ManageCityRecyclerViewAdapter extends RecyclerView.Adapter implements WeatherTouchAdapter {

    Context context;

    // 城市列表
    List<CityItem> cities = new ArrayList<>();
    /**
     * Number of real cities loaded, not counting the add row; decremented on delete, and binding
     * compares it with nine to decide whether the last row is the add row.
     */
    int cityCount = 0;

    private View.OnClickListener addClickListener;
    private CityActionListener listener;

    /**
     * True while a drag has actually moved rows; onItemClear uses it to decide whether to refresh
     * and notify the listener.
     */
    private boolean dragging = false;
    /**
     * Shows the delete checkboxes and, through setEditMode, hides the add row.
     */
    private boolean editMode = false;
    /**
     * Selected city id, re-read from AppSettings on every bind so the highlight follows changes
     * made elsewhere.
     */
    private String selectedId = "";

    /**
     * Blocks a second delete dialog while one is open; either dialog button clears it.
     */
    boolean deleting = false;
    // 固定第一条（定位）
    boolean firstItemFixed = true;

    private LocationInfo locationInfo;
    /**
     * City id from stored location info; empty or "0" is treated as having no location.
     */
    private String locationId = "";
    private AppSettings appSettings;

    public ManageCityRecyclerViewAdapter(Context context, WeatherSource weatherSource, boolean first) {
        this.context = context;
        // When first is true, row 0 (the location row) cannot be dragged or replaced; cities and
        // the add row are loaded immediately.
        this.firstItemFixed = first;
        loadCities(context, false);
    }

    /**
     * 构建城市Item
     */
    private CityItem buildCityItem(Context context, int sequence, CityWeather cityWeather) {

        // Builds one display summary; the sequence is stored as given, and loadCities passes 0
        // because row order is only assigned later by saveOrder.
        CityItem cityItem = new CityItem();
        // 定位城市使用定位信息中的城市名
        if (cityWeather.isLocation()) {
            // The location city takes its name from stored location info rather than from the
            // weather record.
            LocationInfo location = new LocationInfo(context);
            cityItem.setCityName(location.getCityName());
        } else {
            cityItem.setCityName(cityWeather.getCityName());
        }
        cityItem.setSequence(sequence);
        // 当天气数据为空
        if (cityWeather.getDailyForecasts().size() == 0) {
            // With no daily forecasts only the fallback weather text is set; icon, temperatures
            // and AQI keep the item's defaults.
            cityItem.setWeather(context.getResources().getString(2131624617));
        } else if (null != cityWeather) {
            CurrentWeather currentWeather = cityWeather.getCurrentWeather();
            if (null != currentWeather && !StringUtils.isEmpty(currentWeather.getWeatherCode())) {
                // The icon comes from the numeric weather code; a non-numeric code makes
                // Integer.valueOf throw NumberFormatException.
                cityItem.setIconRes(WeatherIconMapper.getWeatherIcon(Integer.valueOf(currentWeather.getWeatherCode())));
            }
            // 查找当天的天气数据
            boolean flag = false;
            List<DailyForecast> weeklys = cityWeather.getDailyForecasts();
            for (int j = 0; j < weeklys.size(); j++) {
                DailyForecast weekly = weeklys.get(j);
                String day = weekly.getDate();
                // Dates must be hyphen-separated with at least three parts read as year, month and
                // day; the month is made zero-based for Calendar, so a month part of 5 becomes 4.
                if (!StringUtils.isEmpty(day) && day.contains("-")) {
                    String[] arr = day.split("-");
                    if (arr.length > 2) {
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, Integer.parseInt(arr[0]));
                        c.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
                        c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
                        int distance = DateUtils.daysBetween(c, Calendar.getInstance());
                        // The first entry zero days from now supplies "low ~ high" followed by the
                        // unit string; later entries are skipped by the break.
                        if (distance == 0) {
                            flag = true;
                            cityItem.setTemperatureRange(weekly.getLowTemperature() + " ~ " + weekly.getHighTemperature() + context.getResources().getString(2131624608));
                            break;
                        }
                    }
                }
            }
            // With no entry for today the weather falls back to the missing-data text, and icon -1
            // tells binding to draw no icon.
            if (!flag) {
                cityItem.setWeather(context.getResources().getString(2131624617));
                cityItem.setIconRes(-1);
            }
            if (null != currentWeather) {
                cityItem.setTemperature(currentWeather.getTemperature() + context.getResources().getString(2131624608));
                // Current weather then overrides the weather text, so the fallback from the
                // previous step only survives when currentWeather is null.
                cityItem.setWeather(currentWeather.getWeather());
                if (!StringUtils.isEmpty(currentWeather.getAqi())) {
                    // A non-numeric AQI makes parseInt throw; with an empty AQI the item keeps its
                    // default value, which binding treats as none when not above zero.
                    cityItem.setAqi(Integer.parseInt(currentWeather.getAqi()));
                }
            }
        }
        cityItem.setCityId(cityWeather.getCityId());
        cityItem.setLocation(cityWeather.isLocation());
        return cityItem;
    }

    /**
     * 加载城市列表
     */
    private void loadCities(Context context, boolean force) {

        //加载定位数据
        locationInfo = new LocationInfo(context);
        appSettings = new AppSettings(context);
        if (null != locationInfo) {
            locationId = locationInfo.getCityId();
        }

        List<CityWeather> cityWeathers = WeatherRepository.getInstance(context).getCities(context);
        // A null result from the repository is treated as an empty list.
        if (cityWeathers == null) {
            cityWeathers = new ArrayList<>();
        }
        cityCount = cityWeathers.size();
        cities.clear();
        if (cityWeathers.size() > 0) {
            // selectedId is only overwritten when a stored selection exists, otherwise it keeps
            // its previous value.
            if (null != appSettings && !StringUtils.isEmpty(appSettings.getSelectedCityId())) {
                selectedId = appSettings.getSelectedCityId();
            }
            for (CityWeather cw : cityWeathers) {
                CityItem item = buildCityItem(context, 0, cw);
                cities.add(item);
            }
        }
        if (!force) {
            CityItem addItem = new CityItem();
            // The add row is appended only below nine rows, so eight cities give nine rows ending
            // in the add row and nine cities give nine city rows with no add row.
            if (cities.size() < 9) {
                addItem.setLabel("添加城市");
                cities.add(addItem);
            }
        }
    }


    /**
     * 拖动调整城市列表位置
     */
    private void moveCity(int fromPosition, int toPosition) {
        // Removing then reinserting shifts the rows in between by one, matching RecyclerView's
        // move semantics.
        if (fromPosition == toPosition) {
            return;
        }
        CityItem fromCity = cities.remove(fromPosition);
        cities.add(toPosition, fromCity);
    }

    @Override
    public void onItemDismiss(int position) {
        dragging = false;
        // Only the in-memory row is dropped; nothing is deleted from the repository here and
        // cityCount is left unchanged.
        cities.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // With the first row fixed, any move from or into row 0 is refused and the drag flag
        // cleared, so the location row stays on top.
        if (firstItemFixed && (fromPosition == 0 || toPosition == 0)) {
            dragging = false;
            //不能拖动第一项
        } else {
            dragging = true;
            if (fromPosition != toPosition) {
                moveCity(fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
            }
        }
        return true;
    }


    @Override
    public void onItemClear(int position) {
        // Only a drag that moved rows and ends at position 0 triggers the refresh, which rebinds
        // every row so the position tags used by the click and drag callbacks match the new order.
        if (dragging && position == 0) {
            dragging = false;

            try {
                // Any exception from the range refresh is swallowed so the listener below is still
                // notified.
                notifyItemRangeChanged(0, cities.size());
            } catch (Exception e) {
                //ignore
            }

            // listener must already be set through setListener, or this call fails with a
            // NullPointerException.
            listener.onEditModeChanged(true);
        }
    }


    @Override
    public int getItemCount() {
        return (cities == null ? 0 : cities.size());
    }

    /**
     * 添加城市按钮的点击监听
     */
    public void setAddClickListener(View.OnClickListener listener) {
        this.addClickListener = listener;
    }

    public void setListener(CityActionListener listener) {
        this.listener = listener;
    }

    /**
     * The position used by the click and drag callbacks comes from the itemView tag written in
     * onBindViewHolder, so it is only as current as the last bind.
     */
    class CityViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, ItemTouchViewHolder {

        public RelativeLayout selectArea;
        public ImageView checkBox;
        public ImageView tagIcon;
        public RelativeLayout cityRow;
        public ImageView iconView;
        AlwaysMarqueeTextView nameText;
        AutofitTextView detailText;
        public TextView descText;
        public TextView tempText;
        public ImageView pinIcon;
        public TextView subText;

        public RelativeLayout addArea;
        public RelativeLayout rowLayout;

        public View root;

        public CityViewHolder(View itemView) {
            super(itemView);
            root = itemView;

            cityRow = itemView.findViewById(R.id.city_row);
            selectArea = itemView.findViewById(R.id.select_area);
            nameText = itemView.findViewById(R.id.name_text);
            detailText = itemView.findViewById(R.id.detail_text);
            descText = itemView.findViewById(R.id.desc_text);

            iconView = itemView.findViewById(R.id.icon_view);
            pinIcon = itemView.findViewById(R.id.pin_icon);
            checkBox = itemView.findViewById(R.id.checkbox);
            tagIcon = itemView.findViewById(R.id.tag_icon);
            rowLayout = itemView.findViewById(R.id.row_layout);

            subText = itemView.findViewById(R.id.sub_text);
            tempText = itemView.findViewById(R.id.temp_text);
            addArea = itemView.findViewById(R.id.add_area);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }


        @Override
        public void onItemSelected() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Dims the row while it is being dragged; onItemClear restores full opacity.
                itemView.setAlpha(0.6f);
            }
            if (listener != null) {
                // The cast requires the row to have been bound first, because the tag is only
                // written during binding.
                listener.onDragStart((Integer) itemView.getTag());
            }
        }


        @Override
        public void onItemClear() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.setAlpha(1.0f);
            }
        }


        @Override
        public void onClick(View view) {

            int position = (int) view.getTag();
            // The size check keeps a tag left over from before a removal from indexing past the
            // end of the list.
            if (listener != null && cities.size() > position) {
                CityItem city = cities.get(position);
                listener.onCityClick(city.getCityId(), position);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false so long-presses are not consumed here.
            return false;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        CityViewHolder cityHolder = (CityViewHolder) holder;
        final CityItem city = cities.get(position);

        // Records the bound position for the holder's click and drag callbacks.
        holder.itemView.setTag(position);

        if (city.isLocation()) {
            cityHolder.pinIcon.setVisibility(View.VISIBLE);
            cityHolder.pinIcon.setBackgroundResource(2131165936);
        } else {
            cityHolder.pinIcon.setVisibility(View.GONE);
        }

        // The tag icon and row layout are hidden on every bind, so recycled rows never show them.
        cityHolder.tagIcon.setVisibility(View.GONE);

        cityHolder.rowLayout.setVisibility(View.GONE);

        // Settings are re-read on each bind so a selection changed elsewhere shows up after any
        // refresh.
        if (null == appSettings) {
            appSettings = new AppSettings(context);
        }
        if (null != appSettings) {
            selectedId = appSettings.getSelectedCityId();
        }
        // 没有选中的城市
        if (StringUtils.isEmpty(selectedId)) {
            // With no stored selection and no usable location, row 0 is highlighted; highlighted
            // rows get a white name and the selected background, and the other rows get a black
            // name, a clear background and the delete graphic.
            if (StringUtils.isEmpty(locationId) || locationId.equals("0")) {
                // 无定位信息，只有第一个
                if (position == 0) {
                    // 首个
                    cityHolder.nameText.setTextColor(Color.WHITE);
                    cityHolder.selectArea.setBackgroundResource(2131166090);
                } else {
                    cityHolder.checkBox.setBackgroundResource(2131166436);
                    cityHolder.nameText.setTextColor(Color.BLACK);
                    cityHolder.selectArea.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                // 有定位信息
                if (city.isLocation()) {
                    cityHolder.checkBox.setBackgroundColor(Color.TRANSPARENT);
                    cityHolder.nameText.setTextColor(Color.WHITE);
                    cityHolder.pinIcon.setBackgroundResource(2131166442);
                    cityHolder.selectArea.setBackgroundResource(2131166090);
                } else {
                    cityHolder.checkBox.setBackgroundResource(2131166436);
                    cityHolder.nameText.setTextColor(Color.BLACK);
                    cityHolder.selectArea.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        } else if (appSettings.isLocationCitySelected()) {
            // 选中的是定位城市
            if (city.isLocation()) {
                // 定位标志可见
                cityHolder.nameText.setTextColor(Color.WHITE);
                cityHolder.selectArea.setBackgroundResource(2131166090);
                if (city.isLocation()) {
                    cityHolder.pinIcon.setBackgroundResource(2131166442);
                }
                cityHolder.checkBox.setBackgroundColor(Color.TRANSPARENT);
            } else {
                // 定位标志不可见
                cityHolder.checkBox.setBackgroundResource(2131166436);
                cityHolder.nameText.setTextColor(Color.BLACK);
                cityHolder.selectArea.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (selectedId.equals(city.getCityId()) && !city.isLocation()) {
            // 选中状态
            cityHolder.nameText.setTextColor(Color.WHITE);
            cityHolder.selectArea.setBackgroundResource(2131166090);
            if (city.isLocation()) {
                cityHolder.pinIcon.setBackgroundResource(2131166442);
            }
            cityHolder.checkBox.setBackgroundColor(Color.TRANSPARENT);
        } else {
            cityHolder.checkBox.setBackgroundResource(2131166436);
            cityHolder.nameText.setTextColor(Color.BLACK);
            cityHolder.selectArea.setBackgroundColor(Color.TRANSPARENT);
        }

        // 定位城市不显示删除图标
        if (city.isLocation()) {
            // Location rows never show the delete graphic, whichever highlight branch ran above.
            cityHolder.checkBox.setBackgroundColor(Color.TRANSPARENT);
        }

        if (editMode) {
            cityHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            cityHolder.checkBox.setVisibility(View.GONE);
        }

        cityHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only one row left, deletion is refused with a toast instead of opening the
                // dialog.
                if (null != cities && cities.size() == 1) {
                    Toast.makeText(context, context.getResources().getString(2131624363), Toast.LENGTH_SHORT).show();
                } else {
                    if (deleting) {
                        return;
                    }
                    deleting = true;
                    IndexDetailDialog.Builder builder = new IndexDetailDialog.Builder(context);
                    builder.setTitle("");
                    builder.setMessage("确定要删除“" + city.getCityName() + "”天气信息吗？");
                    builder.setPositiveButton(2131624110,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    deleting = false;
                                    // The city is deleted from the repository first; deleting the
                                    // location city also clears the whole "location" preferences
                                    // file.
                                    WeatherRepository.getInstance(context).deleteCity(context, city.getCityId(), city.isLocation());
                                    if (city.isLocation()) {
                                        SharedPreferences locationInfoPreference = context.getSharedPreferences(
                                                "location", Context.MODE_PRIVATE);
                                        locationInfoPreference.edit().clear().apply();
                                    }
                                    if (null != cities) {
                                        int size = cities.size();
                                        // The captured position may be stale after moves or other
                                        // removals, so the city's current row is looked up.
                                        int index = cities.indexOf(city);
                                        if (index >= 0 && size > index) {
                                            cities.remove(index);
                                            // cityCount drops with the row, so the nine-row logic
                                            // in binding sees one fewer city.
                                            cityCount--;
                                            notifyDataSetChanged();
                                        }
                                    }

                                    Intent intent = new Intent("com.taltedex.weather.action.delete.sequence");
                                    // setPackage limits the broadcast to receivers inside this
                                    // app.
                                    intent.setPackage(context.getPackageName());
                                    context.sendBroadcast(intent);
                                }
                            });
                    builder.setNegativeButton(2131624135,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    deleting = false;
                                }
                            });
                    builder.create().show();
                }
            }
        });

        // 切换选中城市的监听事件
        cityHolder.selectArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == appSettings) {
                    appSettings = new AppSettings(context);
                }
                if (appSettings != null) {
                    // Stores the tapped city's id and whether it is the location city, then
                    // rebinds every row so the highlight moves; concatenating with "" turns a null
                    // id into the text "null".
                    appSettings.setSelectedCityId(city.getCityId() + "");
                    appSettings.setLocationCitySelected(city.isLocation());
                }
                notifyDataSetChanged();

                Intent intent = new Intent("com.taltedex.weather.action.delete.sequence");
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        });

        // Outside edit mode a one-row list holds only the add row appended by loadCities, so it is
        // drawn as the add area.
        if (!editMode && cities.size() == 1) {
            cityHolder.cityRow.setVisibility(View.GONE);
            cityHolder.addArea.setVisibility(View.VISIBLE);
            cityHolder.addArea.setOnClickListener(addClickListener);
        } else {
            if (cityCount < 9) {
                // Below nine cities the last row outside edit mode is the add row: with three
                // cities there are four rows and row 3 shows the add area.
                if (!editMode && position == cities.size() - 1) {
                    cityHolder.cityRow.setVisibility(View.GONE);
                    cityHolder.addArea.setVisibility(View.VISIBLE);
                    cityHolder.addArea.setOnClickListener(addClickListener);
                } else if (cities.size() > 0) {
                    cityHolder.cityRow.setVisibility(View.VISIBLE);
                    cityHolder.addArea.setVisibility(View.GONE);

                    cityHolder.nameText.setText(city.getCityName());

                    if (StringUtils.isEmpty(city.getWeather())) {
                        cityHolder.detailText.setText(context.getResources().getString(2131624617));
                    } else {
                        cityHolder.detailText.setText(city.getWeather() + " " + city.getTemperatureRange());
                    }
                    cityHolder.descText.setText(city.getTemperature());
                    // An AQI above zero shows its value and level text over a level-based
                    // background; otherwise the badge is emptied and made transparent.
                    if (city.getAqi() > 0) {
                        cityHolder.tempText.setText(city.getAqi() + " " + AirQualityUtils.getAqiLevel(context, city.getAqi()));
                        cityHolder.tempText.setBackgroundResource(AirQualityUtils.getAqiBackground(city.getAqi()));
                    } else {
                        cityHolder.tempText.setText("");
                        cityHolder.tempText.setBackgroundColor(Color.TRANSPARENT);
                    }
                    // Icon -1 means no icon, and resource 0 clears the background.
                    if (city.getIconRes() >= 0) {
                        cityHolder.iconView.setBackgroundResource(city.getIconRes());
                    } else {
                        cityHolder.iconView.setBackgroundResource(0);
                    }
                }
            } else {
                // With nine or more cities there is no add row, so every row is drawn as a city
                // row.
                cityHolder.cityRow.setVisibility(View.VISIBLE);
                cityHolder.addArea.setVisibility(View.GONE);

                cityHolder.nameText.setText(city.getCityName());

                if (StringUtils.isEmpty(city.getWeather())) {
                    cityHolder.detailText.setText(context.getResources().getString(2131624617));
                } else {
                    cityHolder.detailText.setText(city.getWeather() + " " + city.getTemperatureRange());
                }
                cityHolder.descText.setText(city.getTemperature());
                if (city.getAqi() > 0) {
                    cityHolder.tempText.setText(city.getAqi() + " " + AirQualityUtils.getAqiLevel(context, city.getAqi()));
                    cityHolder.tempText.setBackgroundResource(AirQualityUtils.getAqiBackground(city.getAqi()));
                } else {
                    cityHolder.tempText.setText("");
                    cityHolder.tempText.setBackgroundColor(Color.TRANSPARENT);
                }
                if (city.getIconRes() >= 0) {
                    // This branch decodes the icon into a bitmap and sets it as the image, unlike
                    // the other branch, which sets the icon as a background.
                    SoftReference<Bitmap> bitmapSoftReference = new SoftReference<>(BitmapFactory.decodeResource(context.getResources(), city.getIconRes()));
                    cityHolder.iconView.setImageBitmap(bitmapSoftReference.get());
                } else {
                    cityHolder.iconView.setImageBitmap(null);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; binding decides whether it shows as a city row or as the
        // add area by toggling visibility.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131362146, parent, false);
        return new CityViewHolder(view);
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode drops the trailing add row. With nine rows the last one is removed
        // only if its label marks it as the add row, because nine real cities have no add row; at
        // any other size the last row is assumed to be the add row.
        if (editMode) {
            // 编辑状态移除添加城市按钮
            if (cities.size() == 9) {
                CityItem item = cities.get(8);
                String name = item.getLabel();
                if (!StringUtils.isEmpty(name) && name.contains("添加城市")) {
                    cities.remove(cities.size() - 1);
                }
            } else {
                cities.remove(cities.size() - 1);
            }
        } else {
            // Leaving edit mode appends the add row again while fewer than nine rows remain.
            if (!editMode && cities.size() < 9) {
                CityItem addItem = new CityItem();
                addItem.setLabel("添加城市");
                cities.add(addItem);
            }
        }
        notifyDataSetChanged();
    }

    public void reload(Context context) {
        // Rebuilds the list from the repository, including the add row, and then redraws all rows.
        loadCities(context, false);
        this.notifyDataSetChanged();
    }

    public void saveOrder() {

        // Stored sequences are cleared first, then each row's id is saved with a 1-based sequence
        // in current row order: rows [A,B,C] get 1, 2 and 3.
        CityStore.clear(context);
        for (int i = 0; i < getItemCount(); i++) {
            CityItem city = cities.get(i);
            long sequence = i + 1;
            city.setSequence(sequence);
            CityStore.saveSequence(context, city.getCityId(), sequence);
        }

    }


    /**
     * onCityClick and onDragStart receive row positions even though the parameter is named
     * sequence; this adapter ignores the boolean results.
     */
    public interface CityActionListener {
        void onCityClick(String code, int sequence);

        boolean onDragStart(int sequence);

        boolean onEditModeChanged(boolean editMode);
    }
}
