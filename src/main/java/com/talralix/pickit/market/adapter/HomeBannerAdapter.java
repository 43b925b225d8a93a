/*
 * Supplies a pager with one banner page per PageItem in the list it is given, each showing a
 * title, a description and a cover image loaded by Glide. instantiateItem inflates a page, adds it
 * to the container and returns the page view itself as the key object. isViewFromObject compares
 * that key by identity, and destroyItem removes it. A tap on a page passes the item's pack id to
 * the listener, but only when that id is not null.
 */
package com.talralix.pickit.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.talralix.pickit.R;

import common.MyApplication;

import java.util.ArrayList;

import app.network.response.PageItem;

public class HomeBannerAdapter extends PagerAdapter {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private PackPickedListener listener;
    private ArrayList<PageItem> banners;

    public HomeBannerAdapter(Context context, ArrayList<PageItem> banners, PackPickedListener listener) {
        this.context = context;
        // The list is kept by reference, so any change a caller makes to it shows up in getCount
        // and instantiateItem; the pager learns of such changes only through notifyDataSetChanged.
        this.banners = banners;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view, as instantiateItem adds a new one each time.
        container.removeView((View) object);
        container.invalidate();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_home_banner, container, false);

        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);

        PageItem item = banners.get(position);
        title.setText(item.getTitle());
        description.setText(item.getContent());

        try {
            // Glide is given the application-wide context instead of the adapter's context. An
            // exception thrown while the load is set up is only printed, so the page still shows
            // its text with no cover.
            Glide.with(MyApplication.context)
                    .load(item.getCover())
                    .into(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack id is compared to null, so a banner with no pack ignores taps; a
                // non-null id is unboxed to int for the listener.
                if (item.getPackId() != null) {
                    listener.onPackPicked(item.getPackId());
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity is enough here because instantiateItem returns the very view it added as the
        // page's key.
        return view == obj;
    }

    public interface PackPickedListener {
        public void onPackPicked(int packId);
    }
}
