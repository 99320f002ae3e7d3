/*
 * Shows promotional items in a list. onCreate starts a worker thread that fetches items from
 * PromoRepository, removes those whose title is in filteredTitles, and posts message 257 to a
 * main-thread handler. The handler sets adsLoaded and calls bindList. bindList installs an adapter
 * only when the data has arrived and setupViews has found the ListView, so the two can finish in
 * either order. Tapping a row opens AdDetailActivity with the chosen PromoItem as the "ad_tag"
 * extra, and thumbnails go through one ImageLoader.
 */
package com.midedor.kelvin.ticketapp.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.util.ImageLoader;
import com.midedor.kelvin.ticketapp.promo.PromoItem;
import com.midedor.kelvin.ticketapp.promo.PromoRepository;
import com.midedor.ticketapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AdsFragment extends BaseFragment {
    private ListView listView;
    private List<PromoItem> ads;
    private Thread loaderThread;
    private Handler handler;
    private ImageLoader imageLoader;
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Set on the main thread when the handler receives 257; until then bindList returns at once.
     */
    private boolean adsLoaded;

    // 标题在此集合中的广告不显示
    private static final Set<String> filteredTitles = new HashSet<String>();

    static {
        // The worker matches titles with exact string equality, so any difference in spacing or
        // case lets an item through.
        filteredTitles.add("售票網廣告-盧巧音Candy Lo RETURN" + 'w' + "ith friends CONCERT 澳門站（0310）");
    }

    /**
     * Called from both setupViews and the 257 handler branch; whichever runs second finds both the
     * data and the view and binds. An empty result leaves the list with no adapter.
     */
    private void bindList() {
        if (!adsLoaded || listView == null) return;

        if (ads.size() == 0) {
            return;
        }

        listView.setAdapter(new BaseAdapter() {
            private LayoutInflater layoutInflater
                    = LayoutInflater.from(AdsFragment.this.getActivity());

            // Caches the three child views of a row, so a recycled row skips the findViewById
            // lookups.
            final class ViewHolder {
                TextView desc;
                TextView title;
                ImageView thumbnail;
            }

            @Override
            public final int getCount() {
                return ads.size();
            }

            @Override
            public final Object getItem(final int position) {
                return ads.get(position);
            }

            @Override
            public final long getItemId(final int position) {
                // The row position doubles as the id; the click listener receives it but reads the
                // item through getItem instead.
                return position;
            }

            @Override
            public final View getView(final int position, View convertView, final ViewGroup parent) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.listitem_ads_list, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.desc = (TextView) convertView.findViewById(R.id.descTV);
                    viewHolder.title = (TextView) convertView.findViewById(R.id.titleTV);
                    viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnailIV);
                    convertView.setTag(viewHolder);
                } else {
                    // A recycled row already carries the holder that the inflate branch stored in
                    // its tag.
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                PromoItem promoItem = ads.get(position);
                String thumbnailLink = promoItem.thumbnail;
                // A null link clears the picture, so a recycled row does not keep the previous
                // item's thumbnail.
                if (thumbnailLink == null) {
                    viewHolder.thumbnail.setImageBitmap(null);
                } else {
                    imageLoader.display(thumbnailLink, viewHolder.thumbnail);
                }
                viewHolder.title.setText(promoItem.title);
                viewHolder.desc.setText(promoItem.description);
                return convertView;
            }
        });
    }

    @Override
    public final int getTitleRes() {
        return R.string.ads;
    }

    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_list, parent, false);
    }

    @Override
    public final void setupViews(final View view) {
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(itemClickListener);
        // Binding here covers the case where the ads arrived before the view existed.
        bindList();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading view stays up until the handler receives 257 or 258.
        showLoading();
        imageLoader = new ImageLoader(getActivity());
        ads = new ArrayList<>();
        handler = new Handler() {

            @Override
            public final void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // A result that arrives after the page has left its activity is dropped.
                if (getActivity() == null) {
                    return;
                }
                switch (msg.what) {
                    case 257:
                        adsLoaded = true;
                        bindList();
                        hideLoading();
                        break;
                    case 258:
                        // err
                        hideLoading();
                        break;
                }
            }
        };
        itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                          final long id) {
                // The item is read from the adapter, so it comes from the same filtered list the
                // row shows.
                PromoItem promoItem = (PromoItem) parent.getAdapter().getItem(position);
                startActivity(new Intent(getActivity(), AdDetailActivity.class).putExtra("ad_tag", promoItem));
            }
        };
        loaderThread = new Thread(new Runnable() {

            @Override
            public final void run() {
                final Message m = new Message();
                final Locale locale = getResources().getConfiguration().locale;
                // The repository result replaces the empty list made in onCreate; the loop below
                // drops filtered titles through the iterator's remove, so entries can be removed
                // while walking the list.
                ads = PromoRepository.getPromoItems();

                final Iterator<PromoItem> iterator = ads.iterator();
                while (iterator.hasNext()) {
                    final PromoItem item = iterator.next();
                    if (filteredTitles.contains( item.title ) ) {
                        iterator.remove();
                    }
                }

                // 257 tells the handler that the filtered list is ready to bind.
                m.what = 257;
                handler.sendMessage(m);
            }
        });
        loaderThread.start();
    }
}
