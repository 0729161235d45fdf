/*
 * Lists the user's support tickets. getData fetches a JSON array and swaps it into tickets, and
 * OrderAdapter draws one row per element. Tapping a row opens CheckOrder with that ticket's JSON.
 * Clicks act only while Post.flag is set, and Post.disabledView1 is called with the flag after
 * every click.
 */
package com.sellatro.customer.messages;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrder extends BaseActivity {

	private Context context;
	private ProgressDialog p;
	private LayoutInflater inflater;
	private ImageButton workOrderBack;
	private ListView workOrderData;
	/**
	 * Starts as an empty array, so the list shows nothing until the response arrives. The handler
	 * then replaces it whole.
	 */
	private JSONArray tickets = new JSONArray();
	private OrderAdapter adapter;
	// 工单进度，与CheckOrder的七个步骤一致（4为已关闭）
	private String[] statusList = { "已提交", "已受理", "处理中", "已回复", "已关闭", "已评价", "已完成" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.workorder);
		super.onCreate(savedInstanceState);
		init();
		initEvent();
		getData();
	}

	private void init() {
		context = this;
		inflater = LayoutInflater.from(context);
		p = new ProgressDialog(context);
		p.setCancelable(false);
		workOrderBack = (ImageButton) findViewById(R.id.workOrderBack);
		workOrderData = (ListView) findViewById(R.id.workOrderData);
		adapter = new OrderAdapter();
		workOrderData.setAdapter(adapter);
	}

	private void initEvent() {
		workOrderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		workOrderData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (Post.flag) {
					Intent intent = new Intent(context, CheckOrder.class);
					// Row positions map one-to-one onto tickets, so the position indexes the array
					// directly.
					intent.putExtra("orderInfor", tickets.optJSONObject(position).toString());
					startActivity(intent);
				}
				Post.disabledView1(Post.flag);
			}
		});
	}

	/**
	 * 得到我的工单
	 */
	private void getData() {
		p.setMessage(context.getResources().getString(R.string.sjjz));
		p.show();
		// Created on the UI thread, so it can show a toast and refresh the adapter.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				try {
					tickets = new JSONArray(result);
					// An empty array shows a toast, and the list stays empty.
					if (tickets.length() == 0) {
						Toast.makeText(context, "BOSS，您还没有工单记录呢！", Toast.LENGTH_LONG).show();
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		String url = "https://service.example:8080/commons/ticketSystem/getMyTickets";
		// No request body is sent for this call.
		sendRequest(context, url, handler, null, 1, p, true);
	}

	class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tickets.length();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and ignores convertView.
			View view = inflater.inflate(R.layout.workorderitem, null);
			TextView order = (TextView) view.findViewById(R.id.order);
			TextView type = (TextView) view.findViewById(R.id.type);
			TextView question = (TextView) view.findViewById(R.id.question);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView status = (TextView) view.findViewById(R.id.status);
			try {
				JSONObject jsonObject = tickets.getJSONObject(position);
				// The id is passed through StringPadded with width 8.
				order.setText(StringPadded(jsonObject.getString("id"), 8));
				type.setText(jsonObject.getJSONObject("ticketType").getString("className"));
				question.setText(jsonObject.getString("problem"));
				time.setText(timeStamp2Date(jsonObject.getString("timeStamp")));
				// getInt throws JSONException for a missing or non-numeric status, and that
				// exception is caught below.
				status.setText(statusList[jsonObject.getInt("status")]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
