/*
 * Shows a channel editor that uses cities as channels, held in one flat list shared by the grid
 * adapter and the drag callback. The list holds a header row, the subscribed cities, a second
 * header row, and then the recommended cities, told apart by type 1, 2 and 3. Clicking a
 * recommended item moves it to the end of the subscribed section, and pinning a subscribed item
 * moves it to the top of the recommended section. Leaving edit mode asks the adapter to save the
 * order. initViews must run before loadChannels, because loadChannels uses the recyclerView that
 * initViews finds.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.entities.CityStorage;
import com.taltedex.weather.entities.City;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.ItemDragCallback;

import adapter.CityListAdapter2;

import app.alarm.NewsPrefs;

import java.util.ArrayList;
import java.util.List;

public class NewsTitleManagerActivity extends Activity implements View.OnClickListener, CityListAdapter2.ActionListener {

    protected RecyclerView recyclerView;
    protected CityListAdapter2 adapter;
    protected ItemTouchHelper itemTouchHelper;
    protected TextView editButton;
    /**
     * Single list shared by the adapter and ItemDragCallback, so every insert or remove here must
     * be followed by the matching adapter notify call.
     */
    protected List<City> channels = new ArrayList<>();

    boolean editing = false;

    /**
     * Builds the list in section order, then wires the grid, the adapter and drag support; callers
     * rely on the header rows marking where the sections begin.
     */
    private void loadChannels() {
        City channelEntity = new City();
        channelEntity.setType(1);
        channelEntity.setName("我的频道");
        channelEntity.setSubhead("(按住拖动调整顺序)");
        channels.add(channelEntity);


        List<City> subscribedList = CityStorage.loadCities(this);

        // With no saved subscriptions, falls back to MainActivity.cityList and saves that list
        // right away, so the next load finds it stored.
        if (subscribedList == null || subscribedList.size() == 0) {

            if (subscribedList == null) {
                subscribedList = new ArrayList<>();
            }
            subscribedList.addAll(MainActivity.cityList);
            CityStorage.saveSubscribedCities(this, MainActivity.cityList);
        }

        for (int i=0;i<subscribedList.size();i++) {
            City e = subscribedList.get(i);
            e.setType(2);
            e.setSubscribed(true);
            channels.add(e);
        }

        City channelEntity2 = new City();
        channelEntity2.setType(1);
        channelEntity2.setName("推荐频道");
        channelEntity2.setSubhead("(点击添加更多频道)");
        channels.add(channelEntity2);


        List<City> cityList = CityStorage.loadSavedCities(NewsTitleManagerActivity.this);
        if (cityList != null && cityList.size() > 0) {
            for(int i=0;i<cityList.size();i++){
                City e = cityList.get(i);
                e.setType(3);
                e.setSubscribed(false);
                channels.add(e);
            }
        }

        adapter = new CityListAdapter2(this, channels, this);
        // Five columns; the span lookup below makes a header take all five, so each section starts
        // on a new row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5, GridLayoutManager.VERTICAL, false);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 标题行占满整行
                return channels.get(position).getType() == 1 ? 5 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        ItemTouchHelper.Callback itemTouchHelperCallback = new ItemDragCallback(adapter, channels);
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        editButton = findViewById(R.id.btn_edit);
        recyclerView = findViewById(R.id.recycle_view);
        editButton.setOnClickListener(this);

        // editing starts false, so the label is normally the non-edit one here.
        if (editing) {
            editButton.setText("保存");
        } else {
            editButton.setText("编辑");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_push_out);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_edit:

                // Leaving edit mode is the save point: the adapter writes the current order only
                // on the way out of editing.
                editing = !editing;
                adapter.setEditMode(editing);
                if (editing) {
                    editButton.setText("保存");
                } else {

                    adapter.saveCityOrder(NewsTitleManagerActivity.this);
                    editButton.setText("编辑");
                }
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AppUtils2.applyStatusBarStyleWithView(this,Color.WHITE,true);
        setContentView(R.layout.aty_news_title_manager);
        new NewsPrefs(this);

        initViews();
        loadChannels();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(final int position) {

        City channelEntity = channels.get(position);

        //点击添加到我的频道
        if (channelEntity != null) {

            for (int i = channels.size() - 1; i >= 0; i--) {

                if (channels.get(i).getType() == 1) {

                    // Runs the move only when the header found is not the one at index 0.
                    if(i>0){

                        City entity = channels.remove(position);

                        entity.setType(2);
                        entity.setSubscribed(true);
                        channels.add(i, entity);

                        City lastChannel = channels.get(channels.size()-1);
                        // If nothing is left after the header, the item and the header just
                        // swapped places, so both rows are refreshed; for example [H,A,H,C]
                        // becomes [H,A,C,H] and rows 2 and 3 change.
                        if(lastChannel.getType() == 1) {
                            adapter.notifyItemRangeChanged(i, 2);
                        } else {
                            adapter.notifyItemMoved(position, i);
                            adapter.notifyItemChanged(i);
                        }
                    }

                    return;
                }
            }

        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
        itemTouchHelper.startDrag(vh);
    }

    @Override
    public void onItemPin(int position) {

        City channelEntity = channels.get(position);

        // 我的频道移回推荐频道
        if (channelEntity.isSubscribed()) {

            City entity = channels.remove(position);

            entity.setSubscribed(false);
            entity.setType(3);

            for (int i = channels.size() - 1; i >= 0; i--) {
                if (channels.get(i).getType() == 1) {
                    if(i > 0) {
                        channels.add(i + 1, entity);
                        adapter.notifyItemMoved(position, i + 1);
                        adapter.notifyItemChanged(i + 1);
                    }
                    return;
                }
            }

        }
    }

}
