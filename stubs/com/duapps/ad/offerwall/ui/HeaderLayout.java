// Stand-in for the DU ad SDK's offer wall list header: holds the item views put into it (the
// recommend tab puts its banner there). Filling it takes no ads: they all go back to the list.
package com.duapps.ad.offerwall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.duapps.ad.BaseAdItemView;
import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class HeaderLayout extends LinearLayout {
    public final Context context;
    public final List<BaseAdItemView> itemViews = new ArrayList<>();
    public boolean needsInit = true;
    public int type;

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<NativeAd> initData(int type, List<NativeAd> ads) {
        setType(type);
        needsInit = false;
        return ads;
    }

    public boolean isFull() {
        return true;
    }

    public List<NativeAd> fillData(List<NativeAd> ads) {
        return ads;
    }

    public void refreshHeader() {
        for (BaseAdItemView view : itemViews) {
            view.refreshView();
        }
    }

    public void startAutoScroll() {
    }

    public void stopAutoScroll() {
    }

    public void release() {
        for (BaseAdItemView view : itemViews) {
            view.reset();
        }
    }
}
