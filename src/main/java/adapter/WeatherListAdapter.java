/*
 * Feeds a RecyclerView list of saved weather cities: loadCities turns every city in
 * WeatherCityStore into a CityItem through createCity, and outside edit mode it adds an add-city
 * placeholder row while there are fewer than nine rows. Binding highlights the default city read
 * from WeatherPrefs, or the located city, or row 0 when no default is set. Tapping a row's name
 * area makes that city the default and sends a broadcast. Edit mode drops the placeholder and
 * shows delete icons, and confirming a delete removes the city from the store and from the list.
 * Drag callbacks reorder rows only in memory, so saveOrder must be called to persist the order,
 * while ItemActionListener receives drag starts, order changes and city clicks.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.taltedex.weather.R;
import com.taltedex.weather.calendar.view.BottomDialog;
import com.taltedex.weather.entities.CityItem;
import com.taltedex.weather.entities.CityWeather;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.DailyForecast;
import com.taltedex.weather.entities.ItemTouchViewHolder;
import com.taltedex.weather.entities.Marker;
import com.taltedex.weather.entities.OrderStorage;
import com.taltedex.weather.entities.WeatherCityStore;
import com.taltedex.weather.entities.WeatherIcons;
import com.taltedex.weather.utils.DateUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.utils.WeatherTextUtils;
import com.taltedex.weather.view.AutofitTextView;

import app.alarm.LocationPrefs;
import app.alarm.WeatherPrefs;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts both as the list adapter and as the ItemTouchCallback that receives move, select and remove
 * events while rows are dragged.
 */
public class WeatherListAdapter extends RecyclerView.Adapter implements ItemTouchCallback {

    /**
     * Holds one row per position, with the city rows first and, outside edit mode, the add-city
     * placeholder last.
     */
    List<CityItem> cities = new ArrayList<CityItem>();

    Context context;
    /**
     * Counts the stored cities without the placeholder; binding compares it with 9 to decide
     * whether the last row is the placeholder.
     */
    int cityCount = 0;
    /**
     * Set by a real move and cleared once onItemSelected has reported the order change, so a drag
     * that moves nothing reports nothing.
     */
    private boolean moved = false;
    private boolean editMode = false;
    private View.OnClickListener addClickListener;

    private ItemActionListener listener;

    public void setAddClickListener(View.OnClickListener addClickListener){
        this.addClickListener = addClickListener;
    }

