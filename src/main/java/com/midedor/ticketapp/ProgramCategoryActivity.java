/*
 * Lists program categories and, when one is tapped, loads that category's programs and opens
 * ProgramListActivity with them. Both loads run on worker threads and report to the main-thread
 * handler. Message 257 shows the category labels, 258 passes the programs and row maps on and
 * closes this screen, and 259 shows an error toast.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.midedor.ticketapp.category.CategoryRepository;
import com.midedor.ticketapp.category.ProgramCategory;
import com.midedor.ticketapp.entity.SeatEntry;
import com.midedor.ticketapp.entity.EventMapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramCategoryActivity extends BaseListActivity {

    private List<ProgramCategory> categories;
    private List<SeatEntry> programs;

    /**
     * Row maps with the keys name, date and cover, one per program, sent to ProgramListActivity
     * under "listData".
     */
    ArrayList<HashMap<String, Object>> listData = new ArrayList<>();

    private Thread loadCategoriesThread;
    private Thread loadProgramsThread;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 257: {
                    List<String> categoryNamesList = new ArrayList<>();

                    for (ProgramCategory category : categories) {
                        categoryNamesList.add(category.label);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),
                            R.layout.listitem_program_category, categoryNamesList);
                    setListAdapter(adapter);
                    hideLoading();

                    break;
                }
                case 258: {
                    // finish() is called before startActivity, so pressing back on the program
                    // list skips this screen. The programs go under "category", and the cast
                    // requires the list's runtime type to be Serializable.
                    finish();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("category", (Serializable) programs);
                    bundle.putSerializable("listData", listData);

                    startActivity(new Intent(getApplicationContext(), ProgramListActivity.class).putExtras(bundle));
                    hideLoading();
                    break;
                }
                case 259: {
                    hideLoading();
                    Toast.makeText(getApplicationContext(), R.string.program_catagory_error, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_category);
        showLoading();

        loadCategoriesThread = new Thread() {
            public final void run() {
                try {
                    Message msg = new Message();

                    // Any exception while loading, including a failed category fetch, becomes
                    // message 259.
                    categories = CategoryRepository.buildItems(getResources().getConfiguration().locale);

                    msg.what = 257;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    handler.sendEmptyMessage(259);
                }
            }
        };

        loadCategoriesThread.start();
    }

    /**
     * Position of the last tapped row, read by the worker thread as an index into categories.
     */
    private int selectedCategory = 0;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        this.selectedCategory = position;
        showLoading();

        super.onListItemClick(l, v, position, id);

        // Each tap starts its own worker thread, which reads selectedCategory when it runs.
        loadProgramsThread = new Thread() {
            public final void run() {
                try {
                    Message msg = new Message();

                    try {
                        ProgramCategory category = categories.get(selectedCategory);
                        programs = EventMapper.parseEvents(category.code, getResources().getConfiguration().locale);

                        if (programs.size() > 0) {
                            // Each tap lists only its own category's programs.
                            listData = new ArrayList<>();
                            for (SeatEntry program : programs) {
                                HashMap<String, Object> map = new HashMap<>();

                                map.put("name", program.eventName);
                                map.put("date", program.showDate);
                                map.put("cover", program.pictureUrl);

                                listData.add(map);
                            }

                            msg.what = 258;
                        } else {
                            // Toasts must be shown from the main thread
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.program_catagory_empty, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // An empty category still sends 258, so the list screen opens with no
                            // rows after the toast.
                            msg.what = 258;
                        }
                    } catch (Exception e) {
                        // Exceptions from the fetch or the parse become 259; the outer catch only
                        // guards the send.
                        msg.what = 259;
                    }

                    handler.sendMessage(msg);
                } catch (Exception e) {
                }
            }
        };

        loadProgramsThread.start();
    }

}
