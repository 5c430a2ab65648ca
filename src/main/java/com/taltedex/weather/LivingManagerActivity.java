/*
 * Lets the user choose and order the living indexes to show, starting from today's indicators
 * passed in the todaySuggests extra and a saved JSON layout in AppSettings. setupLists merges the
 * two into a drag-reorderable subscribed grid and an unsubscribed grid. The adapters call back
 * addItem, removeItem and startDrag to change the lists. Confirming needs at least three
 * subscribed items; it then stores both lists as JSON, broadcasts an update action and closes.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import preferences.AppSettings;

import com.taltedex.weather.adapter.LivingManagerAdapter;
import com.taltedex.weather.entities.CurrentWeather;
import com.taltedex.weather.entities.LivingItem;
import com.taltedex.weather.entities.LivingItemTouchCallback;
import com.taltedex.weather.utils.MyUtils;
import com.taltedex.weather.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 	生活指数管理界面
 */
public class LivingManagerActivity extends Activity implements LivingManagerAdapter.LivingActionListener {

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	@BindView(R.id.unsubhead_title)
	RelativeLayout unsubheadTitle;
	@BindView(R.id.unsub_recycler_view)
	RecyclerView unSubRecyclerView;

	ItemTouchHelper itemTouchHelper;

	/**
	 * Today's indicators, the only source of current names and values; they are restored from
	 * saved state when the intent lacks them.
	 */
	ArrayList<CurrentWeather.LivingIndexItem> todaySuggests;

	LivingManagerAdapter subscribedAdapter;
	LivingManagerAdapter unsubscribedAdapter;

	/**
	 * Backing lists shared with the adapters and with the drag callback, so changes made here are
	 * what the grids show.
	 */
	List<LivingItem> subscribedItems = new ArrayList<>();
	List<LivingItem> unsubscribedItems = new ArrayList<>();

	AppSettings settings;

	List<LivingItem> cachedItems = new ArrayList<>();

	private void setupLists() {

		// settings is created before the early return so saving can still reach it; with no
		// suggestions, neither adapter is built.
		settings = new AppSettings(this);

		if (todaySuggests == null || todaySuggests.size() == 0) {
			return;
		}

		List<LivingItem> subscribedSavedItems = new ArrayList<>();
		cachedItems.clear();
		ArrayList<CurrentWeather.LivingIndexItem> todaySuggestTmps = new ArrayList<>();
		todaySuggestTmps.addAll(todaySuggests);
		// 读缓存配置
		String savedLivingItemsText = settings.getSavedLivingItems();
		if (!StringUtils.isEmpty(savedLivingItemsText)) {
			Gson gson = new Gson();
			// Each saved item takes the first of today's indicators whose name contains the saved
			// name with 指数 removed. It takes that indicator's current name and value and keeps its
			// own subscribed flag; saved items with no match are dropped.
			List<LivingItem> livingItems = gson.fromJson(savedLivingItemsText, new TypeToken<List<LivingItem>>() {
			}.getType());
			for (int i = 0; i < livingItems.size(); i++) {
				LivingItem item = livingItems.get(i);
				for (CurrentWeather.LivingIndexItem indicator: todaySuggestTmps) {
					if (indicator.getName().contains(item.name.replace("指数",""))) {
						item.name = indicator.getName();
						item.value = indicator.getValue();
						if (item.subscribed) {
							subscribedSavedItems.add(item);
						} else {
							unsubscribedItems.add(item);
						}
						// Removing the match lets each indicator claim only one saved item, and
						// the break leaves the loop before the changed list is iterated again.
						todaySuggestTmps.remove(indicator);
						break;
					}
				}
			}
		}

		// Indicators that no saved item matched count as new and subscribed, and they go before
		// the saved subscribed items. For example, saved [A subscribed, B not] with today [A, B,
		// C] gives subscribed [C, A] and unsubscribed [B].
		subscribedItems.clear();
		if (todaySuggestTmps.size() > 0) {
			for (int i = 0; i < todaySuggestTmps.size(); i++) {
				CurrentWeather.LivingIndexItem indicator = todaySuggestTmps.get(i);
				LivingItem item = new LivingItem();
				item.name = indicator.getName();
				item.value = indicator.getValue();
				item.subscribed = true;
				subscribedItems.add(item);
			}
		}
		if (subscribedSavedItems.size() > 0) {
			subscribedItems.addAll(subscribedSavedItems);
		}

		subscribedAdapter = new LivingManagerAdapter(this, subscribedItems, this);
		// Both grids use three columns; only the subscribed grid gets an ItemTouchHelper, whose
		// callback works on the same list as its adapter.
		GridLayoutManager manager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		recyclerView.setNestedScrollingEnabled(false);
      recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(subscribedAdapter);
		itemTouchHelper = new ItemTouchHelper(new LivingItemTouchCallback(subscribedAdapter, subscribedItems));
		itemTouchHelper.attachToRecyclerView(recyclerView);

		unsubscribedAdapter = new LivingManagerAdapter(this, unsubscribedItems, this);
		GridLayoutManager manager2 = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
		unSubRecyclerView.setLayoutManager(manager2);
		unSubRecyclerView.setNestedScrollingEnabled(false);
      unSubRecyclerView.setHasFixedSize(true);
		unSubRecyclerView.setAdapter(unsubscribedAdapter);
      if(unsubscribedItems != null && unsubscribedItems.size() > 0){
		   unsubheadTitle.setVisibility(View.VISIBLE);
		   unSubRecyclerView.setVisibility(View.VISIBLE);
      }else {
		   unsubheadTitle.setVisibility(View.GONE);
		   unSubRecyclerView.setVisibility(View.GONE);
      }
	}

