/*
 * Loads program categories and all programs for the current locale on a worker thread when the
 * page is created, groups the programs by their category value, and posts the outcome to a handler
 * that fills the list with category labels. Tapping a row starts a second worker. It looks up that
 * category's programs and builds one display row per program, and the handler then opens
 * ProgramListActivity with both lists as extras, or shows a toast when the category has none. The
 * workers and the handler share results through fields. showCategories is called both from
 * setupViews and when loading finishes, and draws nothing until categoriesLoaded is set.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.ticketapp.ProgramListActivity;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.category.CategoryRepository;
import com.midedor.ticketapp.category.ProgramCategory;
import com.midedor.ticketapp.entity.EventMapper;
import com.midedor.ticketapp.entity.SeatEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CategoryPage extends BaseFragment {
    /**
     * Set by the handler on code 257 or 259; until then showCategories returns without touching
     * the list.
     */
    private boolean categoriesLoaded;
    private ListView listView;
    private Thread loadThread;
    private Thread selectThread;
    /**
     * Rows for the last tapped category, one map per program with the keys name, date and cover;
     * sent as the listData extra.
     */
    private List<HashMap<String, Object>> listData;
    private int selectedIndex = 0;
    /**
     * Categories in list order, so a row position indexes straight into this list.
     */
    private List<ProgramCategory> categories;
    /**
     * Filled by the load worker: each program's category value maps to its programs, kept in the
     * order they were loaded.
     */
    private Map<String, List<SeatEntry>> categoryPrograms;
    /**
     * Programs of the last tapped category; null when no loaded program carried that category's
     * code.
     */
    private List<SeatEntry> selectedPrograms;

    /**
     * Workers post their result codes here, so view updates, toasts and the activity start run on
     * the handler's looper thread rather than on a worker.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A result that arrives after the page has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 257: {
                    // show categories
                    categoriesLoaded = true;
                    showCategories();
                    hideLoading();
                    break;
                }

                // Both casts hold because the workers build these as ArrayList of SeatEntry and
                // ArrayList of HashMap, which are serializable as long as their elements are.
                case 258: {
                    // pass program list data by serializable
                    if (selectedPrograms != null && selectedPrograms.size() > 0) {
                        final Bundle bundle = new Bundle();
                        bundle.putSerializable("category", (Serializable) selectedPrograms);
                        bundle.putSerializable("listData", (Serializable) listData);
                        startActivity(new Intent(getActivity(), ProgramListActivity.class)
                                .putExtras(bundle)
                        );
                        hideLoading();
                    } else {
                        hideLoading();
                        Toast.makeText(getActivity(), R.string.program_catagory_empty, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // Used both by a failed load and by a failed selection; either way the indicator
                // is hidden and the error toast is shown.
                case 259: {
                    categoriesLoaded = true;
                    hideLoading();
                    Toast.makeText(getActivity(), R.string.program_catagory_error, Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }

        }
    };

    /**
     * show categories
     */
    private void showCategories() {
        if (!categoriesLoaded) {
            return;
        }

        // Labels are added in category order, so row n shows categories.get(n).label and a click
        // at n maps back to the same category.
        final List<String> adapterList = new ArrayList<>();
        for (final ProgramCategory category: categories)
            adapterList.add(category.label);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.listitem_program_category, adapterList);
        listView.setAdapter(adapter);
    }

    @Override
    public int getTitleRes() {
        return R.string.category;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.activity_program_category, container, false);
    }

    @Override
    public void setupViews(final View view) {
        listView = (ListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    final AdapterView<?> parent,
                    final View itemView,
                    final int position,
                    final long id
            ) {
                // The indicator stays until the handler receives 258 or 259 from this worker.
                showLoading();
                selectThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            final Message message = new Message();
                            try {
                                // Example: tapping the third row gives position 2 and so
                                // categories.get(2).
                                final ProgramCategory category = categories.get(position);
                                // Looked up by the category's code, so a category whose code no
                                // program carries yields null here.
                                selectedPrograms = categoryPrograms.get(category.code);
                                if (selectedPrograms != null && selectedPrograms.size() > 0) {

                                    // A fresh list each time, so rows from an earlier selection
                                    // are replaced and not appended to.
                                    listData = new ArrayList<>();
                                    for (final SeatEntry program: selectedPrograms) {
                                        final HashMap<String, Object> item = new HashMap<>();
                                        item.put("name", program.eventName);                // program name
                                        item.put("date", program.showDate);
                                        item.put("cover", program.pictureUrl);
                                        listData.add(item);
                                    }
                                }

                                // Sent even when the category has no programs; the handler decides
                                // between opening the list and the empty toast.
                                message.what = 258;
                            } catch (final Exception e) {
                                // The failure is reported to the user by code 259.
                                message.what = 259;
                            }
                            mainHandler.sendMessage(message);
                        } catch (final Exception e) {
                            // NOP
                        }

                    }
                };
                selectThread.start();
            }
        });

        // Draws the list now if loading already finished before the views were set up.
        showCategories();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The indicator stays until the load worker posts 257 or 259.
        showLoading();
        // load program categories
        loadThread = new Thread() {
            @Override
            public void run() {
                try {
                    final Message message = new Message();
                    // load categories
                    // Configuration values are read on the worker thread. An exception anywhere in
                    // this block is reported by code 259.
                    categories = CategoryRepository.buildItems(getResources().getConfiguration().locale);

                    // get programs
                    final List<SeatEntry> programs = EventMapper.loadEvents(getResources().getConfiguration().locale);

                    // map programs to categories
                    categoryPrograms = new HashMap<>();
                    // Example: programs in categories A, B, A in that order give A mapped to the
                    // first and third program and B mapped to the second.
                    for (final SeatEntry program: programs) {
                        // Programs are grouped by category, and the click handler looks each
                        // group up by category id, so these two values must agree.
                        final String key = program.category;
                        // Creates the group on first sight of a category value and reuses it
                        // afterwards.
                        List<SeatEntry> list = categoryPrograms.get(key);
                        if (list == null) {
                            list = new ArrayList<>();
                            categoryPrograms.put(key, list);
                        }
                        list.add(program);
                    }

                    // Posted only after the map is complete, so the click handler never sees a
                    // partly grouped map through this path.
                    message.what = 257;
                    mainHandler.sendMessage(message);
                } catch (final Exception e) {
                    mainHandler.sendEmptyMessage(259);
                }
            }
        };
        loadThread.start();
    }
}
