/*
 * Backs the offer-wall ListView with the caller's own list of NativeAd objects, binding icon,
 * title, body and call-to-action text into recycled rows. As rows are drawn, it reports each ad's
 * show once and in order, and writes each ad's display position. Both values are shifted by
 * offset.
 */
package com.duapps.ad;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.List;

public final class OfferWallAdapter extends BaseAdapter {
    private Context context;
    private List<NativeAd> ads;
    private int placementId;
    /**
     * Only the size of this record is used, as the next position due for reporting.
     */
    private SparseBooleanArray reportedPositions = new SparseBooleanArray();
    int offset = 0;

    public OfferWallAdapter(Context context, List<NativeAd> list, int placementId) {
        this.ads = list;
        this.context = context;
        this.placementId = placementId;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.ads.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return (NativeAd) getAd(position);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View convertView, ViewGroup parent) {
        int size = this.reportedPositions.size();
        NativeAd ad = this.ads.get(i);
        // A show is reported only when i equals the number already reported, so rows are reported
        // in order from 0. Drawing row 0 then row 1 reports both, and a later redraw of row 0
        // reports nothing. Jumping from row 2 straight to row 5 leaves row 5 unreported at that
        // point.
        if (size == i) {
            if (ad instanceof AdInstance) {
                AdInstance adInstance = (AdInstance) ad;
                StatsReporter.reportShow(this.context,
                        new AdItem(adInstance.adInfo), this.offset + i);
                StringBuilder sb = new StringBuilder("Has reported at position: ");
                sb.append(this.offset + i);
                sb.append(" ,title: ");
                sb.append(adInstance.adInfo.title);
            }
            // Appended for every ad type, so a row that is not an AdInstance still advances the
            // count.
            this.reportedPositions.append(i, true);
        }
        ViewHolder holder;
        // Rows are inflated once and reused, and the ViewHolder tag saves the findViewById lookups
        // on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                    R.layout.duapps_ad_offer_wall_topic_list_item, parent, false);
            holder = new ViewHolder();
            holder.button = (TextView) convertView.findViewById(R.id.btn);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.description = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NativeAd item = this.ads.get(i);
        // The stored position uses the same offset as the report, for example 12 for row 2 with
        // offset 10.
        if (item instanceof AdInstance) {
            ((AdInstance) item).adInfo.position = i + this.offset;
        }
        holder.icon.setBackgroundResource(R.drawable.ad_icon_bg);
        ImageLoader.getInstance().display(item.getAdIconUrl(), holder.icon);
        holder.title.setText(item.getAdTitle());
        holder.description.setText(item.getAdBody());
        holder.button.setText(item.getAdCallToAction());
        return convertView;
    }

    final static class ViewHolder {
        TextView button;
        ImageView icon;
        TextView title;
        TextView description;
    }

    public final void appendAds(List<NativeAd> list) {
        this.ads.addAll(list);
        notifyDataSetChanged();
    }

    public final void clearAds() {
        // Clearing the record lets reporting start again from row 0.
        this.reportedPositions.clear();
        this.ads.clear();
    }

    public final NativeAd getAd(int i) {
        return this.ads.get(i);
    }
}