	private void saveLivingItems() {
		// With fewer than three subscribed items, a toast is shown and the screen stays open
		// without saving.
		if(subscribedItems == null || subscribedItems.size() < 3){
			Toast.makeText(this, "至少保留3个生活指数", Toast.LENGTH_LONG).show();
			return;
		}

		// Subscribed items come first, then unsubscribed ones, each keeping its subscribed flag,
		// which setupLists uses to split them again on reload.
		List<LivingItem> tmpList = new ArrayList<>();
		for (int i=0; i<subscribedItems.size(); i++) {
			tmpList.add(subscribedItems.get(i));
		}
		if(unsubscribedItems != null && unsubscribedItems.size() > 0){
			for (int i=0; i<unsubscribedItems.size(); i++) {
				tmpList.add(unsubscribedItems.get(i));
			}
		}

		// HTML escaping is disabled, so characters such as < and = stay literal in the stored
		// JSON.
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.enableComplexMapKeySerialization()
				.disableHtmlEscaping()
				.create();
		
		String livingItemsText = gson.toJson(tmpList);

		settings.setSavedLivingItems(livingItemsText);

		//通知刷新生活指数
		sendBroadcast(new Intent("com.taltedex.weather.update.living"));

		onBackPressed();
	}

	@Override
	public void startDrag(RecyclerView.ViewHolder viewHolder) {
		itemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void addItem(int position) {
		// Positions outside the list are ignored; otherwise the item changes list and flag, and
		// both adapters redraw in full.
		if (unsubscribedItems.size() > position) {
			LivingItem item = unsubscribedItems.remove(position);
			item.subscribed = true;
			subscribedItems.add(item);
			subscribedAdapter.notifyDataSetChanged();
			unsubscribedAdapter.notifyDataSetChanged();

			// The unsubscribed section is hidden once it empties, and removeItem shows it
			// again.
			if(unsubscribedItems != null && unsubscribedItems.size() == 0){
				unsubheadTitle.setVisibility(View.GONE);
				unSubRecyclerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void removeItem(int position) {
		if (subscribedItems.size() > position) {
			LivingItem item = subscribedItems.remove(position);
			item.subscribed = false;
			unsubscribedItems.add(item);
			unsubscribedAdapter.notifyDataSetChanged();
			subscribedAdapter.notifyDataSetChanged();

			if(unsubscribedItems != null && unsubscribedItems.size() > 0){
				unsubheadTitle.setVisibility(View.VISIBLE);
				unSubRecyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnClick ({R.id.iv_back, R.id.iv_confirm})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.iv_confirm:
				saveLivingItems();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyUtils.setStatusBarStyle(this, 0, false);

		setContentView(R.layout.living_manager);

		ButterKnife.bind(this);

		// Extras are cleared after reading; on recreation, saved state fills todaySuggests only
		// when the extras gave none.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			todaySuggests = (ArrayList<CurrentWeather.LivingIndexItem>)extras.getSerializable("todaySuggests");
			extras.clear();
		}
		if (savedInstanceState != null && (todaySuggests == null || todaySuggests.size() == 0)) {
			todaySuggests = (ArrayList<CurrentWeather.LivingIndexItem>) savedInstanceState.getSerializable("todaySuggests");
		}

		setupLists();
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		// Today's indicators are saved so setupLists can rebuild both grids after recreation.
		outState.putSerializable("todaySuggests", todaySuggests);
	}

}
