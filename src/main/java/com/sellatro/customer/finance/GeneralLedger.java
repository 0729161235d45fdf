/*
 * Shows one accounting subject's general ledger for one year as a table built in code. onCreate
 * fills the subject and year labels from the launching Intent. It then requests the ledger, and
 * TableHandler turns the JSON reply into rows in generalLedgerTable. Picking a new subject or year
 * in a popup changes a label, and the label's TextWatcher requests the data again. onCreate must
 * call init, initData, initEvent and getZzData in that order, because later steps use the views,
 * popups and handler made by earlier ones.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 总账
 *
 */
@SuppressLint("InflateParams")
public class GeneralLedger extends BaseActivity {

	/**
	 * Pixel size of the display, read once in init; every table cell's width and height is a
	 * fraction of these.
	 */
	private int screenWidth, screenHeigh;// 屏幕宽度和高度

	private Context context;

	private LinearLayout generalLedgerLinearLayout;
	private LinearLayout generalLedgerLinearLayout1;
	private LinearLayout generalLedgerTable;
	private Button generalLedgerBack;
	private TextView generalLedgerKemu;
	private TextView generalLedgerYear;
	private TextView noDataTips;

	private SharedPreferences theSP;
	private ProgressDialog progressDialog;

	private PopupWindow operationPop;
	private PopupWindow subjectPopupWindow;
	private TableHandler table1;
	/**
	 * Year label text saved when the year popup opens, so that confirming the same year does not
	 * change the label and so does not trigger another fetch.
	 */
	private String oldYear;

