/*
 * Shows a list of programs handed over in the launching intent and opens the detail screen for the
 * tapped one. Display rows come from the listData extra, while taps index into the category extra,
 * so both lists must hold the same entries in the same order.
 */
package com.midedor.ticketapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.midedor.kelvin.ticketapp.util.ImageLoader;
import com.midedor.ticketapp.entity.SeatEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProgramListActivity extends BaseListActivity {
    private List<SeatEntry> programs;
    ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
    public ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set by the base class's onCreate.
        this.setContentView(R.layout.activity_program_list);
        imageLoader = new ImageLoader(this);
        try {
            programs = (List<SeatEntry>) this.getIntent().getSerializableExtra("category");
            listData = (ArrayList<HashMap<String, Object>>) this.getIntent().getSerializableExtra("listData");
            SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.listitem_program_list, new String[]{"name", "date", "cover"}, new int[]{R.id.tv_program_list_name, R.id.tv_program_list_date, R.id.tv_program_event_name});
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                // Image views get their value loaded as an image by the ImageLoader. Returning
                // true stops SimpleAdapter's own binding, while false lets it fill text views as
                // usual.
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if ((view instanceof ImageView)) {
                        ImageView iv = (ImageView) view;
                        imageLoader.display(data.toString(), iv);
                        return true;
                    } else return false;
                }
            });
            this.setListAdapter(adapter);
        } catch (Exception ex) {
            Toast.makeText(this.getApplicationContext(),R.string.program_catagory_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position is the row index, so the entry at the same index in programs supplies the event
        // code passed as the code extra.
        SeatEntry entry = programs.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("code", entry.eventCode);

        Intent intent = new Intent(this, ProgramDetailActivity.class).putExtras(bundle);
        this.startActivity(intent);

        super.onListItemClick(l, v, position, id);
    }
}
