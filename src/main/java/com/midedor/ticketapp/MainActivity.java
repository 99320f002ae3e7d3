/*
 * Home screen listing the programs passed in through the launching intent. The "listData" extra
 * supplies rows of name, date and cover, which a SimpleAdapter binds to each list item; a custom
 * binder sends image views to ImageLoader. The "ListObject" extra supplies the matching SeatEntry
 * list. Tapping a row opens ProgramDetailActivity with that entry's event code. The back key asks
 * for confirmation before ending the process.
 */
package com.midedor.ticketapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midedor.kelvin.ticketapp.util.ImageLoader;
import com.midedor.ticketapp.entity.SeatEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 首页
 * 
 */
public class MainActivity extends BaseListActivity {

	private List<SeatEntry> programs;
	private ImageLoader imageLoader;

	/**
	 * Replaced in onCreate by the intent extra; its rows must line up by index with programs,
	 * because a click uses the same position for both.
	 */
	ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		imageLoader = new ImageLoader(this);
		programs = (List<SeatEntry>) getIntent()
				.getSerializableExtra("ListObject");
		listData = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("listData");

		SimpleAdapter adapterProgramList = new      SimpleAdapter(this,    listData,
				R.layout.listitem_program_list,
				new String[] { "name", "date", "cover" }, new int[] {
						R.id.tv_program_list_name, R.id.tv_program_list_date,
						R.id.tv_program_event_name });
		// For an ImageView, data.toString() is handed to imageLoader and the binding is reported
		// as done; returning false for other views keeps SimpleAdapter's default text binding.
		adapterProgramList.setViewBinder(new SimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				 
				if (view instanceof ImageView) {
					ImageView iv = (ImageView) view;
					imageLoader.display(
							data.toString(), iv);
					return true;
				}
				return false;
			}
		});
		this.setListAdapter(adapterProgramList);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held key opens the dialog, and the press ends there.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			// 创建退出对话框
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			// 设置对话框消息和标题
			isExit.setMessage(getResources().getString(
					R.string.app_exit_app_tips));
			isExit.setTitle(getResources().getString(
					R.string.app_exit_app_title));
			// 添加选择按钮并注册监听
			isExit.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
					.getString(R.string.app_exit_app_suer),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Confirming dismisses the dialog and then kills the whole app
							// process, not only this activity.
							dialog.dismiss();

							// 退出
							android.os.Process.killProcess(android.os.Process
									.myPid());

						}
					});
			isExit.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
					.getString(R.string.app_exit_app_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});

			// 显示对话框
			isExit.show();
			return true;
		}

		// Other keys, and repeated back events, get the default handling.
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes programs directly, so programs and listData must share order and
		// length.
		SeatEntry seatEntry = programs.get(position);
		Bundle bundle = new Bundle();

		bundle.putString("code", seatEntry.eventCode);
		startActivity(new Intent(this, ProgramDetailActivity.class)
				.putExtras(bundle));
		super.onListItemClick(l, v, position, id);
	}

}
