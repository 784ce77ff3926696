package com.activity.defense;

import com.TestUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.midelin.R;
import com.view.CustomSliderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** 广告轮播: 点有链接的广告图, 在应用内的广告网页打开该链接 (不带 http 的地址补上 http://) */
@RunWith(RobolectricTestRunner.class)
public class AdverWebTest {

    @Test
    public void bannerLinkOpensTheAdvertPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSliderView slider = new CustomSliderView(activity);
        activity.setContentView(slider);
        slider.setImagesUrl(Collections.singletonList("http://img.test/1.jpg"), Collections.singletonList("shop.test/offer"));
        // The click below reaches into the slider's child views, so pending main-thread work is
        // run first.
        TestUtil.idle();
        ((ViewGroup) slider.getChildAt(0)).getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaAdverWebActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is replayed into a real MaAdverWebActivity to see which URL its web
        // view loaded.
        MaAdverWebActivity web = Robolectric.buildActivity(MaAdverWebActivity.class, intent).setup().get();
        assertEquals("http://shop.test/offer", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
