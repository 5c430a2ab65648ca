/*
 * Shows a ranked list of air-quality entries passed in through the intent and scrolls near the
 * caller's own city. onCreate reads the "aqiRankings" list and the "rank" extra, then builds the
 * RecyclerView with an AqiListAdapter in initViews. Only after that does it call scrollToRank,
 * which needs the layout manager and buttons to exist. A scroll listener shows a back-to-top
 * button past row 25 and finishes any deferred scroll that scrollToPosition started. The sort
 * button, shown only when a list arrived, flips between ascending and descending rank and resorts
 * the list in place.
 */
package com.taltedex.weather;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltedex.weather.entities.WeatherCityInfo;
import com.taltedex.weather.utils.AppUtils2;

import adapter.AqiListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AqiRankingActivity extends Activity{

	private RecyclerView rankingList;
	private ImageView backToTopBtn;
	ImageView sortBtn;

	private AqiListAdapter rankingAdapter;

	LinearLayoutManager layoutManager;

	/**
	 * aqi排名状态
	 */
	int rank;

	/**
	 * 排名信息
	 */
	List<WeatherCityInfo> rankings = new ArrayList<>();

	boolean ascending = true;

	/**
	 * Set by scrollToPosition when the target lies past the last child; the scroll listener clears
	 * it at the next idle state and retries with pendingPosition.
	 */
	private boolean pendingScroll;//目标项是否在最后一个可见项之后

	private int pendingPosition;//记录目标项位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppUtils2.setStatusBarColor(this, Color.TRANSPARENT);
		setContentView(R.layout.aqi_ranking);
		// The cast is unchecked. A missing extra leaves rankings null, which scrollToRank and
		// sortRankings test for.
		rankings = (List<WeatherCityInfo>) getIntent().getSerializableExtra("aqiRankings");
		rank = getIntent().getIntExtra("rank", -1);
		initViews();
		scrollToRank(rankings);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化页面ui
	 */
	private void initViews() {
		rankingAdapter = new AqiListAdapter(this, rankings, rank);
		layoutManager = new LinearLayoutManager(this);
		backToTopBtn = (ImageView)findViewById(R.id.backToTopBtn);
		rankingList = (RecyclerView)findViewById(R.id.recycler_view);
		rankingList.setHasFixedSize(true);
		rankingList.setAdapter(rankingAdapter);
		rankingList.setLayoutManager(layoutManager);
		rankingList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == recyclerView.SCROLL_STATE_IDLE) {
					int position = layoutManager.findFirstVisibleItemPosition();
					// Checked only once scrolling stops. A first visible index of 26 shows the
					// button, and 25 or less hides it.
					if (position > 25) {
						backToTopBtn.setVisibility(View.VISIBLE);
					} else {
						backToTopBtn.setVisibility(View.GONE);
					}
				}
				// Second step of a deferred scroll: once smoothScrollToPosition has settled, the
				// target is an attached child and scrollToPosition can align it to the top.
				if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
					pendingScroll = false;
					scrollToPosition(rankingList, pendingPosition);
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}
		});
		//点击返回顶部
		backToTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToTopBtn.setVisibility(View.GONE);
				layoutManager.scrollToPositionWithOffset(0, 0);
			}
		});
		//返回
		((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});
		//排序
		sortBtn = (ImageView)findViewById(R.id.sort_btn);
		// Hidden until scrollToRank finds a non-null list, so sorting is offered only when there
		// is data.
		sortBtn.setVisibility(View.GONE);
		sortBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ascending = !ascending;
				toggleSort(ascending);
				// After resorting, the list jumps to row 0, so the back-to-top button is hidden as
				// well.
				layoutManager.scrollToPositionWithOffset(0, 0);
				backToTopBtn.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 滑动到顶栏城市的位置
	 */
	private void scrollToRank(List<WeatherCityInfo> rankings) {
		if (rankings != null) {
			sortBtn.setVisibility(View.VISIBLE);
			// Places the caller's city about five rows below the top. For example, rank 30 scrolls
			// to position 25 and, being above 25, shows back-to-top. A rank of 5 or less,
			// including the -1 default, or a rank-5 beyond the list, leaves the list at the top.
			if (rank > 5 && rank - 5 < rankings.size()) {
				layoutManager.scrollToPositionWithOffset(rank - 5, 0);
				if (rank > 25) {
					backToTopBtn.setVisibility(View.VISIBLE);
				} else {
					backToTopBtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 点击排序按钮
	 */
	private void toggleSort(boolean ascending) {
		sortRankings(rankings, false, ascending);
		rankingAdapter.notifyDataSetChanged();
	}

	/**
	 * 排序
	 */
	private void sortRankings(List<WeatherCityInfo> data, final  boolean byStatus, final boolean ascending) {
		// Sorts in place. A null list is ignored, and a one-element list returns early since there
		// is nothing to reorder.
		if (data != null) {
			if (data.size() == 1) {
				return;
			}
			Collections.sort(data, new Comparator<WeatherCityInfo>() {
				@Override
				public int compare(WeatherCityInfo data1, WeatherCityInfo data2) {
					// A pair with a null entry compares as equal (0).
					if (data1 != null && data2 != null) {
						// The byStatus branch orders by aqi ascending only, whatever the value of
						// ascending.
						if (byStatus) {
							long s1 = data1.aqi;
							long s2 = data2.aqi;
							long comp = s1 - s2;
							if (comp > 0) {
								return 1;
							} else if (comp < 0){
								return -1;
							} else {
								return 0;
							}
						} else {
							long r1 = data1.rank;
							long r2 = data2.rank;
							if (ascending) {
								long comp = r1 - r2;
								if (comp > 0) {
									return 1;
								} else if (comp < 0){
									return -1;
								} else {
									return 0;
								}
							} else {
								// Descending order negates the ascending result. Ranks 3 and 7
								// give -1 when ascending but 1 here, so 7 comes first.
								long comp = r1 - r2;
								if (comp > 0) {
									return -1;
								} else if (comp < 0){
									return 1;
								} else {
									return 0;
								}
							}
						}
					}
					return 0;
				}
			});
		}
	}

	/**
	 * 滑动到指定位置
	 */
	private void scrollToPosition(RecyclerView recyclerView, int position) {
		// The positions of the first and last attached children; how the target is handled depends
		// on where it falls relative to this window.
		int firstVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
		int lastVisibleItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

		// Above the window, smoothScrollToPosition brings the target to the top edge. Inside the
		// window, scrolling by the child's top offset aligns it to the top: target 12 with first
		// visible 10 scrolls by the top of child 2. Below the window, smoothScrollToPosition only
		// brings it to the bottom edge, so the position is saved and the listener finishes the
		// alignment.
		if(position < firstVisibleItemPosition) {
			recyclerView.smoothScrollToPosition(position);
		}else if(position <= lastVisibleItemPosition) {
			int movePosition = position - firstVisibleItemPosition;
			if(movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
				int top = recyclerView.getChildAt(movePosition).getTop();
				recyclerView.smoothScrollBy(0, top);
			}
		}else {
			recyclerView.smoothScrollToPosition(position);
			pendingPosition = position;
			pendingScroll = true;
		}
	}
}