    /**
     * The marker argument is not stored. Loading runs here with editMode still false, so a freshly
     * built adapter always includes the placeholder row when there are fewer than nine rows.
     */
    public WeatherListAdapter(Context context, Marker marker,boolean fixedFirst) {
        super();

        this.context = context;
        this.fixedFirst = fixedFirst;
        loadCities(context, editMode);
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int i) {

        // The cast holds because onCreateViewHolder only ever creates WeatherViewHolder instances.
        final WeatherViewHolder weatherViewHolder = (WeatherViewHolder) viewHolder;

        final CityItem city = cities.get(i);
        // The tag carries the bind-time position; the holder's click and drag handlers read it
        // back instead of asking for the adapter position.
        weatherViewHolder.itemView.setTag(i);

        // The location marker image is shown only on the row of the automatically located city.
        if (city.isLocation()) {
            weatherViewHolder.highlightView.setVisibility(View.VISIBLE);
            weatherViewHolder.highlightView.setBackgroundResource(R.mipmap.me);
        } else {
            weatherViewHolder.highlightView.setVisibility(View.GONE);
        }

        weatherViewHolder.dragIcon.setVisibility(View.GONE);
        weatherViewHolder.handleLayout.setVisibility(View.GONE);

        // The default city is read again on every bind, so a selection stored by a tap takes
        // effect when notifyDataSetChanged rebinds the rows.
        if (cityPrefs == null) {
            cityPrefs = new WeatherPrefs(this.context);
        }
        if (cityPrefs != null) {

            // 读取默认城市信息
            this.currentCityId = cityPrefs.getDefaultWeather();
        }

        // With no default stored, the highlight falls back to the located city, or to row 0 when
        // there is no location.
        if (StringUtils.isEmpty(this.currentCityId)) {

            // A location id that is empty or equal to "0" counts as no location, so row 0 gets the
            // white text and the selected background; otherwise the located city's row gets them.
            if (StringUtils.isEmpty(locationId) || locationId.equals("0")) {
                if (i == 0) {
                    // 设置默认第一个
                    weatherViewHolder.nameView.setTextColor(Color.WHITE);
                    weatherViewHolder.selectLayout.setBackgroundResource(R.mipmap.zudingdingweicheng);
                } else {
                    weatherViewHolder.deleteIcon.setBackgroundResource(R.mipmap.delete_city);
                    weatherViewHolder.nameView.setTextColor(Color.BLACK); // 返回黑色
                    weatherViewHolder.selectLayout.setBackgroundColor(Color.TRANSPARENT); // 透明色
                }
            } else {

                // 设置自动定位选中城市
                if (city.isLocation()) {
                    weatherViewHolder.deleteIcon.setBackgroundColor(Color.TRANSPARENT);
                    weatherViewHolder.nameView.setTextColor(Color.WHITE);
                    weatherViewHolder.highlightView.setBackgroundResource(R.drawable.icon_location_gray);
                    weatherViewHolder.selectLayout.setBackgroundResource(R.mipmap.zudingdingweicheng);
                } else {
                    weatherViewHolder.deleteIcon.setBackgroundResource(R.mipmap.delete_city);
                    weatherViewHolder.nameView.setTextColor(Color.BLACK);
                    weatherViewHolder.selectLayout.setBackgroundColor(Color.TRANSPARENT); // 透明色
                }
            }

        } else {

            // When the stored default is the located city, that row is matched by its location
            // flag rather than by its id, because the id of a located city can change.
            if (cityPrefs.isDefaultWeatherLocat()) {

                // 设置自动定位选中城市
                if (city.isLocation()) {

                    weatherViewHolder.nameView.setTextColor(Color.WHITE);
                    weatherViewHolder.selectLayout.setBackgroundResource(R.mipmap.zudingdingweicheng);

                    // 增加自动定位图标
                    if (city.isLocation()) {
                        weatherViewHolder.highlightView.setBackgroundResource(R.drawable.icon_location_gray);
                    }

                    weatherViewHolder.deleteIcon.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    weatherViewHolder.deleteIcon.setBackgroundResource(R.mipmap.delete_city);
                    weatherViewHolder.nameView.setTextColor(Color.BLACK); // 返回黑色
                    weatherViewHolder.selectLayout.setBackgroundColor(Color.TRANSPARENT); // 透明色
                }

            } else {
                // When the default is a fixed city, a row is highlighted only if its id equals the
                // stored id and it is not the located row.
                if (this.currentCityId.equals(city.getCityId()) && !city.isLocation()) {

                    weatherViewHolder.nameView.setTextColor(Color.WHITE);
                    weatherViewHolder.selectLayout.setBackgroundResource(R.mipmap.zudingdingweicheng);

                    // 增加自动定位图标
                    if (city.isLocation()) {
                        weatherViewHolder.highlightView.setBackgroundResource(R.drawable.icon_location_gray);
                    }

                    weatherViewHolder.deleteIcon.setBackgroundColor(Color.TRANSPARENT);
                } else {

                    weatherViewHolder.deleteIcon.setBackgroundResource(R.mipmap.delete_city);
                    weatherViewHolder.nameView.setTextColor(Color.BLACK); // 返回黑色

                    weatherViewHolder.selectLayout.setBackgroundColor(Color.TRANSPARENT); // 透明色
                }
            }
        }

        // Whichever branch ran above, a located row never keeps the delete image as its
        // background.
        if (city.isLocation()) {
            weatherViewHolder.deleteIcon.setBackgroundColor(Color.TRANSPARENT);
        }

        // 设置删除布局
        if (editMode) {
            // Delete icons are shown only in edit mode, and binding them again on every pass keeps
            // recycled holders in step with the mode.
            weatherViewHolder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            weatherViewHolder.deleteIcon.setVisibility(View.GONE);
        }

        // The listener keeps i as it was at bind time; the confirm handler checks it against the
        // list size before removing.
        weatherViewHolder.deleteIcon.setOnClickListener(new DeleteClickListener(this, city, i));

        // 设置城市选择
        weatherViewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stores the tapped city's id and its location flag as the new default, which the
                // branches above read on the next bind.
                if (cityPrefs == null) {
                    cityPrefs = new WeatherPrefs(context);

                }
                if (cityPrefs != null) {

                    cityPrefs.setDefaultWeather(city.getCityId() + "");
                    cityPrefs.setDefaultWeatherLocat(city.isLocation());
                }

                // Rebinds every row so the highlight moves to the tapped city at once.
                notifyDataSetChanged();

                // The same action is broadcast twice: once to the widget receiver component named
                // here and once without a component, for any other registered receivers.
                Intent intent = new Intent("com.taltedex.weather.action.delete.sequence");
                intent.setComponent(new ComponentName(context,
                        "com.taltedex.weather.receiver.WidgetReceiver"));
                context.sendBroadcast(intent);

                context.sendBroadcast(new Intent("com.taltedex.weather.action.delete.sequence"));

            }
        });

        // Outside edit mode a single row can only be the placeholder, meaning no city is stored,
        // so only the add layout is shown.
        if (!editMode && cities.size() == 1) {

            weatherViewHolder.contentLayout.setVisibility(View.GONE);
            weatherViewHolder.addLayout.setVisibility(View.VISIBLE);
            weatherViewHolder.addLayout.setOnClickListener(addClickListener);

        } else {

            // Below nine stored cities the list ends with the placeholder in normal mode. For
            // example, 3 cities give 4 rows, and row 3 shows the add layout.
            if (cityCount < 9) {
                if (!editMode && i == cities.size() - 1) {

                    weatherViewHolder.contentLayout.setVisibility(View.GONE);
                    weatherViewHolder.addLayout.setVisibility(View.VISIBLE);
                    weatherViewHolder.addLayout.setOnClickListener(addClickListener);

                } else {

                    // A city row shows its name, the weather text followed by today's temperature
                    // range, the current temperature, and the AQI when there is one.
                    if (cities.size() > 0) {

                        weatherViewHolder.contentLayout.setVisibility(View.VISIBLE);
                        weatherViewHolder.addLayout.setVisibility(View.GONE);

                        weatherViewHolder.nameView.setText(city.getCityName());
                        // An empty weather text is replaced by the fallback string, so no row is
                        // left blank.
                        if (StringUtils.isEmpty(city.getWeather())) {
                            weatherViewHolder.statusView.setText(context.getResources().getString(
                                    R.string.what_about_weather_faq));
                        } else {
                            weatherViewHolder.statusView.setText(city.getWeather() + " " + city.getTempRange());
                        }
                        weatherViewHolder.dateView.setText(city.getCurrentTemp());

                        // An AQI of zero or below means none was parsed, so the badge text and
                        // background are cleared; this also resets recycled views.
                        if (city.getAqi() > 0) {
                            weatherViewHolder.tempView.setText(city.getAqi() + " "
                                    + WeatherTextUtils.getAqiText(context, city.getAqi()));
                            weatherViewHolder.tempView.setBackgroundResource(WeatherTextUtils
                                    .getAqiIconRes(city.getAqi()));
                        } else {
                            weatherViewHolder.tempView.setText("");
                            weatherViewHolder.tempView.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // An icon of -1 means there is no forecast for today, and the image view
                        // is cleared.
                        if (city.getIconRes() >= 0) {
                            // The bitmap is decoded from the icon resource on each bind and set at
                            // once, so the soft reference only holds it until the view has it.
                            SoftReference<Bitmap> mMemory = new SoftReference<Bitmap>(BitmapFactory.decodeResource(
                                    context.getApplicationContext().getResources(), city.getIconRes()));
                            weatherViewHolder.iconView.setImageBitmap(mMemory.get());
                        } else {
                            weatherViewHolder.iconView.setImageBitmap(null);
                        }
                    }

                }
            } else {

                // With nine or more stored cities no placeholder was added, so every row, the last
                // one included, is a city row.
                weatherViewHolder.contentLayout.setVisibility(View.VISIBLE);
                weatherViewHolder.addLayout.setVisibility(View.GONE);

                weatherViewHolder.nameView.setText(city.getCityName());
                if (StringUtils.isEmpty(city.getWeather())) {
                    weatherViewHolder.statusView.setText(context.getResources().getString(R.string.what_about_weather_faq));
                } else {
                    weatherViewHolder.statusView.setText(city.getWeather() + " " + city.getTempRange());
                }
                weatherViewHolder.dateView.setText(city.getCurrentTemp());

                if (city.getAqi() > 0) {
                    weatherViewHolder.tempView.setText(city.getAqi() + " "
                            + WeatherTextUtils.getAqiText(context, city.getAqi()));
                    weatherViewHolder.tempView.setBackgroundResource(WeatherTextUtils
                            .getAqiIconRes(city.getAqi()));
                } else {
                    weatherViewHolder.tempView.setText("");
                    weatherViewHolder.tempView.setBackgroundColor(Color.TRANSPARENT);
                }

                if (city.getIconRes() >= 0) {
                    SoftReference<Bitmap> mMemory = new SoftReference<Bitmap>(BitmapFactory.decodeResource(
                            context.getResources(), city.getIconRes()));
                    weatherViewHolder.iconView.setImageBitmap(mMemory.get());
                } else {
                    weatherViewHolder.iconView.setImageBitmap(null);
                }

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The row is inflated with the parent's layout params but not attached, as RecyclerView
        // requires.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.widget_city_item, viewGroup, false);
        return new WeatherViewHolder(view);
    }

    /**
     * Stops a second delete dialog from opening while one is already up; either dialog button
     * clears it.
     */
    boolean dialogShowing = false;

    /**
     * Handles the delete icon of one row, keeping the city and the position it had when it was
     * bound.
     */
    class DeleteClickListener implements View.OnClickListener {

        final WeatherListAdapter adapter;
        final CityItem city;
        final int position;

        DeleteClickListener(WeatherListAdapter adapter, CityItem city, int position) {
            this.adapter = adapter;
            this.city = city;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // In edit mode a list of one row means one city is left, and the last city cannot be
            // deleted, so only a toast is shown.
            if (adapter.cities != null && adapter.cities.size() == 1) {

                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.cannot_dele_city), Toast.LENGTH_SHORT).show();
            } else {

                if (!adapter.dialogShowing) {

                    adapter.dialogShowing = true;

                    BottomDialog.Builder builder = new BottomDialog.Builder(adapter.context);
                    builder.setTitle("");
                    // The confirmation message names the city that is about to be deleted.
                    builder.setMessage("确定要删除“" + city.getCityName() + "”天气信息吗？");
                    builder.setPositiveButton(R.string.positive_button_title, new ConfirmDeleteListener(this));
                    builder.setNegativeButton(R.string.delete_cancel_button_title, new CancelDeleteListener(this));
                    builder.create().show();
                }

            }
        }

        class CancelDeleteListener implements DialogInterface.OnClickListener {
            final DeleteClickListener deleteListener;

            CancelDeleteListener(DeleteClickListener deleteListener) {
                this.deleteListener = deleteListener;
            }

            @Override
            public void onClick(DialogInterface d, int w) {
                // Cancel only clears the flag, so the next delete tap can open a new dialog.
                deleteListener.adapter.dialogShowing = false;
            }
        }

        class ConfirmDeleteListener implements  DialogInterface.OnClickListener {
            final DeleteClickListener deleteListener;

            ConfirmDeleteListener(DeleteClickListener deleteListener) {
                this.deleteListener = deleteListener;
            }

                @Override
            public void onClick(DialogInterface d, int w) {
                // Removes the city from persistent storage first, so a later reload no longer
                // brings it back.
                deleteListener.adapter.dialogShowing = false;

                WeatherCityStore.removeCity(deleteListener.adapter.context, deleteListener.city.getCityId(), deleteListener.city.isLocation());

                // Deleting the located city also clears every value in the "location" preferences
                // file.
                if (deleteListener.city.isLocation()) {
                    // clear stored location
                    deleteListener.adapter.context.getSharedPreferences("location", Context.MODE_PRIVATE).edit().clear().apply();
                }



                // The list row is removed only while the stored position still lies inside the
                // list; the count is lowered to match, which affects the placeholder test in
                // binding.
                if (deleteListener.adapter.cities != null && deleteListener.adapter.cities.size() > deleteListener.position) {

                    deleteListener.adapter.cities.remove(deleteListener.position);
                    deleteListener.adapter.cityCount--;
                    deleteListener.adapter.notifyDataSetChanged();
                }

                // The intent is first sent without a component and then, after the widget receiver
                // is set on it, sent again to that receiver.
                Intent intent = new Intent("com.taltedex.weather.action.delete.sequence");
                deleteListener.adapter.context.sendBroadcast(intent);
                intent.setComponent(new ComponentName(deleteListener.adapter.context,
                        "com.taltedex.weather.receiver.WidgetReceiver"));
                deleteListener.adapter.context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Removes the row from memory only and clears the moved flag; the store is not changed here.
     */
    @Override
    public void onItemRemoved(int position) {
        moved = false;
        cities.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Reports an order change only when a move happened and the callback passes position 0. The
     * range refresh rebinds the rows so their position tags match their new places.
     */
    @Override
    public void onItemSelected(int position) {
        if (moved && position == 0) {
            moved = false;
            // Any exception thrown by the range notification is ignored, so the listener is still
            // told about the change.
            try {
                notifyItemRangeChanged(0, cities.size());
            }
            catch (Exception e) {
            }
            listener.onOrderChanged(true);
        }
    }

    /**
     * Always returns true, even when a move is refused, so the gesture goes on.
     */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {

        // While the first row is fixed, no move may go into or out of row 0; the move is ignored
        // and moved is cleared.
        if (fixedFirst && (fromPosition == 0 || toPosition == 0)) {
            moved = false;
            return true;
        }

        moved = true;

        // A move to the same position changes nothing and sends no notification, but it still sets
        // moved.
        if (fromPosition != toPosition) {
            swapItems(fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }

        return true;
    }

    /**
     * Caches the views of one row and turns clicks and drag states into calls on the adapter's
     * listener.
     */
    class WeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener,
            ItemTouchViewHolder {

        public RelativeLayout contentLayout;
        public RelativeLayout selectLayout;
        public TextView nameView;
        AutofitTextView statusView;
        public TextView dateView;
        public ImageView iconView;
        public ImageView highlightView;
        public ImageView deleteIcon;
        public ImageView dragIcon;
        public RelativeLayout handleLayout;
        public TextView tempView;
        public RelativeLayout addLayout;

        public WeatherViewHolder(View view) {
            super(view);

            contentLayout = (RelativeLayout) view.findViewById(R.id.weather_tab_content);
            selectLayout = (RelativeLayout) view.findViewById(R.id.rl_city_text);
            nameView = (TextView) view.findViewById(R.id.city_name_text);
            statusView = (AutofitTextView) view.findViewById(R.id.weather_text);
            dateView = (TextView) view.findViewById(R.id.date_text);
            iconView = (ImageView) view.findViewById(R.id.weather_tab_icon);
            highlightView = (ImageView) view.findViewById(R.id.weather_im_location);
            deleteIcon = (ImageView) view.findViewById(R.id.city_delete);
            dragIcon = (ImageView) view.findViewById(R.id.city_drag);
            handleLayout = (RelativeLayout) view.findViewById(R.id.city_edit);
            TextView handleText = (TextView) view.findViewById(R.id.city_drag_name);
            tempView = (TextView) view.findViewById(R.id.aqiText);

            addLayout = (RelativeLayout) view.findViewById(R.id.widget_city_tab_add_layout);

            // The whole row reacts to clicks and long clicks; the name area has its own select
            // listener, set during binding.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        /**
         * Restores full opacity when the drag or swipe of this row ends.
         */
        @Override
        public void onItemClear() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.setAlpha(1);
            }
        }

        /**
         * Dims the row to 60 percent opacity while it is being dragged, then reports the start of
         * the drag with the position tag set at bind time.
         */
        @Override
        public void onItemSelected() {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                itemView.setAlpha(0.6f);
            }

            if (listener != null) {
                listener.onStartDrag((int) (itemView.getTag()));
            }
        }

        @Override
        public void onClick(View v) {

            // The position comes from the tag set in onBindViewHolder, which can be stale after
            // moves until the rows are rebound.
            int position = (int) (v.getTag());

            // The size check keeps a stale tag from indexing past the end of the list after a
            // delete.
            if (listener != null && cities.size() > position) {
                CityItem city = cities.get(position);
                listener.onCityClick(city.getCityId(), position);
            }
        }

        /**
         * Returning false leaves the long press unconsumed, so other handlers can still act on it.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * The default city id copied from WeatherPrefs; binding reads it again on each pass.
     */
    private String currentCityId = "";

    /**
     * When true, the first row cannot be dragged and nothing can be dropped onto it.
     */
    private boolean fixedFirst = true;
    private WeatherPrefs cityPrefs;
    private LocationPrefs locationStore;
    /**
     * The id of the located city from LocationPrefs; an empty value or "0" means no location is
     * known.
     */
    private String locationId = "";

    /**
     * Moves rather than swaps: with [A, B, C], calling swapItems(0, 2) removes A to give [B, C],
     * then inserts it at 2 to give [B, C, A].
     */
    private void swapItems(int index1, int index2) {

        if (index1 == index2) {
            return;
        }

        CityItem item = cities.remove(index1);
        cities.add(index2, item);

    }

    /**
     * Clears all stored orders and then writes each row's 1-based position, from 1 to
     * getItemCount(), including the placeholder row when it is present. It must run after dragging
     * for the new order to be kept.
     */
    public void saveOrder() {

        OrderStorage.clearOrders(context);

        for (int i = 0; i < getItemCount(); i++) {
            CityItem item = cities.get(i);
            item.setOrder(i + 1);
            OrderStorage.persistOrder(context, item.getCityId(), i + 1);
        }
    }

    /**
     * Always rebuilds the list as in normal mode, with the placeholder, then refreshes every row.
     */
    public void reload(Context context) {

        loadCities(context, false);
        this.notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows from storage and also refreshes the preference helpers and the location id
     * that binding uses.
     */
    private void loadCities(Context context, boolean editMode) {

        this.locationStore = new LocationPrefs(context);
        cityPrefs = new WeatherPrefs(context);
        if (locationStore != null) {
            locationId = locationStore.getCityId();
        }

        List<CityWeather> cityWeathers = WeatherCityStore.getAllCities(context);

        if (cityWeathers == null) {
            cityWeathers = new ArrayList<CityWeather>();
        }

        // The stored-city count is taken before the placeholder is added, so it never includes it.
        cityCount = cityWeathers.size();

        // Clearing first keeps a reload from adding duplicate rows.
        cities.clear();

        if (cityWeathers.size() > 0) {

            // Only a stored default that is not empty replaces currentCityId; otherwise the
            // previous value stays.
            if (cityPrefs != null && !StringUtils.isEmpty(cityPrefs.getDefaultWeather())) {
                this.currentCityId = cityPrefs.getDefaultWeather();
            }

            for (CityWeather city : cityWeathers) {
                // Every item is built with order 0; real orders are written only by saveOrder.
                CityItem item = createCity(context, 0, city);
                cities.add(item);
            }

        }

        if (!editMode) {

            CityItem item = new CityItem();

            // The placeholder is added only below nine rows, so with eight cities the list holds 9
            // rows, and with nine or more there is no add row.
            if (cities.size() < 9) {
                item.setLabel("添加城市");
                cities.add(item);
            }

        }
    }

    /**
     * The listener is optional for clicks and drag starts, which check for null.
     */
    public void setOnItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles the delete mode by taking out or putting back the trailing placeholder, then rebinds
     * all rows.
     */
    public void setEditMode(boolean editMode) {

        this.editMode = editMode;

        if (editMode) {
            // With nine rows the last one is a city unless its label marks it as the add
            // placeholder, so the label is checked before removing it.
            if (cities.size() == 9) {

                String name = cities.get(8).getLabel();
                if (!StringUtils.isEmpty(name) && name.contains("添加城市")) {
                    cities.remove(cities.size() - 1);
                }

            } else {
                // With fewer than nine rows the last row is taken to be the placeholder added in
                // normal mode and is removed.
                cities.remove(cities.size() - 1);
            }
        } else {
            // Leaving edit mode puts the placeholder back only while there is room, below nine
            // rows.
            if (!editMode && cities.size() < 9) {
                CityItem item = new CityItem();
                item.setLabel("添加城市");
                cities.add(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Turns one stored CityWeather into a display row: name, icon, today's temperature range,
     * current temperature, weather text, AQI, id and location flag.
     */
    private CityItem createCity(Context context, int index, CityWeather city) {

        CityItem item = new CityItem();

        // A located city takes its display name from LocationPrefs instead of from the stored
        // weather record.
        if (city.isLocation()) {
            LocationPrefs store = new LocationPrefs(context);
            item.setCityName(store.getCityCn());
        } else {
            item.setCityName(city.getCityName());
        }
        item.setOrder(index);

        // With no daily forecasts the row only gets the fallback weather text and keeps its
        // default icon and temperatures.
        if (city.getDailyForecasts().size() == 0) {

            item.setWeather(context.getResources().getString(R.string.what_about_weather_faq));

        } else if (city != null) {
            CurrentWeather currentWeather = city.getCurrentWeather();
            if (currentWeather != null && !StringUtils.isEmpty(currentWeather.getWeatherCode())) {

                // The weather code must be an integer string, or Integer.valueOf throws;
                // WeatherIcons maps it to a drawable resource.
                int status = Integer.valueOf(currentWeather.getWeatherCode());
                item.setIconRes(WeatherIcons.getWeatherIcon(status));
            }

            List<DailyForecast> daily = city.getDailyForecasts();
            boolean flag = false;
            // Scans the forecasts for the first one dated today and stops there.
            for (int j = 0; j < daily.size(); j++) {
                DailyForecast dailyForecast = daily.get(j);
                String dateStr = dailyForecast.getDate();
                if (!StringUtils.isEmpty(dateStr) && dateStr.contains("-")) {
                    // A date must split on '-' into at least three parts: year, month and day.
                    String date[] = dateStr.split("-");
                    if (date.length > 2) {

                        Calendar dailyForecastCal = Calendar.getInstance();
                        dailyForecastCal.set(Calendar.YEAR, Integer.parseInt(date[0]));
                        // Calendar months are zero-based, so a month field of 1 becomes 0, which
                        // is Calendar.JANUARY.
                        dailyForecastCal.set(Calendar.MONTH, Integer.parseInt(date[1]) - 1);
                        dailyForecastCal.set(Calendar.DATE, Integer.parseInt(date[2]));
                        // A result of 0 from DateUtils.compareDays marks the forecast as today's;
                        // the range is built as "low ~ high" followed by the degree string.
                        int dayXu = DateUtils.compareDays(dailyForecastCal, Calendar.getInstance());

                        if (dayXu == 0) {
                            // 找到日期相同
                            String temp = dailyForecast.getLowTemp() + " ~ " + dailyForecast.getHighTemp()
                                    + context.getResources().getString(R.string.dus);
                            item.setTempRange(temp);
                            flag = true;
                            break;
                        }
                    }

                }
            }

            // Without a forecast for today the icon is set to -1, which binding treats as "clear
            // the image", overriding any icon taken from the current weather code.
            if (!flag) {
                // 无今日天气 设置空
                item.setWeather(context.getResources().getString(R.string.what_about_weather_faq));
                item.setIconRes(-1);
            }

            // The current conditions are applied last, so their weather text replaces any fallback
            // text set above; the AQI must be an integer string when it is not empty.
            if (currentWeather != null) {
                item.setCurrentTemp(currentWeather.getTemperature() + context.getResources().getString(R.string.dus));
                item.setWeather(currentWeather.getWeatherText());
                if (!StringUtils.isEmpty(currentWeather.getAqi()))
                    item.setAqi(Integer.parseInt(currentWeather.getAqi()));
            }

        }

        // The id and the location flag are set on every path, and binding and deleting rely on
        // them.
        item.setCityId(city.getCityId());

        item.setLocation(city.isLocation());

        return item;
    }

    /**
     * Callbacks the hosting screen supplies for drag starts, order changes and city taps.
     */
    public interface ItemActionListener {

        /**
         * Receives the bind-time position of the row being dragged; the adapter ignores the
         * returned value.
         */
        boolean onStartDrag(int position);

        /**
         * Called with true once a completed drag has changed the order; the adapter ignores the
         * returned value.
         */
        boolean onOrderChanged(boolean changed);

        /**
         * Receives the tapped city's id and its row position.
         */
        void onCityClick(String id, int position);
    }
}
