/*
 * Shows a set of images as pages of a ViewPager that is built in code, loading each image from its
 * URL through BitmapUtils with a default placeholder. setImagesUrl replaces both URL lists,
 * rebuilds the pages, hides the view when there are no images and restarts the slide timer. The
 * timer runnable then moves one page forward every SLIDE_INTERVAL and reposts itself. Tapping a
 * page looks up the click URL at the same index and opens it in MaAdverWebActivity. The pending
 * runnable is removed when the view leaves the window.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activity.defense.MaAdverWebActivity;
import com.lidroid.xutils.BitmapUtils;
import com.midelin.R;
import com.tech.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：按 URL 加载图片，每 3 秒自动翻到下一张；
 * 有点击链接的图片点击后在应用内的广告网页 (MaAdverWebActivity) 打开。
 */
public class CustomSliderView extends FrameLayout {

	/**
	 * Delay in milliseconds between automatic page turns, and also before the first turn after
	 * setImagesUrl.
	 */
	private static final long SLIDE_INTERVAL = 3000;

	private final ViewPager m_viewPager;
	private final BitmapUtils m_bitmapUtils;
	private final List<String> m_listImageUrl = new ArrayList<>();
	private final List<String> m_listClickUrl = new ArrayList<>();

	/**
	 * The modulo wraps the last page back to the first: with 3 images, page 2 goes to (2 + 1) % 3
	 * = 0. With one image or none it only reschedules itself, so the loop keeps running until its
	 * callback is removed.
	 */
	private final Runnable m_runnableSlide = new Runnable() {
		@Override
		public void run() {
			if (m_listImageUrl.size() > 1) {
				m_viewPager.setCurrentItem((m_viewPager.getCurrentItem() + 1) % m_listImageUrl.size(), true);
			}
			postDelayed(this, SLIDE_INTERVAL);
		}
	};

	private final PagerAdapter m_pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return m_listImageUrl.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, final int position) {
			// Each page gets a new ImageView; pages are not reused after destroyItem.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			m_bitmapUtils.display(imageView, m_listImageUrl.get(position));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured for each page, so the same index is used in both
					// URL lists.
					openLink(position);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}

		// POSITION_NONE makes notifyDataSetChanged drop and re-create every page, so a new URL
		// list is shown even when the count is unchanged.
		@Override
		public int getItemPosition(@NonNull Object object) {
			return POSITION_NONE;
		}
	};

	public CustomSliderView(Context context) {
		this(context, null);
	}

	public CustomSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_bitmapUtils = new BitmapUtils(context);
		m_bitmapUtils.configDefaultLoadingImage(R.drawable.image_default);
		m_viewPager = new ViewPager(context);
		m_viewPager.setAdapter(m_pagerAdapter);
		addView(m_viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param listImageUrl 图片地址
	 * @param listClickUrl 与图片一一对应的点击链接, 可为 null
	 */
	public void setImagesUrl(List<String> listImageUrl, List<String> listClickUrl) {
		// Elements are copied into this view's own lists, so later changes to the caller's lists
		// do not reach the pager.
		m_listImageUrl.clear();
		m_listImageUrl.addAll(listImageUrl);
		m_listClickUrl.clear();
		if (listClickUrl != null) {
			m_listClickUrl.addAll(listClickUrl);
		}
		m_pagerAdapter.notifyDataSetChanged();
		setVisibility(m_listImageUrl.isEmpty() ? View.GONE : View.VISIBLE);
		// Removing before posting keeps a single pending runnable, so repeated calls do not make
		// the slides turn faster.
		removeCallbacks(m_runnableSlide);
		postDelayed(m_runnableSlide, SLIDE_INTERVAL);
	}

	private void openLink(int s32Position) {
		// The click list may be shorter than the image list or hold null or empty entries; taps on
		// those pages do nothing.
		if (s32Position >= m_listClickUrl.size() || m_listClickUrl.get(s32Position) == null
				|| m_listClickUrl.get(s32Position).isEmpty()) {
			return;
		}
		try {
			Intent intent = new Intent(getContext(), MaAdverWebActivity.class).putExtra("IT_ADVER_URL", m_listClickUrl.get(s32Position));
			// NEW_TASK lets startActivity work when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		} catch (Exception e) {
			LogUtil.e("open " + m_listClickUrl.get(s32Position) + " failed: " + e);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting slide loop while the view is detached.
		removeCallbacks(m_runnableSlide);
	}
}
