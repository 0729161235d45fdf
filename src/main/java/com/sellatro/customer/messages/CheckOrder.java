/*
 * A screen showing one work order, its reply history and its rating, where the user can reply to,
 * rate, close or delete the order. The order arrives as JSON in the launching intent; initData
 * fills the header, and flag picks whether getRecord loads replies from the server or addRecord
 * shows an empty placeholder. Each server action builds a JSON body, passes it to sendRequest with
 * its own Handler, and updates the screen when the result string arrives in msg.obj. The fields
 * status, flag, evaluationLocation and hasChange are shared by these callbacks and the click
 * handlers, which check status before each action.
 */
package com.sellatro.customer.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrder extends BaseActivity implements View.OnClickListener {

	private Context context;
	private ImageButton back;
	/**
	 * The header views filled by initData, plus the evaluation label and the three action buttons
	 * that onClick dispatches on.
	 */
	private TextView order, type, time, question, evaluation, close, delete, submit;
	private TextView text1, text2, text3, text4, text5, text6, text7;
	private EditText message;
	private LinearLayout recordLayout;
	private ProgressDialog p;
	private LayoutInflater inflater;
	/**
	 * The seven step markers and the seven step labels, kept in the same order, so that
	 * setTextStatus can highlight entry i of both lists for status i.
	 */
	private ArrayList<TextView> textList1 = new ArrayList<TextView>();
	private ArrayList<TextView> textList2 = new ArrayList<TextView>();
	private LinearLayout evaluationLayout;
	/**
	 * Rating labels from worst to best; an index here maps to a server score of index*10+50.
	 */
	private String[] evaluationList = { "很差劲", "较差", "一般", "较好", "非常好" };
	private PopupWindow pop;
	/**
	 * The selected rating index (0..4). It starts at 4 and stays there when the intent's score is
	 * outside 50..90.
	 */
	private int evaluationLocation = 4;
	/**
	 * 1 when the record list holds real replies, 0 when it holds only the placeholder; addRecord
	 * reads this to choose which layout to show.
	 */
	private int flag;
	private String id;
	private TextView picture1, picture2, picture3, picture4, picture5,
			picture6, picture7;
	/**
	 * Progress step of the order; 4 is treated as closed, which blocks rating, replying and
	 * closing.
	 */
	private int status;
	/**
	 * Set after a successful close or reply, so that leaving the screen goes back through
	 * WorkOrder instead of just finishing.
	 */
	private boolean hasChange = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.checkorder);
		super.onCreate(savedInstanceState);
		init();
		initData();
		initEvent();
		// Only fetch replies when the intent says some exist; otherwise add one row with flag 0,
		// which shows the "no record" view.
		if(flag == 1){
			getRecord();
		}else{
			addRecord(null,null,null);
		}
	}

	private void init() {
		context = this;
		p = new ProgressDialog(context);
		p.setCancelable(false);
		inflater = LayoutInflater.from(context);
		picture1 = (TextView)findViewById(R.id.picture1);
		picture2 = (TextView)findViewById(R.id.picture2);
		picture3 = (TextView)findViewById(R.id.picture3);
		picture4 = (TextView)findViewById(R.id.picture4);
		picture5 = (TextView)findViewById(R.id.picture5);
		picture6 = (TextView)findViewById(R.id.picture6);
		picture7 = (TextView)findViewById(R.id.picture7);
		textList1.add(picture1);
		textList1.add(picture2);
		textList1.add(picture3);
		textList1.add(picture4);
		textList1.add(picture5);
		textList1.add(picture6);
		textList1.add(picture7);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
		text7 = (TextView) findViewById(R.id.text7);
		textList2.add(text1);
		textList2.add(text2);
		textList2.add(text3);
		textList2.add(text4);
		textList2.add(text5);
		textList2.add(text6);
		textList2.add(text7);
		back = (ImageButton) findViewById(R.id.back);
		order = (TextView) findViewById(R.id.order);
		type = (TextView) findViewById(R.id.type);
		time = (TextView) findViewById(R.id.time);
		question = (TextView) findViewById(R.id.question);
		evaluation = (TextView) findViewById(R.id.evaluation);
		close = (TextView) findViewById(R.id.close);
		delete = (TextView) findViewById(R.id.delete);
		submit = (TextView) findViewById(R.id.submit);
		message = (EditText) findViewById(R.id.message);
		recordLayout = (LinearLayout) findViewById(R.id.recordLayout);
		evaluationLayout = (LinearLayout) findViewById(R.id.evaluationLayout);
	}

	private void initEvent() {
		back.setOnClickListener(this);
		close.setOnClickListener(this);
		delete.setOnClickListener(this);
		submit.setOnClickListener(this);
		evaluationLayout.setOnClickListener(this);
	}

	/**
	 * Reads the order JSON passed under "orderInfor". If any key is missing, the JSONException
	 * stops filling at that point and the views set so far keep their values.
	 */
	private void initData() {
		Intent intent = getIntent();
		String orderInfor = intent.getStringExtra("orderInfor");
		try {
			JSONObject jsonObject = new JSONObject(orderInfor);
			id = jsonObject.getString("id");
			String getOrder = id;
			// Left-pads the id with zeros to at least 8 characters, e.g. "123" becomes "00000123";
			// longer ids are shown unchanged.
			while (getOrder.length() < 8) {
				getOrder = "0" + getOrder;
			}
			String problem = jsonObject.getString("problem");
			String timeStamp = jsonObject.getString("timeStamp");
			String getDate = timeStamp2Date(timeStamp);
			status = jsonObject.getInt("status");
			String ticketType = jsonObject.getString("ticketType");
			JSONObject ticketTypeObject = new JSONObject(ticketType);
			String className = ticketTypeObject.getString("className");
			flag = jsonObject.getInt("flag");
			int getEveluation = jsonObject.getInt("eveluation");
			order.setText(getOrder);
			question.setText(problem);
			time.setText(getDate);
			setTextStatus(status);
			type.setText(className);
			// Converts a score in 50..90 to a rating index by integer division, e.g. 70 →
			// (70-50)/10 = 2 and 75 → 2. Other scores leave the label empty, and onClick then
			// requires the user to rate before closing.
			if (getEveluation >= 50 && getEveluation <= 90) {
				evaluationLocation = (getEveluation - 50) / 10;
				evaluation.setText(evaluationList[evaluationLocation]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights the marker and label at index position and greys the other six; a position
	 * outside 0..6 leaves all of them grey.
	 */
	private void setTextStatus(int position) {
		for (int i = 0; i < textList1.size(); i++) {
			if (i == position) {
				textList1.get(i).setBackgroundResource(R.drawable.yd2);
			} else {
				textList1.get(i).setBackgroundResource(R.drawable.yd1);
			}
		}
		for (int i = 0; i < textList2.size(); i++) {
			if (i == position) {
				textList2.get(i).setTextColor(0xff6699ff);
			} else {
				textList2.get(i).setTextColor(0xffa9a9a9);
			}
		}
	}

	/**
	 * 得到记录
	 */
	private void getRecord() {
		p.setMessage(context.getResources().getString(R.string.sjjz));
		p.show();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				// Old rows are cleared before rebuilding, so a repeated fetch does not duplicate
				// the list.
				recordLayout.removeAllViews();
				try {
					JSONArray jsonArray = new JSONArray(result);
					// An empty reply list resets flag to 0 before adding the row, so addRecord
					// shows the placeholder and a later sendRecord knows to remove it.
					if (jsonArray.length() == 0) {
						flag = 0;
						addRecord(null,null,null);
					} else {
						flag = 1;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String message = jsonObject.getString("message");
							String timeStamp = jsonObject.getString("timeStamp");
							String getDate = timeStamp2Date(timeStamp);
							String accountant = jsonObject
									.getString("accountant");
							String customer = jsonObject.getString("customer");
							String user = jsonObject.getString("user");
							String name;
							// The author's name comes from the first of accountant, customer or
							// user that is not the string "null", checked in that order; if all
							// three are "null", a fixed fallback name is used.
							if (!accountant.equals("null")) {
								JSONObject jsonObject1 = new JSONObject(
										accountant);
								name = jsonObject1.getString("name");
							} else if (!customer.equals("null")) {
								JSONObject jsonObject1 = new JSONObject(
										customer);
								name = jsonObject1.getString("name");
							} else if (!user.equals("null")) {
								JSONObject jsonObject1 = new JSONObject(user);
								name = jsonObject1.getString("name");
							} else {
								name = "未知";
							}
							addRecord(message, name, getDate);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		String url = "https://service.example:8080/commons/ticketSystem/getMyReplies";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			sendRequest(context, url, handler, jsonObject.toString(), 1, p,
					true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭工单
	 */
	private void closeOrder(String id) {
		// Closing also submits the rating: the body carries evaluationLocation converted back to a
		// score, e.g. index 2 → 2*10+50 = 70.
		p.setMessage("BOSS，正在为您关闭这个工单，请稍等！");
		p.show();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String response = jsonObject.getString("response");
					String getMsg = jsonObject.getString("msg");
					// Only an "ok" response marks the order closed locally (status 4, last step
					// highlighted); any other response shows the server's msg text and changes
					// nothing.
					if (response.equals("ok")) {
						Toast.makeText(context, "BOSS，操作成功，这个工单已经成功关闭了！",
								Toast.LENGTH_LONG).show();
						hasChange = true;
						status = 4;
						setTextStatus(status);
					} else {
						Toast.makeText(context, getMsg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		String url = "https://service.example:8080/commons/ticketSystem/saveMyComment";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("eveluation", evaluationLocation * 10 + 50);
			sendRequest(context, url, handler, jsonObject.toString(), 1, p,
					true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 增加提交留言
	 */
	private void sendRecord(String id) {
		p.setMessage("BOSS，正在为您提交留言，请稍等！");
		p.show();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String getMessage = jsonObject.getString("message");
					String timeStamp = jsonObject.getString("timeStamp");
					String getDate = timeStamp2Date(timeStamp);
					String accountant = jsonObject.getString("accountant");
					String customer = jsonObject.getString("customer");
					String user = jsonObject.getString("user");
					String name;
					// Resolves the author's name with the same accountant, customer, user order
					// used in getRecord.
					if (!accountant.equals("null")) {
						JSONObject jsonObject1 = new JSONObject(accountant);
						name = jsonObject1.getString("name");
					} else if (!customer.equals("null")) {
						JSONObject jsonObject1 = new JSONObject(customer);
						name = jsonObject1.getString("name");
					} else if (!user.equals("null")) {
						JSONObject jsonObject1 = new JSONObject(user);
						name = jsonObject1.getString("name");
					} else {
						name = "未知";
					}
					// When the list holds only the placeholder row, it is removed before the first
					// real reply is appended.
					if (flag == 0) {
						recordLayout.removeAllViews();
					}
					hasChange = true;
					flag = 1;
					// The input is cleared only after the server answers, so a failed parse leaves
					// the typed text for another try.
					message.setText(null);
					message.clearFocus();
					addRecord(getMessage, name, getDate);
					Toast.makeText(context, "BOSS，提交成功，马上为您刷新数据！", Toast.LENGTH_LONG)
							.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		String url = "https://service.example:8080/commons/ticketSystem/replyToTicket";
		JSONObject jsonObject = new JSONObject();
		try {
			// The reply text goes at the top level, while the order id and a flag of 1 are nested
			// under "ticket".
			jsonObject.put("message", message.getText().toString());
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("id", id);
			jsonObject1.put("flag", 1);
			jsonObject.put("ticket", jsonObject1);
			sendRequest(context, url, handler, jsonObject.toString(), 1, p,
					true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加一个工单记录
	 */
	private void addRecord(String message, String getName, String getTime) {
		// Inflates one record row and appends it to recordLayout. With flag 0 the row shows only
		// its placeholder, and the null arguments set the name text to "null:".
		View view = inflater.inflate(R.layout.communicationrecord, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		recordLayout.addView(view, params);
		TextView noRecord = (TextView) view.findViewById(R.id.noRecord);
		LinearLayout record = (LinearLayout) view.findViewById(R.id.record);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView msg = (TextView) view.findViewById(R.id.msg);
		if (flag == 1) {
			noRecord.setVisibility(View.GONE);
			record.setVisibility(View.VISIBLE);
		} else {
			noRecord.setVisibility(View.VISIBLE);
			record.setVisibility(View.GONE);
		}
		name.setText(getName + ":");
		time.setText(getTime);
		msg.setText(message);
	}

	/**
	 * 删除用户反馈的工单
	 */
	private void deleteOrder(String id) {
		p.setMessage(context.getResources().getString(R.string.deletez));
		p.show();
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String response = jsonObject.getString("response");
					// On success the screen returns to WorkOrder with CLEAR_TOP, which removes the
					// activities above an existing WorkOrder, and then finishes; on failure it
					// only shows a message.
					if (response.equals("ok")) {
						Toast.makeText(context,
								context.getResources().getString(R.string.deletecg),
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(context, WorkOrder.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(context,
								context.getResources().getString(R.string.deletesb),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
		String url = "https://service.example:8080/commons/ticketSystem/deleteTicket";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			sendRequest(context, url, handler, jsonObject.toString(), 1, p,
					true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评价pop
	 */
	private PopupWindow getevaluationPop() {
		// Builds a new popup on each open, with a NumberPicker over the five rating labels that
		// starts at the current index.
		View view = inflater.inflate(R.layout.timepop, null);
		PopupWindow thePop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, false);
		// A focusable popup with a background drawable can be dismissed with the back key; the
		// dismiss listener then undoes the dimming added in onClick.
		thePop.setFocusable(true);
		thePop.setOutsideTouchable(false);
		thePop.setBackgroundDrawable(new BitmapDrawable());
		thePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0F);
			}
		});
		NumberPicker numberPicker = (NumberPicker) view
				.findViewById(R.id.picker);
		// Blocks focus on the picker's child views, so the value can only be changed by scrolling,
		// not by typing into its text field.
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		TextView sure = (TextView) view.findViewById(R.id.sure);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("评价打分");
		numberPicker.setDisplayedValues(evaluationList);
		numberPicker.setMaxValue(evaluationList.length - 1);
		numberPicker.setMinValue(0);
		numberPicker.setValue(evaluationLocation);
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thePop.dismiss();
				// The chosen index is stored only when the confirm view is tapped; dismissing the
				// popup any other way keeps the previous rating.
				evaluationLocation = numberPicker.getValue();
				evaluation.setText(evaluationList[evaluationLocation]);
			}
		});
		return thePop;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// After a change, WorkOrder is brought back to the top with CLEAR_TOP; without one,
			// the activity simply finishes.
			if(hasChange){
				Intent intent = new Intent(context, WorkOrder.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			break;
		case R.id.evaluationLayout:
			if (status == 4) {
				Toast.makeText(context, "BOSS，您的工单已关闭，不可再评价呢！", Toast.LENGTH_LONG)
						.show();
			} else {
				pop = getevaluationPop();
				backgroundAlpha(0.6F);
				pop.showAtLocation(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.close:
			// Close, delete and submit only run while Post.flag is true; Post.disabledView1 is
			// called with that flag afterwards whether or not the action ran.
			if (Post.flag) {
				if (status == 4) {
					Toast.makeText(context, "BOSS，您的工单已关闭了呢！", Toast.LENGTH_LONG)
							.show();
				} else {
					// Closing needs a rating shown in the label, which is set either from the
					// intent's score or from the popup.
					if (evaluation.getText().toString().isEmpty()) {
						Toast.makeText(context, "BOSS，请您对这个工单做个评价吧！",
								Toast.LENGTH_LONG).show();
					} else {
						closeOrder(id);
					}
				}
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.delete:
			if (Post.flag) {
				// Deletion starts only after the user confirms in the dialog; the cancel button
				// does nothing.
				new AlertDialog.Builder(context)
						.setTitle("温馨提示")
						.setMessage("BOSS，您确定删除这条工单记录么？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deleteOrder(id);
									}
								}).setNegativeButton("取消", null).show();
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.submit:
			if (Post.flag) {
				if (status == 4) {
					Toast.makeText(context, "BOSS，您的工单已关闭，不能继续留言了呢！",
							Toast.LENGTH_LONG).show();
				} else {
					// A reply must be non-empty and at most 200 characters long; only then is it
					// sent.
					if (message.getText().toString().isEmpty()) {
						Toast.makeText(context, "BOSS，请您填写留言信息！", Toast.LENGTH_LONG)
								.show();
					} else {
						if (message.getText().toString().length() > 200) {
							Toast.makeText(context,
									"BOSS，您填写的留言太长了(少于200字)！", Toast.LENGTH_LONG)
									.show();
						} else {
							sendRecord(id);
						}
					}
				}
			}
			Post.disabledView1(Post.flag);
			break;
		}
	}

	/**
	 * Sets the alpha of the whole window: 0.6 dims the screen while the rating popup is open, and
	 * 1.0 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same hasChange rule as the back button, and the event is still
		// passed on to super afterwards.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if(hasChange){
				Intent intent = new Intent(context, WorkOrder.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
