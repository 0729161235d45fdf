/*
 * Shows the user's messages for a month range fetched from a server, then filters them locally by
 * status and, optionally, by company. getData posts the begin and end period. Its handler rebuilds
 * allMessages, stores the unread count in the "unReadNums" preference and calls showData. showData
 * filters allMessages by the selected type label and the company checkbox and hands the result to
 * MessageAdapter. Row actions call changeMsgStatus or deleteMsg, whose handlers either open
 * MessageDigital or reload through getData, and popups dim the window through backgroundAlpha.
 */
package com.sellatro.customer.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenter extends BaseActivity implements OnClickListener{
	private Context context;
	private SharedPreferences sp;
	private ProgressDialog p;
	private LayoutInflater inflater;
	private ImageButton messageBack;
	private TextView messageType, startTime, endTime, search;
	private CheckBox choose;
	private ListView messageListView;

	private PopupWindow pop;

	/**
	 * The full result of the last fetch. Each map holds id, getOrder, getType (the server status),
	 * getTitle, getDate, company_id and msg (the raw JSON text); showData never changes it and
	 * only derives filtered lists from it.
	 */
	private ArrayList<HashMap<String,Object>> allMessages = new ArrayList<HashMap<String,Object>>();
	/**
	 * unReadCount counts status "1" entries in the last fetch and is also decremented when an
	 * unread message is opened. year and month are read once at construction, and month is shifted
	 * from Calendar's zero-based value to 1 to 12.
	 */
	private int unReadCount,year = Calendar.getInstance().get(Calendar.YEAR),
			month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	/**
	 * Read from the "companyId" preference with default "0"; compared with each message's
	 * company_id when the checkbox is checked.
	 */
	private String companyId;
	private MessageAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.messagecenter);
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
		sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		companyId = sp.getString("companyId","0");

		messageBack = (ImageButton) findViewById(R.id.messageBack);
		messageType = (TextView) findViewById(R.id.messageType);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		search = (TextView) findViewById(R.id.search);
		choose = (CheckBox) findViewById(R.id.choose);
		messageListView = (ListView) findViewById(R.id.messageListView);

		// Builds a zero-padded "yyyy-MM" string, e.g. year Y with month 3 gives "Y-03" and month
		// 11 gives "Y-11". Both range ends start at the current month, so the first fetch covers
		// only that month.
		String date;
		if(month < 10){
			date = year + "-0" + month;
		}else{
			date = year + "-" + month;
		}
		startTime.setText(date);
		endTime.setText(date);

		adapter = new MessageAdapter();
		messageListView.setAdapter(adapter);
	}

	private void initEvent() {
		messageBack.setOnClickListener(this);
		messageType.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		search.setOnClickListener(this);
		// Toggling the company filter only re-filters the cached allMessages; no request is sent.
		choose.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messageBack:
			finish();
			break;
		case R.id.messageType:
			pop = getTypePop();
			backgroundAlpha(0.6f);
			pop.showAsDropDown(v);
			break;
		case R.id.startTime:
			// The text shown before the popup opens is written to the "oldMonth" preference, then
			// the popup is placed at the bottom with the window dimmed.
			sp.edit().putString("oldMonth", startTime.getText().toString()).commit();
			pop = pop(context, startTime, 3);
			backgroundAlpha(0.6f);
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.endTime:
			sp.edit().putString("oldMonth", endTime.getText().toString()).commit();
			pop = pop(context, endTime, 3);
			backgroundAlpha(0.6f);
			pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.search:
			// The search runs only while Post.flag is true, and Post.disabledView1 is then called
			// with that flag.
			if(Post.flag){
				String start = startTime.getText().toString();
				String end = endTime.getText().toString();
				if(start.isEmpty() || end.isEmpty()){
					Toast.makeText(context, "BOSS，请您输入正确的时间范围（如2016-03 至 2016-04）！", Toast.LENGTH_LONG).show();
				}else if(start.compareTo(end) > 0){
					Toast.makeText(context, "BOSS，请您输入正确的时间范围（如2016-03 至 2016-04）！", Toast.LENGTH_LONG).show();
				}else{
					getData();
				}
			}
			Post.disabledView1(Post.flag);
			break;
		}
	}

	/**
	 * Builds the type menu on each open. The dismiss listener resets the window alpha to 1,
	 * undoing the 0.6 set by the caller before showing it.
	 */
	private PopupWindow getTypePop() {
		View view = inflater.inflate(R.layout.messagetype, null);
		final PopupWindow thePop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				false);
		thePop.setFocusable(true);
		thePop.setOutsideTouchable(false);
		thePop.setBackgroundDrawable(new BitmapDrawable());
		thePop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		final TextView allTheNews = (TextView) view.findViewById(R.id.allTheNews);
		final TextView unreadMessages = (TextView) view.findViewById(R.id.unreadMessages);
		final TextView readMessages = (TextView) view.findViewById(R.id.readMessages);
		final TextView trash = (TextView) view.findViewById(R.id.trash);
		setTextCAndB(allTheNews);
		setTextCAndB(unreadMessages);
		setTextCAndB(readMessages);
		setTextCAndB(trash);
		setClick(allTheNews,thePop);
		setClick(unreadMessages,thePop);
		setClick(readMessages,thePop);
		setClick(trash,thePop);

		return thePop;
	}

	/**
	 * Highlights the option whose text exactly equals the current messageType label, so the menu
	 * shows which filter is active.
	 */
	private void setTextCAndB(TextView textView) {
		if(messageType.getText().toString().equals(textView.getText().toString())){
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundColor(0xff009acd);
		}else{
			textView.setTextColor(Color.BLACK);
			textView.setBackgroundColor(Color.WHITE);
		}
	}

	/**
	 * Choosing an option copies its text into messageType, which is the value showData tests. The
	 * option texts must therefore match the labels in showData exactly.
	 */
	private void setClick(final TextView textView, final PopupWindow pop) {
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				messageType.setText(textView.getText());
				showData();
			}
		});
	}

	private void showData() {
		//getType 1:未读消息(uncheck)； 2：已读消息（readed）； 3：垃圾箱(trash)

		HashMap<String,Object> everyMessage;
		// Stage one filters by the status label. The all-messages label keeps statuses 1 and 2, so
		// trash is excluded, and each other label keeps one code; a label that matches none leaves
		// the list empty.
		ArrayList<HashMap<String,Object>> messageNow = new ArrayList<HashMap<String,Object>>();
		String getType = messageType.getText().toString();
		if(getType.equals("全部消息")){
			for(int i = 0; i < allMessages.size(); i++){
				everyMessage = allMessages.get(i);
				String type = (String) everyMessage.get("getType");
				if(type.equals("1") || type.equals("2")){
					messageNow.add(everyMessage);
				}
			}
		}else if(getType.equals("未读消息")){
			for(int i = 0; i < allMessages.size(); i++){
				everyMessage = allMessages.get(i);
				String type = (String) everyMessage.get("getType");
				if(type.equals("1")){
					messageNow.add(everyMessage);
				}
			}
		}else if(getType.equals("已读消息")){
			for(int i = 0; i < allMessages.size(); i++){
				everyMessage = allMessages.get(i);
				String type = (String) everyMessage.get("getType");
				if(type.equals("2")){
					messageNow.add(everyMessage);
				}
			}
		}else if(getType.equals("垃圾箱")){
			for(int i = 0; i < allMessages.size(); i++){
				everyMessage = allMessages.get(i);
				String type = (String) everyMessage.get("getType");
				if(type.equals("3")){
					messageNow.add(everyMessage);
				}
			}
		}

		// Stage two, when checked, keeps only entries whose company_id equals companyId; e.g.
		// companyId "5" keeps only messages with company_id "5". When unchecked, the stage-one
		// list is used as it is.
		ArrayList<HashMap<String,Object>> messageLast = new ArrayList<HashMap<String,Object>>();
		if(choose.isChecked()){//此公司的消息
			for(int i = 0; i < messageNow.size(); i++){
				everyMessage = messageNow.get(i);
				String company_id = (String) everyMessage.get("company_id");
				if(company_id.equals(companyId)){
					messageLast.add(everyMessage);
				}
			}
		}else{//所有公司消息
			messageLast = messageNow;
		}
		adapter.setList(messageLast);//将最终消息展示出来
		adapter.notifyDataSetChanged();
	}

	private void getData() {
		p.setMessage(context.getResources().getString(R.string.sjjz));
		p.show();
		// Runs when sendRequest delivers the response text in msg.obj. The list is cleared before
		// parsing, so if parsing fails the catch still calls showData with the entries added so
		// far.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				allMessages.clear();
				String start = startTime.getText().toString();
				String end = endTime.getText().toString();
				try{
					JSONArray jsonArray = new JSONArray(result);
					// Reset before counting so the stored number reflects only this fetch.
					unReadCount = 0;
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						String status = jsonObject.getString("status");
						String theme = jsonObject.getString("theme");
						String period = jsonObject.getString("period");// 月份
						String timePaid = jsonObject.getString("timePaid");
						String company_id = jsonObject.getString("company_id");// 所属的公司。

						String getOrder = StringPadded(id, 4);

						HashMap<String, Object> map = new HashMap<String,Object>();
						map.put("id", id);
						map.put("getOrder", getOrder);
						map.put("getType", status);
						map.put("getTitle", theme);
						map.put("getDate", timePaid);
						map.put("company_id", company_id);

						// The whole JSON object text is kept so the detail screen gets every
						// field, not only the ones copied into the map.
						map.put("msg", jsonObject.toString());// 传给个体页面
						allMessages.add(map);

						if(status.equals("1")){
							unReadCount++;
						}
					}

					sp.edit().putInt("unReadNums", unReadCount).commit();//更新未读消息

					// This toast appears only when parsing succeeded with zero entries; a parse
					// failure shows no toast.
					if (allMessages.size()==0) {
						Toast.makeText(context, "BOSS，没有满足您的搜索条件的消息呢！", Toast.LENGTH_LONG).show();
					}

					showData();
				}catch (JSONException e) {
					e.printStackTrace();
					showData();
				}
			}
		};
		String url = "https://www.customer-app.example:8080/commons/messageCenter/findMessages";
		JSONObject jsonObject = new JSONObject();
		try{
			// The body carries the two "yyyy-MM" strings as beginPeriod and endPeriod, and the
			// response goes to the handler above.
			jsonObject.put("beginPeriod",startTime.getText().toString());
			jsonObject.put("endPeriod",endTime.getText().toString());
			sendRequest(context, url, handler, jsonObject.toString(), 1,p,true);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a new status for one message. With flag 1, the handler opens the detail screen; with
	 * any other flag, it reloads through getData. For example, tapping an unread row calls (1,
	 * "2", id, msg): on response MessageDigital opens with flag true, and unReadCount drops by one
	 * and is saved without a refetch. The reload comes later from onActivityResult.
	 */
	private void changeMsgStatus(final int flag,final String status,final String id,final String messages) {
		p.setMessage("BOSS，操作中，请稍等!");
		p.show();
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The handler does not inspect the response; status "3" only adds the deleted
				// toast before the reload in the else branch.
				if(status.equals("3")){
					Toast.makeText(context, "BOSS，删除成功，马上为您刷新数据!", Toast.LENGTH_LONG).show();
				}
				if(flag == 1){ //看详情--未读消息变已读消息
					Intent intent = new Intent(context, MessageDigital.class);
					intent.putExtra("messages", messages);
					intent.putExtra("flag", true);
					startActivityForResult(intent, 1);
					unReadCount -= 1;
					sp.edit().putInt("unReadNums", unReadCount).commit();//更新未读消息
				}else{
					getData();
				}
			}
		};
		String url = "https://www.customer-app.example:8080/commons/messageCenter/updateStatus";
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("msgId",id);
			jsonObject.put("msgStatus",status);
			sendRequest(context, url, handler, jsonObject.toString(), 1,p,true);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Permanently removes a message that is already in the trash. The handler shows the success
	 * toast and refetches without reading the response.
	 */
	private void deleteMsg(String id) {
		p.setMessage(context.getResources().getString(R.string.deletez));
		p.show();
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(context, context.getResources().getString(R.string.deletecg), Toast.LENGTH_LONG).show();
				getData();
			}
		};
		String url = "https://www.customer-app.example:8080/commons/messageCenter/deleteMsg";
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("msgId",id);
			sendRequest(context, url, handler, jsonObject.toString(), 1,p,true);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(1==requestCode){
			boolean flag = data.getBooleanExtra("flag", true);
			if(flag){
				getData();
			}
		}
	}

	/**
	 * Shows the list last given by showData. setList replaces the reference, so
	 * notifyDataSetChanged must follow it, as showData does.
	 */
	public class MessageAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		public void setList(ArrayList<HashMap<String, Object>> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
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
			// Each row is inflated fresh, and convertView is not reused.
			View view = inflater.inflate(R.layout.msgitem, null);
			TextView number = (TextView) view.findViewById(R.id.number);
			TextView type = (TextView) view.findViewById(R.id.type);
			TextView title = (TextView) view.findViewById(R.id.title);
			title.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			title.getPaint().setAntiAlias(true);//抗锯齿
			TextView date = (TextView) view.findViewById(R.id.date);
			TextView check = (TextView) view.findViewById(R.id.check);
			TextView delete = (TextView) view.findViewById(R.id.delete);

			final String id = (String) list.get(position).get("id");
			String getOrder = (String) list.get(position).get("getOrder");
			final String getType = (String) list.get(position).get("getType");
			String getTitle = (String) list.get(position).get("getTitle");
			String getDate = (String) list.get(position).get("getDate");
			final String msg = (String) list.get(position).get("msg");

			number.setText(getOrder);
			title.setText(getTitle);
			date.setText(timeStamp2Date(getDate));

			// Unread titles (status 1) use the same blue, 0xff009acd, as the active menu option.
			// Statuses 1 and 3 share the wdxx icon, 2 uses ydxx, and any other status keeps the
			// layout default.
			if(getType.equals("1")){
				title.setTextColor(0xff009acd);
			}else{
				title.setTextColor(Color.BLACK);
			}

			if(getType.equals("1") || getType.equals("3")){
				type.setBackgroundResource(R.drawable.wdxx);
			}else if(getType.equals("2")){
				type.setBackgroundResource(R.drawable.ydxx);
			}

			// The title and check do the same thing. An unread message first goes through
			// changeMsgStatus so the server marks it read before the detail opens; other messages
			// open directly with flag false.
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getType.equals("1")){//查看未读状态消息，直接进入详情页面
						changeMsgStatus(1, "2",id,msg);
					}else{
						Intent intent = new Intent(context, MessageDigital.class);
						intent.putExtra("messages", msg);
						intent.putExtra("flag", false);
						startActivityForResult(intent, 1);
					}
				}
			});

			check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getType.equals("1")){//查看未读状态消息，直接进入详情页面
						changeMsgStatus(1, "2",id,msg);
					}else{
						Intent intent = new Intent(context, MessageDigital.class);
						intent.putExtra("messages", msg);
						intent.putExtra("flag", false);
						startActivityForResult(intent, 1);
					}
				}
			});

			// Deleting works in two steps. A message already in the trash (status 3) is removed
			// for good via deleteMsg after confirmation. Any other message is moved to the trash
			// with changeMsgStatus(0, "3"), whose handler reloads the list.
			delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(getType.equals("3")){
						new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("BOSS，您确定彻底删除这条消息么？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteMsg(id);
							}
						}).setNegativeButton("取消", null).show();
					}else{
						new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("BOSS，您确定将这条消息移除到垃圾箱中么？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								changeMsgStatus(0, "3", id, msg);
							}
						}).setNegativeButton("取消", null).show();
					}
				}
			});
			return view;
		}
	}

    /**
     * Changes the alpha of the whole activity window: callers pass 0.6 to dim it behind popups and
     * 1 to restore it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }
}