	/**
	 * Balance direction of the last loaded reply, "1" or "2"; it decides which column a balance
	 * goes in.
	 */
	private String direction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.generalledger);
		super.onCreate(savedInstanceState);
		getSubjectData();
		init();
		initData();
		// Watchers are attached only after initData has set both labels, so those first setText
		// calls fetch nothing; the explicit getZzData below does the first load.
		initEvent();
		getZzData();
	}

	/**
	 * 初始化
	 */
	private void init() {
		context = this;
		theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		System.out.println(screenHeigh + "*********" + screenWidth);
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("");
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.setCancelable(false);
		noDataTips = (TextView) findViewById(R.id.noDataTips);
		generalLedgerLinearLayout = (LinearLayout) findViewById(R.id.generalLedgerLinearLayout);
		generalLedgerLinearLayout1 = (LinearLayout) findViewById(R.id.generalLedgerLinearLayout1);
		generalLedgerTable = (LinearLayout) findViewById(R.id.generalLedgerTable);
		generalLedgerBack = (Button) findViewById(R.id.generalLedgerBack);
		generalLedgerKemu = (TextView) findViewById(R.id.generalLedgerKemu);
		generalLedgerYear = (TextView) findViewById(R.id.generalLedgerYear);
	}

	/**
	 * initEvent
	 */
	private void initEvent() {
		generalLedgerBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		generalLedgerLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Post.flag) {
					// Stores the subject shown before the popup opens under "oldSubject" in the
					// userInfo preferences.
					theSP.edit().putString("oldSubject", generalLedgerKemu.getText().toString()).commit();
					// Dims the window while a popup is shown; the year popup's dismiss listener
					// restores full opacity.
					backGround(0.6f);
					subjectPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
		});
		generalLedgerLinearLayout1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Post.flag) {
					// Captured before the picker opens; the confirm button compares against it.
					oldYear = generalLedgerYear.getText().toString();
					backGround(0.6f);
					operationPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
				// Runs on every click, whether or not the popup opened.
				Post.disabledView1(Post.flag);
			}
		});

		generalLedgerYear.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any change to the year text, including the clamp in initData and the confirm
				// button, fetches the ledger again.
				getZzData();
			}
		});
		generalLedgerKemu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				getZzData();
			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		Intent intent = getIntent();
		String kemuCode = intent.getStringExtra("kemuCode");
		String year = intent.getStringExtra("year");
		noDataTips.setVisibility(View.GONE);
		// Label text is the code, two spaces and the full name; getZzData looks up the subject
		// code with this exact string.
		generalLedgerKemu.setText(kemuCode + "  " + Post.subjectCode_fullNameHashMap.get(kemuCode));
		generalLedgerYear.setText(year);
		subjectPopupWindow = subjectPop(this, generalLedgerKemu);
		View zwyView = LayoutInflater.from(this).inflate(R.layout.year, null);
		operationPop = new PopupWindow(zwyView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		operationPop.setFocusable(true);
		operationPop.setOutsideTouchable(false);
		operationPop.setBackgroundDrawable(new BitmapDrawable());
		operationPop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backGround(1.0f);
			}
		});

		final NumberPicker yearPicker = (NumberPicker) zwyView.findViewById(R.id.yearPicker);
		// The Intent year is the upper bound and the stored minYear is the lower bound, with 2006
		// as the default. Both are set before the clamp below, so the picker still uses the
		// unclamped Intent year.
		yearPicker.setMaxValue(Integer.parseInt(year));
		yearPicker.setMinValue(theSP.getInt("minYear", 2006));
		yearPicker.setValue(Integer.parseInt(generalLedgerYear.getText().toString()));
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 禁止软键盘弹出
		yearPicker.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
		Button ycancel = (Button) zwyView.findViewById(R.id.ycancel);
		ycancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel puts the picker back to the displayed year so that an unconfirmed scroll
				// does not show the next time.
				yearPicker.setValue(Integer.parseInt(generalLedgerYear.getText().toString()));
				operationPop.dismiss();
			}
		});
		Button ysure = (Button) zwyView.findViewById(R.id.ysure);
		ysure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				operationPop.dismiss();
				int getyear = yearPicker.getValue();
				// Sets the label only when the year really changed, so confirming the same year
				// sends no repeat request.
				if (!oldYear.equals(getyear + "")) {
					generalLedgerYear.setText(getyear + "");
				}
			}
		});
		// Compares the first four characters of currentPeriod with the shown year as strings. This
		// works for four-digit years. If the period's year is earlier, the label drops to it,
		// which fires the year watcher only if the watchers are already attached.
		if (theSP.getString("currentPeriod", "bfawaw").substring(0, 4).compareTo((generalLedgerYear.getText().toString())) < 0) {
			generalLedgerYear.setText(theSP.getString("currentPeriod", "bfawaw").substring(0, 4));
		}
		// Created here on the main thread, so the Handler binds to the main looper and
		// handleMessage can touch views.
		table1 = new TableHandler();
	}

	/**
	 * 获取总账数据
	 */
	private void getZzData() {
		progressDialog.show();
		String url = "https://api.ledger.example:8080/accountant/getZongZhang";
		JSONObject param = new JSONObject();
		// Maps the whole label text to a subject code; a label that is not a key in the map gives
		// a null code.
		String getCode = Post.subjectName_CodeHashMap.get(generalLedgerKemu.getText().toString());
		try {
			param.put("requestYear", generalLedgerYear.getText().toString());
			param.put("subjectCode", getCode);
			// The reply is delivered to table1, which rebuilds the table; the progress dialog is
			// passed along with it.
			sendRequest(context, url, table1, param.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 表格控件
	 */

	private void getmonth(final String imonth) {
		RelativeLayout rl_m = new RelativeLayout(this);
		RelativeLayout.LayoutParams r_mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		generalLedgerTable.addView(rl_m, r_mParams);
		TextView yuefen = new TextView(this);// 月份
		// The id only anchors the filler's RelativeLayout rules inside this row, so every month
		// row can reuse it.
		yuefen.setId(20);
		yuefen.setWidth(screenWidth / 5);
		yuefen.setHeight(screenHeigh / 16);
		yuefen.setText(imonth);
		yuefen.setTextSize(14);
		yuefen.setTextColor(0xff6699ff);
		yuefen.setPadding(screenWidth / 36, 0, 0, 0);
		yuefen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		yuefen.setGravity(Gravity.CENTER_VERTICAL);
		yuefen.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams yuefenParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yuefenParams.setMargins(0, 20, 0, 0);
		rl_m.addView(yuefen, yuefenParams);

		yuefen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Post.flag) {
					Intent intent = new Intent(context, DetailAccount.class);
					intent.putExtra("riqi", imonth);
					intent.putExtra("kemu", generalLedgerKemu.getText().toString());
					intent.putExtra("flag", "check");
					startActivity(intent);
				}
				Post.disabledView1(Post.flag);
			}
		});

		TextView kongbai = new TextView(this);// 空白
		kongbai.setWidth(screenWidth * 4 / 5);
		kongbai.setHeight(screenHeigh / 16);
		kongbai.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txParams.addRule(RelativeLayout.ALIGN_TOP, yuefen.getId());
		txParams.addRule(RelativeLayout.RIGHT_OF, yuefen.getId());
		rl_m.addView(kongbai, txParams);

	}

	/**
	 * Adds one two-line row. The summary cell is one eighth of the screen tall and spans both
	 * lines. To its right are two lines of one sixteenth each: amounts incurred and balance, with
	 * debit then credit columns. Widths are 3/10, 1/6, 1/4 and 1/4; at 1080 px that is 324 + 180 +
	 * 270 + 270 = 1044. A zero amount leaves its cell blank. A balance is given as a string, and
	 * an empty string means blank; otherwise it is parsed and shown with two decimals, so "150.0"
	 * shows as "150.00".
	 */
	private void getdata(String zy, double fs_j, double fs_d, String ye_j, String ye_d) {
		RelativeLayout rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		generalLedgerTable.addView(rl, rlParams);
		TextView zhaiyao = new TextView(this);// 摘要
		// Ids 2 to 7 are only resolved inside this row's own RelativeLayout, so repeating them in
		// every row does not clash.
		zhaiyao.setId(2);
		zhaiyao.setWidth(screenWidth * 3 / 10);
		zhaiyao.setHeight(screenHeigh / 8);
		zhaiyao.setText(zy);
		zhaiyao.setTextSize(13);
		zhaiyao.setTextColor(Color.BLACK);
		zhaiyao.setPadding(screenWidth / 36, 0, 0, 0);
		zhaiyao.setGravity(Gravity.CENTER_VERTICAL);
		zhaiyao.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams zhaiyaoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		zhaiyaoParams.setMargins(0, 4, 0, 0);
		rl.addView(zhaiyao, zhaiyaoParams);

		TextView fasheng = new TextView(this);// 发生
		fasheng.setId(3);
		fasheng.setWidth(screenWidth / 6);
		fasheng.setHeight(screenHeigh / 16 - 1);
		fasheng.setText("发生额");
		fasheng.setTextSize(13);
		fasheng.setGravity(Gravity.CENTER_VERTICAL);
		fasheng.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams fashengParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fashengParams.addRule(RelativeLayout.RIGHT_OF, zhaiyao.getId());
		fashengParams.addRule(RelativeLayout.ALIGN_TOP, zhaiyao.getId());
		rl.addView(fasheng, fashengParams);
		TextView yue = new TextView(this);// 余额
		yue.setId(4);
		yue.setWidth(screenWidth / 6);
		yue.setHeight(screenHeigh / 16 - 1);
		yue.setText("余额");
		yue.setTextSize(13);
		yue.setGravity(Gravity.CENTER_VERTICAL);
		yue.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams yueParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yueParams.addRule(RelativeLayout.BELOW, fasheng.getId());
		yueParams.addRule(RelativeLayout.ALIGN_LEFT, fasheng.getId());
		yueParams.setMargins(0, 2, 0, 0);
		rl.addView(yue, yueParams);

		TextView fashengjie = new TextView(this);// 借
		fashengjie.setId(5);
		fashengjie.setWidth(screenWidth / 4);
		fashengjie.setHeight(screenHeigh / 16 - 1);
		// Only exact zero is hidden; a value such as 0.001 still shows as "0.00".
		if (fs_j != 0) {
			fashengjie.setText(String.format("%.2f", fs_j));
		}
		fashengjie.setTextSize(13);
		fashengjie.setTextColor(Color.BLACK);
		fashengjie.setGravity(Gravity.CENTER_VERTICAL);
		fashengjie.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams fashengjieParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fashengjieParams.addRule(RelativeLayout.RIGHT_OF, fasheng.getId());
		fashengjieParams.addRule(RelativeLayout.ALIGN_TOP, fasheng.getId());
		rl.addView(fashengjie, fashengjieParams);
		TextView yuejie = new TextView(this);// 借
		yuejie.setId(6);
		yuejie.setWidth(screenWidth / 4);
		yuejie.setHeight(screenHeigh / 16 - 1);
		if (!ye_j.equals("")) {
			yuejie.setText(String.format("%.2f", Double.parseDouble(ye_j)));
		} else
			yuejie.setText(ye_j);
		yuejie.setTextSize(13);
		yuejie.setTextColor(Color.BLACK);
		yuejie.setGravity(Gravity.CENTER_VERTICAL);
		yuejie.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams yuejieParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yuejieParams.addRule(RelativeLayout.BELOW, fashengjie.getId());
		yuejieParams.addRule(RelativeLayout.ALIGN_LEFT, fashengjie.getId());
		yuejieParams.setMargins(0, 2, 0, 0);
		rl.addView(yuejie, yuejieParams);

		TextView fashengdai = new TextView(this);// 贷
		fashengdai.setId(7);
		fashengdai.setWidth(screenWidth / 4);
		fashengdai.setHeight(screenHeigh / 16 - 1);
		if (fs_d != 0) {
			fashengdai.setText(String.format("%.2f", fs_d));
		}
		fashengdai.setTextSize(13);
		fashengdai.setTextColor(Color.BLACK);
		fashengdai.setGravity(Gravity.CENTER_VERTICAL);
		fashengdai.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams fashengdaiParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		fashengdaiParams.addRule(RelativeLayout.RIGHT_OF, fashengjie.getId());
		fashengdaiParams.addRule(RelativeLayout.ALIGN_TOP, fashengjie.getId());
		rl.addView(fashengdai, fashengdaiParams);
		TextView yuedai = new TextView(this);// 贷
		yuedai.setWidth(screenWidth / 4);
		yuedai.setHeight(screenHeigh / 16 - 1);
		if (!ye_d.equals("")) {
			yuedai.setText(String.format("%.2f", Double.parseDouble(ye_d)));
		} else
			yuedai.setText(ye_d);
		yuedai.setTextSize(13);
		yuedai.setTextColor(Color.BLACK);
		yuedai.setGravity(Gravity.CENTER_VERTICAL);
		yuedai.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams yuedaiParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		yuedaiParams.addRule(RelativeLayout.BELOW, fashengdai.getId());
		yuedaiParams.addRule(RelativeLayout.ALIGN_LEFT, fashengdai.getId());
		yuedaiParams.setMargins(0, 2, 0, 0);
		rl.addView(yuedai, yuedaiParams);

	}

	@SuppressLint("HandlerLeak")
	private class TableHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			String dataMessage = (String) msg.obj;
			// Clears the old table before parsing, so a failed or empty reply never leaves the
			// previous subject's rows on screen.
			generalLedgerTable.removeAllViews();
			try {
				JSONArray dataArray = new JSONArray(dataMessage);
				if (dataArray.length() == 0) {
					noDataTips.setVisibility(View.VISIBLE);
				} else {
					noDataTips.setVisibility(View.GONE);
					JSONObject data = dataArray.getJSONObject(0);
					double bnqcye = data.getDouble("bnqcye");
					direction = data.getString("direction");
					// With direction "1" a non-negative balance goes in the debit column and a
					// negative one is negated into credit; "2" is the reverse. For example,
					// direction "2" with bnqcye -150.0 puts "150.0" in the debit balance cell. Any
					// other direction adds no opening row and no total rows, only the period rows.
					if (direction.equals("1")) {
						if (bnqcye >= 0) {
							getdata("期初余额", 0, 0, bnqcye + "", "");
						} else {
							getdata("期初余额", 0, 0, "", -bnqcye + "");
						}
					} else if (direction.equals("2")) {
						if (bnqcye >= 0) {
							getdata("期初余额", 0, 0, "", bnqcye + "");
						} else {
							getdata("期初余额", 0, 0, -bnqcye + "", "");
						}
					}
					// Starts again at index 0, so the first object gives both the opening balance
					// above and the first period.
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject data1 = dataArray.getJSONObject(i);
						double byjffse = data1.getDouble("byjffse");
						double bydffse = data1.getDouble("bydffse");
						double byqmye = data1.getDouble("byqmye");
						double bnjffse = data1.getDouble("bnjffse");
						double bndffse = data1.getDouble("bndffse");
						double bnqmye = data1.getDouble("bnqmye");
						String period = data1.getString("period");
						getmonth(period);
						if (direction.equals("1")) {
							if (byqmye >= 0) {
								getdata("本月合计", byjffse, bydffse, byqmye + "", "");
							} else {
								getdata("本月合计", byjffse, bydffse, "", -byqmye + "");
							}
							if (bnqmye >= 0) {
								getdata("本年累计", bnjffse, bndffse, bnqmye + "", "");
							} else {
								getdata("本年累计", bnjffse, bndffse, "", -bnqmye + "");
							}
						} else if (direction.equals("2")) {
							if (byqmye >= 0) {
								getdata("本月合计", byjffse, bydffse, "", byqmye + "");
							} else {
								getdata("本月合计", byjffse, bydffse, -byqmye + "", "");
							}
							if (bnqmye >= 0) {
								getdata("本年累计", bnjffse, bndffse, "", bnqmye + "");
							} else {
								getdata("本年累计", bnjffse, bndffse, -bnqmye + "", "");
							}
						}
					}
				}
			} catch (JSONException e) {
				// A malformed reply or a missing key ends the loop here, so rows built before the
				// error stay in the table under the toast.
				Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param f
	 *            //改变透明度
	 */
	private void backGround(float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}
}
