/*
 * Shows the hot event list after an app version check. onCreate starts a worker that asks
 * TicketApi for the latest version. If the installed versionCode is lower, the worker posts 259
 * and the handler opens an UpdateDialog. Otherwise it parses events with EventMapper, turns each
 * into a name, date and cover map in dataList, and posts 257. Exceptions, a null version and a
 * missing package post 258, which hides loading and shows an error toast. bindList binds only once
 * loaded is set and the ListView exists, and a row tap opens ProgramDetailActivity with the event
 * code.
 */
package com.midedor.kelvin.ticketapp.page;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.base.BaseFragment;
import com.midedor.kelvin.ticketapp.util.ImageLoader;
import com.midedor.ticketapp.ProgramDetailActivity;
import com.midedor.ticketapp.R;
import com.midedor.ticketapp.util2.UpdateDialog;
import com.midedor.ticketapp.entity.EventMapper;
import com.midedor.ticketapp.entity.SeatEntry;
import com.midedor.ticketapp.model.AppUpdateInfo;
import com.midedor.ticketapp.webservice.TicketApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HotFragment extends BaseFragment {
    private ImageLoader imageLoader;
    private Thread loaderThread;
    private List<SeatEntry> programs;
    /**
     * Set on both success and error, so a view created after an error still gets an adapter over
     * whatever dataList holds.
     */
    private boolean loaded;
    /**
     * Written by the worker before it posts its message, so the 259 branch reads the value fetched
     * for that same check.
     */
    private AppUpdateInfo updateInfo;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the page has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 257:// 成功
                    hideLoading();
                    loaded = true;
                    bindList();
                    break;
                case 258:// 錯誤
                    hideLoading();
                    Toast.makeText(getActivity(), R.string.program_error_message, Toast.LENGTH_SHORT)
                            .show();
                    loaded = true;
                    break;
                // On 259 the list is not bound: loaded stays false, so a later bindList call from
                // setupViews also returns early.
                case 259:
                    UpdateDialog dialog = new UpdateDialog(getActivity());
                    dialog.setUpdateInfo(updateInfo);
                    dialog.showDialog();
                    break;
            }
        }
    };

    private ListView listView;
    private List<HashMap<String, Object>> dataList;

    private void bindList() {
        if (!loaded || listView == null) return;

        // The keys map by position to the view ids. "cover" holds the picture link and goes to the
        // image view named tv_program_event_name.
        SimpleAdapter sA = new SimpleAdapter(getActivity(),
                dataList, R.layout.listitem_program_list, new String[]{"name", "date",
                "cover"}, new int[]{R.id.tv_program_list_name, R.id.tv_program_list_date,
                R.id.tv_program_event_name});

        // Returning false for views that are not images lets SimpleAdapter apply its default text
        // binding to the name and date.
        sA.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    // The cover value is handed to the ImageLoader as a string link.
                    imageLoader.display(data.toString(), imageView);
                    return true;
                } else
                    return false;
            }
        });

        listView.setAdapter(sA);
    }

    @Override
    public final int getTitleRes() {
        return R.string.hot;
    }

    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.fragment_list, parent, false);
    }

    @Override
    public final void setupViews(final View view) {
        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // programs and dataList are filled in the same order, so the row position indexes
                // the matching SeatEntry.
                SeatEntry program = programs.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("code", program.eventCode);
                startActivity(new Intent(getActivity(), ProgramDetailActivity.class)
                        .putExtras(bundle));
            }
        });
        bindList();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        dataList = new ArrayList<>();
        imageLoader = new ImageLoader(getActivity());
        loaderThread = new Thread() {
            public void run() {
                try {
                    Message message = new Message();
                    // A null updateInfo is reported as an error.
                    message.what = 258;
                    updateInfo = TicketApi.getVersion();
                    if (updateInfo != null) {
                        try {
                            // 取現時的versionCode
                            int versionCodeCurrent = getActivity().getApplicationContext().getPackageManager()
                                    .getPackageInfo(
                                            getActivity().getApplicationContext().getPackageName(),
                                            PackageManager.GET_CONFIGURATIONS).versionCode;
                            // Example: installed code 12 against server code 13 gives 259, and
                            // events are not loaded; an equal or higher installed code goes on to
                            // load events.
                            if (versionCodeCurrent < updateInfo.versionCode) {
                                message.what = 259;
                            } else {
                                // Event parsing uses the device locale from the activity's
                                // configuration.
                                programs = EventMapper.parseEvents("", getActivity().getResources().getConfiguration().locale);
                                for (SeatEntry program : programs) {
                                    HashMap<String, Object> programListMap = new HashMap<>();
                                    programListMap.put("name", program.eventName);
                                    programListMap.put("date", program.showDate);
                                    programListMap.put("cover", program.pictureUrl);
                                    dataList.add(programListMap);
                                }
                                message.what = 257;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package leaves what at 258, so the message below reports
                            // an error.
                            e.printStackTrace();
                        }
                    }
                    // Either this message or the one in the catch block is sent, never both.
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception is reported as 258, including the one thrown if getActivity()
                    // returns null after the fragment leaves its activity.
                    Message message = new Message();
                    message.what = 258;
                    handler.sendMessage(message);
                }

            }
        };
        loaderThread.start();
    }
}
