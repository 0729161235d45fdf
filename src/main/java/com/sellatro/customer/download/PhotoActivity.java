/*
 * Shows the bills of one group as an image grid. The grid is built from a JSON array passed in the
 * launching intent, and the screen lets the user open a large-image viewer, add more bills, or
 * view the group's voucher in a popup. init parses the intent into three parallel lists and two
 * lookup maps, builds the adapter, and sets the button label and all click behaviour from the
 * "type" extra. The popup views are inflated once by voucherPop. getVoucherData's handler later
 * clears entryLayout and refills it with one getEntry row per entry, followed by the appendix
 * footer. backGroundColor dims the window while the popup is shown, and the dismiss listener
 * restores it.
 */
package com.sellatro.customer.download;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;
import com.sellatro.customer.photo.activity.ChoosePhoto;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoActivity extends BaseActivity {
	private TextView photoTitle;
	private GridView gridView;
	private ImageGridViewAdapter adapter;
	/**
	 * images, billsIdList and imageNames are parallel lists: index i in each describes the same
	 * bill, in the order of the billGroup array. The viewer receives all three plus a position, so
	 * they must stay aligned.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ArrayList<String> billsIdList = new ArrayList<String>();
	private ArrayList<String> imageNames = new ArrayList<String>();
	private Button checkImageBack;
	private SharedPreferences theSP;
	private String voucherId;
	private String type;
	private String getBills;
	/**
	 * billsUrl_id maps a bill URL to its id, and billsId_msg maps that id to the bill's message;
	 * both are only handed to the adapter.
	 */
	private HashMap<String, String> billsUrl_id = new HashMap<String, String>();
	private HashMap<String, String> billsId_msg = new HashMap<String, String>();
	private Button checkVoucher;
	private PopupWindow voucherPop;
	private TextView jzh;
	private TextView voucherDate;
	private LinearLayout entryLayout;
	private Context context;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		init();
	}

	/**
	 * voucherPop must run before any getVoucherData call, because the response handler writes into
	 * jzh, voucherDate and entryLayout, which voucherPop assigns.
	 */
	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage(context.getResources()
				.getString(R.string.sjjz));
		progressDialog.setCancelable(false);
		photoTitle = (TextView) findViewById(R.id.photoTitle);
		checkImageBack = (Button) findViewById(R.id.checkImageBack);
		checkImageBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		voucherPop();
		Intent intent = getIntent();
		final String groupId = intent.getStringExtra("groupId");
		String groupName = intent.getStringExtra("groupName");
		voucherId = intent.getStringExtra("voucherId");
		String groupPeriod = intent.getStringExtra("groupPeriod");
		// billGroup is a JSON array string; it is kept in getBills so the add-bills click can
		// re-parse it to count the bills.
		getBills = intent.getStringExtra("billGroup");
		type = intent.getStringExtra("type");
		// If one element lacks filename, id or message, parsing stops there: bills before it stay
		// in the lists and later ones are dropped.
		try {
			String baseUrl = "https://www.ledger-host.example:8080/Customer/getBillImage/";
			JSONArray jsonArray = new JSONArray(getBills);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String filename = jsonObject.getString("filename");
				String billId = jsonObject.getString("id");
				String message = jsonObject.getString("message");
				// For example, filename "a1" and groupPeriod "p1" give baseUrl + "a1/png/p1".
				String url = baseUrl + filename + "/png/" + groupPeriod;
				billsIdList.add(billId);// 单据Id
				images.add(url);// 单据路径
				imageNames.add(filename);// 单据名称
				billsUrl_id.put(baseUrl + filename + "/" + groupPeriod, billId);// 单据Url作键，单据Id作为值
				billsId_msg.put(billId, message);// 单据Id作键，单据备注作为值
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		photoTitle.setText(groupName);
		gridView = (GridView) findViewById(R.id.photo_wall);
		// With no bills no adapter is set, so the grid stays empty and only the toast appears.
		if (images.isEmpty()) {
			// 说明，该组没有单据
			Toast.makeText(context, "BOSS，该组还没有单据呢！", Toast.LENGTH_LONG)
					.show();
		} else {
			adapter = new ImageGridViewAdapter(PhotoActivity.this, gridView,
					images, theSP, billsUrl_id, billsId_msg);
			gridView.setAdapter(adapter);
		}
		// 判断按钮显示的类容
		checkVoucher = (Button) findViewById(R.id.checkVoucher);
		// "upload" gives an add-bills label. "check" gives a view-voucher label, unless voucherId
		// is the literal string "null", in which case the button is hidden. Any other type also
		// hides the button.
		if (type.equals("upload")) {
			checkVoucher.setText("添加单据");
		} else if (type.equals("check")) {
			if (voucherId.equals("null")) {
				// 说明还没有生成凭证
				checkVoucher.setVisibility(View.GONE);
			} else {
				checkVoucher.setText("查看凭证");
			}
		} else {
			checkVoucher.setVisibility(View.GONE);
		}

		checkVoucher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branch is chosen by comparing the label text set above, so these strings
				// must match the setText calls exactly; a hidden button never reaches here.
				if (checkVoucher.getText().toString().equals("查看凭证")) {
					getVoucherData(voucherId, groupId, v);
				} else if (checkVoucher.getText().toString().equals("添加单据")) {
					// 进入相册去添加图片，并上传到组内
					// 需要判断能不能再上传照片
					try {
						JSONArray jsonArray = new JSONArray(getBills);
						// At most 20 bills per group: 19 existing allows adding, 20 shows the
						// toast. The count comes from the intent's array, not from anything
						// uploaded since, and is stored under "hasPhotosNumber" before ChoosePhoto
						// starts.
						if (jsonArray.length() < 20) {
							Intent intent = new Intent();
							intent.setClass(context, ChoosePhoto.class);
							theSP.edit().putInt("hasPhotosNumber",
									jsonArray.length()).commit();
							PhotoActivity.this.startActivity(intent);
						} else {
							Toast.makeText(context, "BOSS，每组单据只能上传20张呢，无法继续添加了！",
									Toast.LENGTH_LONG).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The viewer gets the full lists and the tapped position, not just one image;
				// "cancle" is true only for the upload type.
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("list", images);
				bundle.putStringArrayList("billsId", billsIdList);
				bundle.putInt("position", position);
				bundle.putStringArrayList("billsNameList", imageNames);
				if (type.equals("upload")) {
					// 可以删除
					bundle.putBoolean("cancle", true);
				} else if (type.equals("check")) {
					// 不可删除
					bundle.putBoolean("cancle", false);
				} else {
					// 只是展示
					bundle.putBoolean("cancle", false);
				}
				bundle.putString("type", "normal");
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtras(bundle);
				PhotoActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * Shows the progress dialog, then sends {"voucher":{"id":voucherId,"groupDto":{"id":groupId}}}
	 * through sendRequest with the handler below; v is only used as the popup's anchor.
	 */
	private void getVoucherData(String voucherId, final String groupId, View v) {
		// 根据id请求凭证信息
		progressDialog.show();
		// 请求结果的handler
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The response arrives as a JSON string in msg.obj. entryLayout is cleared first
				// so that a second tap does not stack rows from an earlier response.
				String getMsg = (String) msg.obj;
				entryLayout.removeAllViews();
				try {
					JSONObject data = new JSONObject(getMsg);
					int number = data.getInt("number");
					// For example, number 12 gives "记字12号".
					String jizihao = "记字" + number + "号";
					String group = data.getString("groupDto");
					String date = data.getString("tzrq");
					String createrName = data.getString("creater_name");// 制单人
					double jfhj = data.getDouble("jfhjje");
					double dfhj = data.getDouble("dfhjje");
					jzh.setText(jizihao);
					voucherDate.setText(date);
					String enString = data.getString("entrys");
					JSONArray entrys = new JSONArray(enString);
					for (int j = 0; j < entrys.length(); j++) {
						JSONObject data1 = entrys.getJSONObject(j);
						String brief = data1.getString("brief");// brief概要
						String subjectDto = data1.getString("subjectdto");
						JSONObject subjectObject = new JSONObject(subjectDto);
						String name = subjectObject.getString("fullName");
						String code = subjectObject.getString("code");
						String unit = subjectObject.getString("unit");
						String kemu = code + "  " + name;
						double jiefje = data1.getDouble("jfje");
						double daifje = data1.getDouble("dfje");
						double amount = 0;
						double unitPrice = 0;
						// amount and unitPrice may be JSON null, which getString returns as
						// "null"; they then stay 0, and getEntry hides the quantity row when both
						// are 0.
						if (!data1.getString("amount").equals("null")) {
							amount = data1.getDouble("amount");
						}
						if (!data1.getString("unitPrice").equals("null")) {
							unitPrice = data1.getDouble("unitPrice");
						}
						getEntry(brief, kemu, jiefje, daifje, amount,
								unitPrice, unit);
					}
					JSONObject groupObject = new JSONObject(group);
					String groupName = groupObject.getString("name");
					// A null group name is shown as "无".
					if (groupName.equals("null")) {
						groupName = "无";
					}
					// The totals are formatted to two decimals, for example 1234.5 becomes
					// "1234.50". The footer is added after every entry row, so it always sits
					// last.
					appendix(String.format("%.2f", jfhj), String.format("%.2f", dfhj), groupName, createrName);
					voucherPop.showAtLocation(v, Gravity.CENTER, 0, 0);
					backGroundColor(0.6f);
				} catch (JSONException e) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(R.string.hqsb), Toast.LENGTH_LONG)
							.show();
					e.printStackTrace();
				}

			}

		};
		String url = "https://www.ledger-host.example:8080/accountant/getVoucherTable";
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject voucherObject = new JSONObject();
			voucherObject.put("id", voucherId);
			JSONObject groupDto = new JSONObject();
			groupDto.put("id", groupId);
			voucherObject.put("groupDto", groupDto);
			jsonObject.put("voucher", voucherObject);
			sendRequest(context, url, handler, jsonObject.toString(), 1,
					progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The popup is built once and reused for every voucher request. It is focusable and not
	 * dismissed by outside touches, and its dismiss listener undoes the dimming applied in the
	 * handler.
	 */
	private void voucherPop() {
		View voucherView = LayoutInflater.from(this).inflate(
				R.layout.billtovoucher, null);
		voucherPop = new PopupWindow(voucherView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		voucherPop.setFocusable(true);
		voucherPop.setOutsideTouchable(false);
		voucherPop.setBackgroundDrawable(new BitmapDrawable());
		voucherPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backGroundColor(1f);
			}
		});
		jzh = (TextView) voucherView.findViewById(R.id.jzh);
		voucherDate = (TextView) voucherView.findViewById(R.id.voucherDate);
		entryLayout = (LinearLayout) voucherView
				.findViewById(R.id.entryLayout);
	}

	/**
	 * 0.6 dims the whole activity window while the popup is open; 1 restores full opacity.
	 */
	private void backGroundColor(float f) {
		// 改变背景透明度
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}

	@SuppressLint("InflateParams")
	private void getEntry(String zy, String km, double jfje, double dfje,
			double amount, double unitPrice, String unit) {
		View entryView = LayoutInflater.from(this).inflate(R.layout.entryitem,
				null);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		entryLayout.addView(entryView, p1);
		TextView brief = (TextView) entryView.findViewById(R.id.brief);
		brief.setText(zy);
		TextView subject = (TextView) entryView.findViewById(R.id.subject);
		subject.setText(km);
		TextView direction = (TextView) entryView.findViewById(R.id.direction);
		TextView jine = (TextView) entryView.findViewById(R.id.jine);
		// An entry counts as debit only when its credit amount is exactly 0. For example, jfje 500
		// with dfje 0 shows debit "500.00", while an entry with both nonzero shows only the credit
		// amount.
		if (dfje == 0) {
			direction.setText("借方金额");
			direction.setTextColor(0xff98fb98);
			jine.setText(String.format("%.2f", jfje));
		} else {
			direction.setText("贷方金额");
			direction.setTextColor(0xfff5deb3);
			jine.setText(String.format("%.2f", dfje));
		}
		LinearLayout sldjLinearLayout = (LinearLayout) entryView
				.findViewById(R.id.sldjLinearLayout);
		TextView slText = (TextView) sldjLinearLayout.findViewById(R.id.slText);
		TextView djText = (TextView) sldjLinearLayout.findViewById(R.id.djText);
		TextView unitText = (TextView) sldjLinearLayout
				.findViewById(R.id.unitText);
		View line = entryView.findViewById(R.id.line);
		// The quantity row is hidden only when both values are 0. Otherwise the doubles are
		// printed by string concatenation, so 3 appears as "3.0" and the unit goes into the label.
		if (amount == 0 && unitPrice == 0) {
			line.setVisibility(View.GONE);
			sldjLinearLayout.setVisibility(View.GONE);
		} else {
			line.setVisibility(View.VISIBLE);
			sldjLinearLayout.setVisibility(View.VISIBLE);
			slText.setText(amount + "");
			unitText.setText("数量（" + unit + "）");
			djText.setText(unitPrice + "");
		}

	}

	/**
	 * Fills the footer row with the already formatted debit and credit totals, the group name and
	 * the creator's name.
	 */
	@SuppressLint("InflateParams")
	private void appendix(String getjfhj, String getdfhj, String billInfor,
			String createrName) {
		// 底部---开始
		View appendix = LayoutInflater.from(this).inflate(R.layout.voucheritem,
				null);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		entryLayout.addView(appendix, p1);
		TextView jfhj = (TextView) appendix.findViewById(R.id.jfhj);
		jfhj.setText(getjfhj);
		TextView dfhj = (TextView) appendix.findViewById(R.id.dfhj);
		dfhj.setText(getdfhj);
		TextView bills = (TextView) appendix.findViewById(R.id.bills);
		bills.setText(billInfor);
		TextView creater = (TextView) appendix.findViewById(R.id.creater);
		creater.setText(createrName);
		// 底部---结束
	}
}
