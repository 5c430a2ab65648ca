/*
 * Shows one channel's news feed in a pull-to-refresh list and mixes native ads from one of two ad
 * SDKs into it. Either refresh edge, or tapping the empty view, calls fetchNews, which sends an
 * encrypted paged request and starts an ad request for the same direction. The response parser
 * turns server JSON into FeedItem rows, moves the first and last paging cursors, and adds the
 * batch at the top or bottom of the shared newsList. Ads and news arrive in either order, so the
 * adsAppended and dataLoaded flags, set anew on each fetch, decide which callback inserts the ads.
 */
package com.taltedex.weather.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taltedex.weather.App;
import com.taltedex.weather.MainActivity;
import com.taltedex.weather.R;
import com.taltedex.weather.entities.FeedItem;
import com.taltedex.weather.entities.ServerUrls;
import com.taltedex.weather.lifeServices.fragment.BaseFragment;
import com.taltedex.weather.task.swipe2refresh.RefreshDirection;
import com.taltedex.weather.task.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.weather.utils.DownloadConfirmHelper;
import com.taltedex.weather.utils.AdUtils;
import com.taltedex.weather.utils.AppUtils2;
import com.taltedex.weather.utils.NetworkUtils;
import com.taltedex.weather.utils.StringUtils;
import com.taltedex.weather.view.AVLoadingIndicatorView;
import com.taltedex.weather.view.InnerRecyclerView;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import ads.AdConfig;
import ads.AdManager;
import adapter.NewsAdapter;
import app.config.AccountInfo;
import app.config.AccountManager;
import app.config.EncryptedRequestTask;
import indicator.IndicatorProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	InnerRecyclerView recyclerView;


	@BindView(R.id.index_update_num_tip)
	TextView updateNumTip;


	LinearLayout emptyView;
	SwipeRefreshLayout refreshLayout;

	/**
	 * Filled from the "id" argument set by newInstance; while it is empty, fetchNews shows the
	 * no-network path and sends no request.
	 */
	String channelId = "";

	Context context;

	NewsAdapter adapter;


	AVLoadingIndicatorView loadingIndicator;

	/**
	 * Set by onRefresh before fetching and cleared by every callback exit, so a second edge
	 * refresh is ignored while one request is running.
	 */
	boolean loading = false;

	List<FeedItem> newsList = new ArrayList<>();

	/**
	 * Paging cursors taken from the oldest and newest items the server has returned so far; both
	 * pairs go into every request once set, and the server gets the edge through the direction
	 * parameter.
	 */
	String lastNewsId = "";
	long lastPubTime = 0;

	String firstNewsId = "";
	long firstPubTime = 0;

	/**
	 * Sent as the length parameter of each request.
	 */
	int pageLength = 20;

	LinearLayoutManager layoutManager;
	ImageView backToTopButton;

	private Handler handler = new Handler(Looper.getMainLooper());


	/**
	 * Picked at random once per view creation from the activity's ad list; a null value means no
	 * ads are requested.
	 */
	AdConfig channelInfo;

	View rootView;

	NativeUnifiedAD gdtAdNative;

	/**
	 * Starts an asynchronous ad request for the SDK named by channelInfo.platform; a platform
	 * value that matches neither string loads nothing.
	 */
	private void loadAds(RefreshDirection direction) {

		if (adFree) {
			return;
		}

		// Clearing the pending lists keeps the previous fetch's ads from being inserted again when
		// this fetch's news arrives before the new ads.
		gdtAds = null;
		ttAds = null;

		if (channelInfo == null) {
			return;
		}

		if ("广点通".equals(channelInfo.platform)) {
			loadGdtAd(channelInfo, direction);
		} else if ("穿山甲".equals(channelInfo.platform)) {
			loadTtAd(channelInfo, direction);
		}

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// The inflated view is kept across view recreation, so it is detached from its old parent
		// first; adding a view that still has a parent throws IllegalStateException.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.fragment_news_item, container, false);

		ButterKnife.bind(this, rootView);


		if (getArguments() != null) {
			channelId = getArguments().getString("id");
		}

		if (MainActivity.videoAdList != null && MainActivity.videoAdList.size() > 0) {
			channelInfo = AdUtils.pickRandomAd(MainActivity.videoAdList);
		}


		// Ads are skipped when a logged-in account's parseRegisterTime value lies after the
		// current time; a logged-out user always gets ads.
		adFree = false;
		AccountManager accountManager = new AccountManager(getContext());
		if (accountManager.isLoggedIn(getContext())) {
			AccountInfo accountInfo = accountManager.getAccountInfo();
			long date = accountInfo.parseRegisterTime();
			long now = System.currentTimeMillis();
			if (date > now) {
				adFree = true;
			}
		}

		loadingIndicator = rootView.findViewById(R.id.ai_loading);
		loadingIndicator.setIndicator(new IndicatorProvider());

		// The indicator stays stopped until fetchNews starts it for a load into an empty list.
		loadingIndicator.stop();

		refreshLayout = rootView.findViewById(R.id.layout_refresh);

		// Both edges can refresh, and onRefresh gets the edge so fetchNews can page forward or
		// back.
		refreshLayout.setDirection(RefreshDirection.BOTH);
		refreshLayout.setColorSchemeColors(getContext().getResources().getColor(
				R.color.colorAccent), getContext().getResources().getColor(
				R.color.colorAccent));

		refreshLayout.setOnRefreshListener(this);


		layoutManager = new LinearLayoutManager(getContext());


		recyclerView = rootView.findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(scrollListener);

		backToTopButton = rootView.findViewById(R.id.button_back_to_top);

		backToTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollToPosition(recyclerView, 0);
			}
		});


		adapter = new NewsAdapter(getContext(), newsList);
		recyclerView.setAdapter(adapter);

		emptyView = rootView.findViewById(R.id.empty_view);
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is cleared first so fetchNews shows the loading indicator for this
				// retry.
				loading = false;
				fetchNews(RefreshDirection.BOTTOM);
			}
		});


		return rootView;
	}


	/**
	 * The pending lists hold only the latest fetch's ads, waiting for insertion, while the loaded
	 * lists build up every ad ever received so onDestroy can release them.
	 */
	List<NativeUnifiedADData> gdtAds = null;
	List<TTNativeExpressAd> ttAds = null;
	private final List<NativeUnifiedADData> loadedGdtAds = new ArrayList<>();
	private final List<TTNativeExpressAd> loadedTtAds = new ArrayList<>();

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Every ad from every fetch is destroyed here, including ads already scrolled out or
		// replaced.
		if (loadedGdtAds != null) {
			for (NativeUnifiedADData ad : loadedGdtAds) {
				if (ad != null) {
					ad.destroy();
				}
			}
		}

		if (loadedTtAds != null) {
			for (TTNativeExpressAd ad : loadedTtAds) {
				if (ad != null) {
					ad.destroy();
				}
			}
		}

	}

	/**
	 * Used for lazy first loads: it fetches only while the feed holds no items.
	 */
	@Override
	public void loadIfEmpty() {

		if (newsList == null || newsList.size() == 0) {
			fetchNews(RefreshDirection.BOTTOM);
		}

	}

	/**
	 * The channel id passes through the arguments Bundle, so it is still there when the system
	 * recreates the fragment.
	 */
	public static NewsItemFragment newInstance(String id) {
		NewsItemFragment f = new NewsItemFragment();

		Bundle args = new Bundle();
		args.putString("id", id);
		f.setArguments(args);

		return f;
	}


	private TTAdNative ttAdNative;

	/**
	 * Sets up the TT SDK with the channel's app id and asks for three express ads, one for each
	 * insertion slot.
	 */
	private void loadTtAd(AdConfig channelInfo, RefreshDirection direction) {
		if (context == null) {
			return;
		}

		AdManager.init(App.getAppContext(), channelInfo.appId);
		ttAdNative = AdManager.getAdManager().createAdNative(App.getAppContext());
		AdManager.getAdManager().requestPermissionIfNecessary(context);

		// Screen width in pixels divided by density gives the width in dp; 5 dp on each side is
		// then subtracted, so a 360 dp screen asks for 350 dp wide ads, with height passed as 0.
		float density = AppUtils2.getDensity(context);
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(channelInfo.asId)
				.setExpressViewAcceptedSize(AppUtils2.getScreenWidth(context) / density - 5 * 2, 0) //期望模板广告view的size,单位dp
				.setAdCount(3) //请求3条广告
				.build();
		//调用feed广告异步请求接口
		ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int i, String s) {

			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				if (list == null || list.isEmpty()) {
					return;
				}

				ttAds = list;
				loadedTtAds.addAll(list);

				// Ads are inserted here only when news has already arrived for this fetch and
				// onSuccess has not already inserted ads.
				if (!adsAppended && dataLoaded) {
					addTtAds(list, direction);

				}

			}
		});


	}

	/**
	 * Same flow as loadTtAd but for the GDT SDK: it sets up with the app id, then loads three
	 * unified native ads.
	 */
	private void loadGdtAd(AdConfig channelInfo, RefreshDirection direction) {

		if (context == null) {
			return;
		}

		GDTADManager.getInstance().initWith(context, channelInfo.appId);
		gdtAdNative = new NativeUnifiedAD(context, channelInfo.asId,
				new NativeADUnifiedListener() {
					@Override
					public void onADLoaded(List<NativeUnifiedADData> list) {
						// A null list is ignored, and an empty list is ignored while the context
						// is still set.
						if (list == null || (list.isEmpty() && context != null)) {
							return;
						}

						gdtAds = list;
						loadedGdtAds.addAll(list);

						if (!adsAppended && dataLoaded) {
							addGdtAds(gdtAds, direction);
						}

					}

					@Override
					public void onNoAD(AdError adError) {
					}
				});
		//加载3条广告。

		gdtAdNative.loadData(3);
	}

	/**
	 * Each ad goes after MainActivity.newsFirstCount leading items and then every newsGap items,
	 * and the extra i adds one for each ad already inserted. With newsFirstCount 3 and newsGap 5
	 * the ads land at 3, 9 and 15, past bottomOffset for bottom loads.
	 */
	private void addGdtAds(List<NativeUnifiedADData> list, RefreshDirection direction) {

		for (int i = 0; i < list.size(); i++) {
			NativeUnifiedADData ad = list.get(i);
			if (ad == null) {
				continue;
			}

			if (DownloadConfirmHelper.useConfirmListener) {
				ad.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
			}

			final FeedItem adItem = new FeedItem();
			adItem.setUnifiedAd(ad);

			// A bottom load counts from bottomOffset, the item count before the new batch, so ads
			// go inside the new page; a top load counts from index 0, where the batch was
			// prepended.
			if (direction == RefreshDirection.BOTTOM) {
				adapter.insertItem(adItem, bottomOffset + MainActivity.newsGap * i + MainActivity.newsFirstCount + i);
			} else {
				adapter.insertItem(adItem, MainActivity.newsGap * i + MainActivity.newsFirstCount + i);
			}

			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Uses the same position rule as addGdtAds, then sets a listener and renders each express ad
	 * after it has been inserted.
	 */
	private void addTtAds(List<TTNativeExpressAd> list, RefreshDirection direction) {

		for (int i = 0; i < list.size(); i++) {
			TTNativeExpressAd ad = list.get(i);
			if (ad == null) {
				continue;
			}

			final FeedItem adItem = new FeedItem();
			adItem.setExpressAd(ad);

			if (direction == RefreshDirection.BOTTOM) {
				adapter.insertItem(adItem, bottomOffset + MainActivity.newsGap * i + MainActivity.newsFirstCount + i);
			} else {
				adapter.insertItem(adItem, MainActivity.newsGap * i + MainActivity.newsFirstCount + i);
			}
			adapter.notifyDataSetChanged();

			com.bytedance.sdk.openadsdk.TTNativeExpressAd expressAd = ad;
			expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
				@Override
				public void onAdClicked(View view, int type) {

				}

				@Override
				public void onAdShow(View view, int type) {

				}

				@Override
				public void onRenderFail(View view, String msg, int code) {
					System.out.println("@@@@@ 穿山甲onRenderFail " + msg + " code:" + code);
				}

				@Override
				public void onRenderSuccess(View view, float width, float height) {

				}
			});
			ad.render();

		}
	}

	/**
	 * Builds the query string, starts ad loading, and runs the encrypted request; every exit path
	 * clears the loading flag and stops the refresh spinner. Both edge refreshes and the bottom
	 * loads from the empty view and loadIfEmpty go through here.
	 */
	private void fetchNews(final RefreshDirection direction) {

		emptyView.setVisibility(View.GONE);
		if (context == null) {
			loading = false;
			refreshLayout.setRefreshing(false);
			return;

		}

		// An empty channelId gets the same toast as having no network.
		if (!NetworkUtils.isNetworkAvailable(context)
				|| StringUtils.isEmpty(channelId)) {
			if (newsList == null || newsList.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
			loading = false;
			refreshLayout.setRefreshing(false);
			Toast.makeText(context, getActivity().getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
			return;
		}

		// The full-screen indicator is shown only for a load into an empty list that is not a pull
		// refresh, because onRefresh sets loading beforehand.
		if (!loading
				&& (newsList == null || newsList.size() == 0)) {
			loadingIndicator.start();
			loadingIndicator.setVisibility(View.VISIBLE);
		}

		StringBuilder builder = new StringBuilder();
		builder.append("channelId=").append(channelId).append("&");
		builder.append("length=").append(pageLength);

		// The logged-in account's getNotice value is sent as access_token.
		if (AccountManager.isLoggedIn(this.context)) {
			AccountManager manager = new AccountManager(this.context);
			AccountInfo accountInfo = manager.getAccountInfo();
			builder.append("&access_token=").append(accountInfo.getNotice());
		}

		if (!StringUtils.isEmpty(lastNewsId)) {
			builder.append("&lastNewsId=").append(lastNewsId).
					append("&lastPubTime=").append(lastPubTime);
		}
		if (!StringUtils.isEmpty(firstNewsId)) {
			builder.append("&firstNewsId=").append(firstNewsId).
					append("&firstPubTime=").append(firstPubTime);
		}

		// Direction 1 asks for the page after lastNewsId, and direction 2 is sent for the top
		// edge.
		if (direction == RefreshDirection.BOTTOM) {
			builder.append("&direction=").append(1);
		} else {
			builder.append("&direction=").append(2);
		}


		// Both flags are reset before the ads are requested so that a fast ad callback cannot see
		// the previous fetch's dataLoaded value.
		adsAppended = false;
		dataLoaded = false;
		loadAds(direction);

		new EncryptedRequestTask(context, new EncryptedRequestTask.Callback() {


			@Override
			public void onSuccess(String result) {

				loading = false;
				refreshLayout.setRefreshing(false);
				if (loadingIndicator != null) {
					loadingIndicator.stop();
					loadingIndicator.setVisibility(View.GONE);
				}


				if (!StringUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A status field other than 200 marks a server error; any response without
						// code 0 also falls through to the empty-view check below.
						if (jsonObject.has("status")) {
							//错误信息
							if (jsonObject.optInt("status") != 200) {
								if (newsList == null || newsList.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								}
								return;
							}
						}

						if (jsonObject.has("code")
								&& jsonObject.getInt("code") == 0) {

							String data = jsonObject.optString("data");
							if (StringUtils.isEmpty(data)) {
								if (newsList == null || newsList.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								}
								return;
							}

							JSONArray array = new JSONArray(data);
							int arrayLength = array.length();

							// An empty array means the cursors have reached the end; the feed
							// stays as it is and a toast says there is nothing more.
							if (arrayLength == 0) {
								if (newsList == null || newsList.size() == 0) {
									emptyView.setVisibility(View.VISIBLE);
								}


								Toast.makeText(context, "暂无更多数据", Toast.LENGTH_LONG).show();
								return;
							}

							List<FeedItem> serverNewsList = new ArrayList<>();

							for (int i = 0; i < arrayLength; i++) {
								JSONObject object = array.getJSONObject(i);
								FeedItem newsItem = new FeedItem();
								// The server id is stored with setTitle and read back with
								// getTitle as the cursor id; messageType goes to desc and the
								// title to link, which the filter below checks.
								newsItem.setTitle(object.optString("id"));
								newsItem.report(object.optString("channelId"));

								newsItem.setDesc(object.optString("messageType"));

								newsItem.setLink(object.optString("title"));
								newsItem.setSource(object.optString("summary"));
								newsItem.setImage(object.optString("content"));
								newsItem.setLabel(object.optString("shareLink"));
								// publishTime, tags, imageDTOList and layouts are read with strict
								// getters, so one missing field throws JSONException and drops the
								// whole batch.
								newsItem.setTime(object.getLong("publishTime"));

								JSONArray tagsArray = object.getJSONArray("tags");
								for (int j = 0; j < tagsArray.length(); j++) {
									newsItem.getTags().add(tagsArray.getString(j));
								}

								JSONArray eventsArray = object.getJSONArray("imageDTOList");


								for (int j = 0; j < eventsArray.length(); j++) {
									JSONObject eventObject = eventsArray.getJSONObject(j);
									FeedItem.Event event = new FeedItem.Event();
									// The string image fields go through the String overloads of
									// onStart, onError and onEnd, then the int fields through the
									// int overloads, in the same key, url and src order.
									event.onStart(eventObject.optString("key"));
									event.onError(eventObject.optString("url"));
									event.onEnd(eventObject.optString("src"));
									event.onStart(eventObject.optInt("gifStatus"));
									event.onError(eventObject.optInt("width"));
									event.onEnd(eventObject.optInt("height"));

									newsItem.getEvents().add(event);
								}


								JSONArray groupArray = object.getJSONArray("layouts");

								for (int j = 0; j < groupArray.length(); j++) {
									JSONObject groupObject = groupArray.getJSONObject(j);
									FeedItem.Group group = new FeedItem.Group();
									group.setTitle(groupObject.optString("layoutType"));

									if (groupObject.has("images")) {
										JSONArray imagesArray = groupObject.getJSONArray("images");
										for (int k = 0; k < imagesArray.length(); k++) {
											JSONObject detailObject = imagesArray.getJSONObject(k);
											FeedItem.Detail detail = new FeedItem.Detail();
											detail.setHint(detailObject.optString("url"));
											detail.setValue(detailObject.optString("src"));
											// gifStatus is required here, while the other image
											// fields fall back to optInt's default.
											detail.setRank(detailObject.getInt("gifStatus"));
											detail.setOffset(detailObject.optInt("width"));
											detail.setCount(detailObject.optInt("height"));

											group.getDetails().add(detail);
										}
									}
									newsItem.getGroups().add(group);

								}

								//记录第一条数据
								if (i == 0 && newsItem.getTime() > firstPubTime) {
									firstNewsId = newsItem.getTitle();
									firstPubTime = newsItem.getTime();
								}

								//记录最后一条数据
								if (i == arrayLength - 1) {
									// The oldest cursor starts from 0 and then moves only
									// backward. Both cursors are updated before filtering, so an
									// item dropped by the filter still moves them.
									if (lastPubTime == 0 || lastPubTime > newsItem.getTime()) {
										lastNewsId = newsItem.getTitle();
										lastPubTime = newsItem.getTime();
									}
								}


								//只保留有链接的新闻
								if (!StringUtils.isEmpty(newsItem.getDesc())
										&& newsItem.getDesc().equals("NEWS") && !StringUtils.isEmpty(newsItem.getLink())) {
									serverNewsList.add(newsItem);
								}
							}

							if (serverNewsList.size() > 0) {

								dataLoaded = true;
								// Read before the batch is added, so bottom-load ad positions
								// count from the start of the new page.
								bottomOffset = adapter.getItemCount();


								int tipNum = serverNewsList.size();
								updateNumTip.setVisibility(View.VISIBLE);
								updateNumTip.setText("为您更新了" + tipNum + "条内容");

								// Shows the update count for one second, then hides it.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										updateNumTip.setVisibility(View.GONE);
									}
								}, 1000);

								int initSize = newsList.size();

								if (direction == RefreshDirection.BOTTOM) {
									newsList.addAll(serverNewsList);
									adapter.notifyDataSetChanged();
								} else {
									// The batch is reversed before it is added at index 0, so its
									// first item ends up directly above the old top item.
									Collections.reverse(serverNewsList);
									newsList.addAll(0, serverNewsList);
									adapter.notifyDataSetChanged();
								}

								// This path covers ads that arrived before the news; adsAppended
								// stops the ad callbacks from inserting them a second time.
								if (gdtAds != null && gdtAds.size() > 0) {
									adsAppended = true;
									addGdtAds(gdtAds, direction);
								}

								if (ttAds != null && ttAds.size() > 0) {
									adsAppended = true;
									addTtAds(ttAds, direction);
								}



							}
						}
					} catch (JSONException e) {
						// A parse failure skips the rest of the batch, and the empty view below is
						// shown if nothing has loaded yet.
						e.printStackTrace();
					}

					if (newsList == null || newsList.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public void onFailure() {
				loading = false;
				if (refreshLayout != null) {
					refreshLayout.setRefreshing(false);
				}
				if (loadingIndicator != null) {
					loadingIndicator.stop();
					loadingIndicator.setVisibility(View.GONE);
				}
				if (newsList == null || newsList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				}

				if (context != null) {
					Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
				}


			}
		}).execute(ServerUrls.channelNewsUrl, builder.toString());
	}

	@Override
	public void onRefresh(RefreshDirection direction) {

		// Edge refreshes are ignored unless the activity's static tabLayoutHidden flag is true.
		if (!MainActivity.tabLayoutHidden) {
			return;
		}


		//避免刷新和增量加载同时进行
		if (loading) {
			return;
		}

		refreshLayout.setRefreshing(true);

		boolean isNetworkAvailable = true;

		if (context != null) {
			isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
		}

		if (!isNetworkAvailable) {
			Toast.makeText(context, getActivity().getResources().getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
			refreshLayout.setRefreshing(false);
			return;
		}

		// Set before fetchNews so that it skips the full-screen indicator and a second refresh is
		// blocked.
		loading = true;
		fetchNews(direction);
	}

	RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);


		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			//上拉 dy > 0
			//下拉 dy < 0


			if (layoutManager.findFirstVisibleItemPosition() > 0) {
				backToTopButton.setVisibility(View.VISIBLE);
			} else {
				backToTopButton.setVisibility(View.GONE);
			}


		}
	};

	/**
	 * Per-fetch handshake between the news callback and the ad callbacks; fetchNews resets both to
	 * false.
	 */
	boolean adsAppended = false;
	boolean dataLoaded = false;
	/***
	 有没有去广告的权益
	 */
	boolean adFree = false;

	/**
	 * Compares the target with the visible child range: a target outside it uses
	 * smoothScrollToPosition, and one already on screen is scrolled by its child's top offset.
	 */
	private void scrollToPosition(RecyclerView recyclerView, int position) {

		// 获取第一个可见的子项位置
		int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));

		// 获取最后一个可见的子项位置
		int lastVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

		if (position < firstVisibleItemPosition) {
			recyclerView.smoothScrollToPosition(position);

		} else if (position > lastVisibleItemPosition) {
			// 滚动到指定位置
			recyclerView.smoothScrollToPosition(position);
		} else {
			// 计算相对位置
			int relativePosition  = position - firstVisibleItemPosition;
			// With row 0 visible and its top at -120 px, this scrolls by -120 so that row 0 ends
			// flush with the top.
			if (relativePosition >= 0 && relativePosition < recyclerView.getChildCount()) {
				// 滚动到指定位置
				recyclerView.smoothScrollBy(0, recyclerView.getChildAt(relativePosition).getTop());
			}
		}
	}

	/**
	 * Set on each successful batch that keeps at least one item, and read only by the ad insertion
	 * methods.
	 */
	int bottomOffset = 0;

}
