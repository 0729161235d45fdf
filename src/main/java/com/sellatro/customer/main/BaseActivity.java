/*
 * Shared base for the app's activities: it closes itself on an app-wide exit broadcast, builds
 * popup pickers for an accounting period (year plus month) and for a subject from the loaded
 * subject table, shows help images, and sends JSON POST requests in the background. getSubjectData
 * must run before subjectPop, because it fills the static lists in Post that subjectPop reads.
 * sendRequest runs the network call on a worker thread, hands a status code to a Handler on the
 * calling thread, and passes a successful result string on to the caller's Handler. Most settings,
 * such as period bounds, the session id and the previous selections, come from the "userInfo"
 * preferences.
 */
package com.sellatro.customer.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.NumberPicker.OnValueChangeListener;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.LoginActivity;
import com.sellatro.customer.login.Post;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams", "SimpleDateFormat", "HandlerLeak"})
public class BaseActivity extends Activity {

	public static int pNumber=20;
	// Reused on every keystroke in the subject search; the search ListView's adapter wraps this
	// same list.
	private ArrayList<String> subjectMatchArrayList=new ArrayList<String>();
	// Display strings of the form code + two spaces + full name, one list per subject type,
	// rebuilt on each subjectPop call.
	private ArrayList<String> zichanArrayList=new ArrayList<String>();
	private ArrayList<String> fuzhaiArrayList=new ArrayList<String>();
	private ArrayList<String> quanyiArrayList=new ArrayList<String>();
	private ArrayList<String> chengbenArrayList=new ArrayList<String>();
	private ArrayList<String> sunyiArrayList=new ArrayList<String>();
	// All five type lists joined in the order they are built in subjectPop; the search runs over
	// this list only.
	private ArrayList<String> allArrayList=new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	// The subject popup most recently built; setSubjectList's item click dismisses whatever this
	// holds when the click happens.
	private PopupWindow popWindow;
	private int year=Calendar.getInstance().get(Calendar.YEAR);//从系统获取当前年份值
	// Calendar.MONTH counts from zero, so one is added to get a 1–12 month.
	private int month=Calendar.getInstance().get(Calendar.MONTH)+1;//从系统获取当前月份值
	// Period bounds for the year/month pickers, set by pop and read by its listeners; being
	// fields, they are shared by every popup this activity has built.
	private int minYear;
	private int maxYear;
	private int minMonth;
	private int maxMonth;

	// Indexed by getHelp's location argument, so valid locations are 0 to 6.
	private int[] imgResIDs = {
			R.drawable.bz1,
			R.drawable.bz2,
			R.drawable.bz3,
			R.drawable.bz4,
			R.drawable.bz5,
			R.drawable.bz6,
			R.drawable.bz7
	};

	// Any broadcast with the exit action finishes this activity, so every open subclass instance
	// closes at once.
	protected BroadcastReceiver finishAppReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (context != null) {
				finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
		filter.addAction("net.loonggg.exitapp");
		// Registered on every resume and unregistered only in onDestroy.
		registerReceiver(finishAppReceiver, filter);// 注册Broadcast Receiver
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销Broadcast Receiver
		unregisterReceiver(finishAppReceiver);
	}

	// Builds, but does not show, a year/month picker for view, whose text must start with
	// "yyyy-MM"; flag picks the allowed range. Cancel resets the pickers to the saved "oldMonth";
	// Sure writes the chosen period into view.
	public PopupWindow pop(final Context context,final TextView view,final int flag){
		SharedPreferences sp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		String uploadPeriod = sp.getString("uploadPeriod", "2016-08");//上机期间
		String currentPeriod = sp.getString("currentPeriod", "2016-08");//当前期间
		String  djrq = sp.getString("djrq", "2016-08");//开始登记日期
		switch (flag) {
		case 0:
			// Case 0 allows one month either side of today, crossing a year boundary if needed:
			// January of year Y gives December of Y-1 to February of Y, and December of Y gives
			// November of Y to January of Y+1.
			if(month==1){
				maxYear=year;
				maxMonth=month+1;
				minYear=year-1;
				minMonth=12;
			}else if(month==12){
				maxYear=year+1;
				maxMonth=1;
				minYear=year;
				minMonth=month-1;
			}else{
				maxYear=year;
				maxMonth=month+1;
				minYear=year;
				minMonth=month-1;
			}
			break;
		case 1:
			// Periods are stored as "yyyy-MM", so characters 0–3 hold the year and 5–6 the month.
			maxYear=Integer.parseInt(currentPeriod.substring(0, 4));
			maxMonth=Integer.parseInt(currentPeriod.substring(5, 7));
			// The lower bound comes from stored integers and falls back to the current year and
			// month when they are absent.
			minYear=sp.getInt("minYear", year);
			minMonth=sp.getInt("minMonth", month);
			break;
		case 2:
			maxYear=Integer.parseInt(uploadPeriod.substring(0, 4));
			maxMonth=Integer.parseInt(uploadPeriod.substring(5, 7));
			minYear=sp.getInt("minYear", year);
			minMonth=sp.getInt("minMonth", month);
			break;
		// Case 3 runs from the registration month in "djrq" up to the current month.
		case 3:
			maxYear=year;
			maxMonth=month;
			minYear=Integer.parseInt(djrq.substring(0, 4));
			minMonth=Integer.parseInt(djrq.substring(5, 7));
			break;
		// Any other flag keeps the bounds left in the fields by an earlier call, which are zero on
		// the first call.
		default:
			break;
		}
		// The initial picker position is read from the target view's own text, in the same
		// "yyyy-MM" layout.
		int currentYear=Integer.parseInt(view.getText().toString().substring(0, 4));
		int currentMonth=Integer.parseInt(view.getText().toString().substring(5, 7));
		View operationView = LayoutInflater.from(context).inflate(R.layout.yearandmonth, null);
		final PopupWindow operationPop = new PopupWindow(operationView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, false);
		operationPop.setFocusable(true);
		operationPop.setOutsideTouchable(true);
		operationPop.setBackgroundDrawable(new BitmapDrawable());
		// Sets the activity window's alpha back to 1 (fully opaque) when the popup closes.
		operationPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		yearPicker=(NumberPicker)operationView.findViewById(R.id.yearPicker);
		monthPicker=(NumberPicker)operationView.findViewById(R.id.monthPicker);
		// When the year changes, the month range is narrowed: the minimum month applies only in
		// minYear and the maximum only in maxYear, and every other year allows 1 to 12.
		yearPicker.setOnValueChangedListener(new OnValueChangeListener()   
		{   
			public void  onValueChange(NumberPicker  picker,  int  oldVal,  int  newVal)   
			{  
				if(yearPicker.getValue()==minYear){
					monthPicker.setMinValue(minMonth);
				}else{
					monthPicker.setMinValue(1);
				}
				if(yearPicker.getValue()==maxYear){
					monthPicker.setMaxValue(maxMonth);
				}else{
					monthPicker.setMaxValue(12);
				}
			}   
		});
		monthPicker.setOnValueChangedListener(new OnValueChangeListener()   
		{   
			public void  onValueChange(NumberPicker  picker,  int  oldVal,  int  newVal)   
			{  
			}    
		}); 
		// NumberPicker clamps setValue to the current range, so the year bounds must be set before
		// the year, and the month bounds, which depend on that year, before the month.
		yearPicker.setMaxValue(maxYear);
		yearPicker.setMinValue(minYear);
		yearPicker.setValue(currentYear);
		if(yearPicker.getValue()==minYear){
			monthPicker.setMinValue(minMonth);
		}else{
			monthPicker.setMinValue(1);
		}
		if(yearPicker.getValue()==maxYear){
			monthPicker.setMaxValue(maxMonth);
		}else{
			monthPicker.setMaxValue(12);
		}
		monthPicker.setValue(currentMonth);
		System.out.println(monthPicker.getValue());
		monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		/*设置NumberPicker无法直接编辑*/ 
		yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		/*设置NumberPicker无法直接编辑*/        
		Button cancel = (Button)operationView.findViewById(R.id.ymcancel);
		// Cancel dismisses without changing the view and moves the pickers back to the saved
		// "oldMonth", so reopening this same popup starts from that period.
		cancel.setOnClickListener(new OnClickListener(){   
			@Override
			public void onClick(View v) {
				operationPop.dismiss();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
	        	try {
	        		// If "oldMonth" is missing, the default "null" does not parse, and the
	        		// ParseException is only printed, so the pickers stay where they were.
	        		Date date = format.parse(getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("oldMonth", "null"));
	     			Calendar c = Calendar.getInstance();  
	    		    c.setTime(date);  
	    		    int year = c.get(Calendar.YEAR);  
	    		    int month = c.get(Calendar.MONTH) + 1;
	    		    yearPicker.setValue(year);
			        if(year==minYear){
			        	monthPicker.setMinValue(minMonth);
			        }else{
			        	monthPicker.setMinValue(1);
			        }
			        if(year==maxYear){
			        	monthPicker.setMaxValue(maxMonth);
			        }else{
			        	monthPicker.setMaxValue(12);
			        }
			        monthPicker.setValue(month);
	    		} catch (ParseException e) {
	    			e.printStackTrace();
	    		} 
			}
		});
		// Sure turns the picker values into a period string and writes it into the view only when
		// it differs from the saved "oldMonth".
		Button sure = (Button)operationView.findViewById(R.id.ymsure);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operationPop.dismiss();
				String getPeriodString="";
				int getYear = yearPicker.getValue();
				int getMonth = monthPicker.getValue();
				// The month is zero-padded to two digits to match the "yyyy-MM" layout: month 3
				// gives "Y-03", month 11 gives "Y-11".
				if(getMonth<10){
					getPeriodString = getYear+"-0"+getMonth;
				}else{
					getPeriodString = getYear+"-"+getMonth;
				}
				if(!getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("oldMonth", "null").equals(getPeriodString)){
					view.setText(getPeriodString);					
				}
			}
		});
		return operationPop;
	}

	// Rebuilds every static subject collection in Post from the JSON array stored under
	// "subjectData". A missing key throws JSONException, which is caught after the entries before
	// it have been added; an absent value parses as an empty array and leaves everything cleared.
	public void getSubjectData(){
		String subjectInformation = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("subjectData", "[]");//科目表信息
		try {
			JSONArray subjectArray = new JSONArray(subjectInformation);
			Post.zichanArrayList.clear();
			Post.fuzhaiArrayList.clear();
			Post.quanyiArrayList.clear();
			Post.chengbenArrayList.clear();
			Post.sunyiArrayList.clear();
			Post.zcList.clear();
			Post.fzList.clear();
			Post.qyList.clear();
			Post.cbList.clear();
			Post.syList.clear();
			Post.subjectCode_fullNameHashMap.clear();
			Post.subjectName_CodeHashMap.clear();
			Post.subjectCode_sldjHashMap.clear();
			// Each element must carry code, name, fullName, direction, qcye, subjectType_id and
			// sldj, and also unit when sldj is "1".
			for(int i=0;i<subjectArray.length();i++){
				ArrayList<String> subjectList=new ArrayList<String>();
				JSONObject subjectObject = subjectArray.getJSONObject(i);
				String code = subjectObject.getString("code");//科目编号
				String name = subjectObject.getString("name");//科目名称
				String fullName = subjectObject.getString("fullName");//科目全称
				String direction = subjectObject.getString("direction");//余额方向
				String qcye = subjectObject.getString("qcye");//期初余额
				int subjectType = subjectObject.getInt("subjectType_id");//科目类别
				String sldj = subjectObject.getString("sldj");//为"1"时带计量单位
				if(sldj.equals("1")){
					String unit = subjectObject.getString("unit");//计量单位
					Post.subjectCode_sldjHashMap.put(code, unit);
				}
				// Fixed order: index 0 is the code, 1 the name, 2 the direction, 3 qcye and 4 the
				// full name; subjectPop reads indexes 0 and 4.
				subjectList.add(code);
				subjectList.add(name);
				subjectList.add(direction);
				subjectList.add(qcye+"");
				subjectList.add(fullName);
				Post.subjectCode_fullNameHashMap.put(code, fullName);
				// The key is built the same way as the display strings in subjectPop, so a chosen
				// list entry can be mapped back to its code.
				Post.subjectName_CodeHashMap.put(code+"  "+fullName, code);
				HashMap<String, Object> hashMap=new HashMap<String, Object>();
				// "wall" alternates between two values by row parity: even indexes get the first,
				// odd the second.
				if(i%2==0){
					hashMap.put("wall", 0xffffff00);										
				}else {
					hashMap.put("wall", 0xff00ff00);										
				}
				hashMap.put("information", code+"\n"+name);
				// A direction of "1" is shown as "借" and anything else as "贷".
				if(direction.equals("1")){
					hashMap.put("direction", "借");							
				}else {
					hashMap.put("direction", "贷");							
				}
				// A balance that parses to zero, such as "0" or "0.00", is shown blank.
				if(Double.parseDouble(qcye)==0){
					hashMap.put("qcye", "");							
				}else {
					hashMap.put("qcye", qcye);							
				}
				// Types 1 to 5 go to their own list pair; any other type is left out of the lists
				// but stays in the three hash maps above.
				switch (subjectType) {
				case 1:
					Post.zichanArrayList.add(subjectList);
					Post.zcList.add(hashMap);
					break;
				case 2:
					Post.fuzhaiArrayList.add(subjectList);
					Post.fzList.add(hashMap);
					break;
				case 3:
					Post.quanyiArrayList.add(subjectList);
					Post.qyList.add(hashMap);
					break;
				case 4:
					Post.chengbenArrayList.add(subjectList);
					Post.cbList.add(hashMap);
					break;
				case 5:
					Post.sunyiArrayList.add(subjectList);
					Post.syList.add(hashMap);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Builds, but does not show, a subject chooser with a tab per subject type and a literal text
	// search; choosing an entry writes it into textView unless it equals the saved "oldSubject".
	// It relies on getSubjectData having filled Post beforehand.
	public PopupWindow subjectPop(Context context,final TextView textView){

		// The lists are cleared first so that repeated calls do not duplicate entries.
		zichanArrayList.clear();
		fuzhaiArrayList.clear();
		quanyiArrayList.clear();
		sunyiArrayList.clear();
		chengbenArrayList.clear();
		allArrayList.clear();
		for (int i = 0; i < Post.zichanArrayList.size(); i++) {
			String subject = Post.zichanArrayList.get(i).get(0)+"  "+Post.zichanArrayList.get(i).get(4);
			zichanArrayList.add(subject);
			allArrayList.add(subject);
		}
		for (int i = 0; i < Post.fuzhaiArrayList.size(); i++) {
			String subject = Post.fuzhaiArrayList.get(i).get(0)+"  "+Post.fuzhaiArrayList.get(i).get(4);

			fuzhaiArrayList.add(subject);
			allArrayList.add(subject);
		}
		for (int i = 0; i < Post.quanyiArrayList.size(); i++) {
			String subject = Post.quanyiArrayList.get(i).get(0)+"  "+Post.quanyiArrayList.get(i).get(4);

			quanyiArrayList.add(subject);
			allArrayList.add(subject);
		}
		for (int i = 0; i < Post.chengbenArrayList.size(); i++) {
			String subject = Post.chengbenArrayList.get(i).get(0)+"  "+Post.chengbenArrayList.get(i).get(4);
			chengbenArrayList.add(subject);
			allArrayList.add(subject);
		}
		for (int i = 0; i < Post.sunyiArrayList.size(); i++) {
			String subject = Post.sunyiArrayList.get(i).get(0)+"  "+Post.sunyiArrayList.get(i).get(4);

			sunyiArrayList.add(subject);
			allArrayList.add(subject);
		}
		LayoutInflater subjectInflater = LayoutInflater.from(context);
		View subjectView = subjectInflater.inflate(R.layout.subjectchiocepopwindow, null);
		// Stored in the field rather than a local so that the item click set up in setSubjectList
		// can dismiss it.
		popWindow = new PopupWindow(subjectView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,false);
		// 设置弹出窗体可点击
		popWindow.setFocusable(true);
		// The outside-touch setting is false here, unlike the other popups in this class.
		popWindow.setOutsideTouchable(false);
		popWindow.setBackgroundDrawable(new BitmapDrawable());	// 设置背景
		popWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// popwindow退出的时候背景色恢复正常
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		final EditText subjectSearch=(EditText)subjectView.findViewById(R.id.subjectSearch);
		final ImageButton subjectSearchClean=(ImageButton)subjectView.findViewById(R.id.subjectSearchClean);
		final LinearLayout subjectChioceLinearLayout=(LinearLayout)subjectView.findViewById(R.id.subjectChioceLinearLayout);
		final ListView subjectChioceListView=(ListView)subjectView.findViewById(R.id.subjectChioceListView);
		final ListView subjectChioceListView1=(ListView)subjectView.findViewById(R.id.subjectChioceListView1);
		RadioGroup subjectChioceRadioGroup = (RadioGroup) subjectView.findViewById(R.id.subjectChioceRadioGroup);
		RadioButton subjectChioceAssets = (RadioButton) subjectView.findViewById(R.id.subjectChioceAssets);
		RadioButton subjectChioceLiabilities = (RadioButton) subjectView.findViewById(R.id.subjectChioceLiabilities);
		RadioButton subjectChioceRightsAndInterests = (RadioButton) subjectView.findViewById(R.id.subjectChioceRightsAndInterests);
		RadioButton subjectChioceCost = (RadioButton) subjectView.findViewById(R.id.subjectChioceCost);
		RadioButton subjectChioceProfitAndLoss = (RadioButton) subjectView.findViewById(R.id.subjectChioceProfitAndLoss);
		// The first list shown follows whichever radio button the layout starts checked; if none
		// is checked, no list is loaded until the user picks one.
		if(subjectChioceAssets.isChecked()){
			setSubjectList(subjectChioceListView,zichanArrayList,textView);				
		}else if(subjectChioceLiabilities.isChecked()){
			setSubjectList(subjectChioceListView,fuzhaiArrayList,textView);				
		}else if(subjectChioceRightsAndInterests.isChecked()){
			setSubjectList(subjectChioceListView,quanyiArrayList,textView);				
		}else if(subjectChioceCost.isChecked()){
			setSubjectList(subjectChioceListView,chengbenArrayList,textView);				
		}else if(subjectChioceProfitAndLoss.isChecked()){
			setSubjectList(subjectChioceListView,sunyiArrayList,textView);				
		}
		subjectSearchClean.setVisibility(View.GONE);
		// Non-empty text swaps the tabbed lists for the search results list; empty text, including
		// after the clear button, swaps them back.
		subjectSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				subjectMatchArrayList.clear();
				if(!s.toString().isEmpty()){
					subjectSearchClean.setVisibility(View.VISIBLE);
					subjectSearchClean.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							subjectSearch.setText(null);
						}
					});
					// A query made only of one or two spaces changes nothing: the earlier results
					// list stays visible.
					if(s.toString().equals(" ") || s.toString().equals("  ")){
						
					}else{
						subjectChioceListView1.setVisibility(View.VISIBLE);
						subjectChioceLinearLayout.setVisibility(View.GONE);
						String patternS=s.toString();
						// 按字面文本匹配，避免输入的特殊字符被当作正则
						Pattern p = Pattern.compile(Pattern.quote(patternS));
						for (int j = 0; j < allArrayList.size(); j++) {
							Matcher m = p.matcher(allArrayList.get(j));
							if(m.find()){
								subjectMatchArrayList.add(allArrayList.get(j));
							}
						}
						setSubjectList(subjectChioceListView1,subjectMatchArrayList,textView);
					}
				}else{
					subjectSearchClean.setVisibility(View.GONE);
					subjectChioceListView1.setVisibility(View.GONE);
					subjectChioceLinearLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The clear button is shown only while the search box has focus and holds text.
		subjectSearch.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && !subjectSearch.getText().toString().isEmpty()){
					subjectSearchClean.setVisibility(View.VISIBLE);
					subjectSearchClean.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							subjectSearch.setText(null);
						}
					});
				}else{
					subjectSearchClean.setVisibility(View.GONE);
				}
			}
		});
		// Switching tabs points the same ListView at another type's list, with a new adapter.
		subjectChioceRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
				case R.id.subjectChioceAssets:
					setSubjectList(subjectChioceListView,zichanArrayList,textView);
					break;
				case R.id.subjectChioceLiabilities:
					setSubjectList(subjectChioceListView,fuzhaiArrayList,textView);
					break;
				case R.id.subjectChioceRightsAndInterests:
					setSubjectList(subjectChioceListView,quanyiArrayList,textView);
					break;
				case R.id.subjectChioceCost:
					setSubjectList(subjectChioceListView,chengbenArrayList,textView);
					break;
				case R.id.subjectChioceProfitAndLoss:
					setSubjectList(subjectChioceListView,sunyiArrayList,textView);
					break;
				default:
					break;
				}
			}
		});
		return popWindow;
	}
	// Builds, but does not show, a help popup whose image is imgResIDs[location]; a location
	// outside 0–6 throws ArrayIndexOutOfBoundsException.
	public PopupWindow getHelp(final Context context,final int location){
		View view = LayoutInflater.from(context).inflate(R.layout.help, null);
		final PopupWindow pop = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, false);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// popwindow退出的时候背景色恢复正常
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		TextView close = (TextView) view.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		ImageView image = (ImageView) view.findViewById(R.id.image);
		image.setBackgroundResource(imgResIDs[location]);
		return pop;
	}
	// Shows the given list in listView with a new adapter that wraps the list itself, and makes a
	// click pick that entry; both subjectPop lists go through here.
	private void setSubjectList(ListView listView, final ArrayList<String> getArrayList, final TextView textView) {
		adapter = new ArrayAdapter<String>(this, R.layout.subjetcchioceitem,getArrayList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String subject = getArrayList.get(position);
				// The text is changed only when the choice differs from the saved "oldSubject",
				// but the popup is dismissed either way.
				if(!getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("oldSubject", "null").equals(subject)){
					textView.setText(subject);
				}
				System.out.println("选中的科目：>>>>>>>>>>>>>"+subject);
				popWindow.dismiss();
			}
		});
	}
	// Shown when the server reports an expired session; confirming opens LoginActivity and
	// finishes this activity, and cancelling just closes the dialog.
	public void showDiolag(final Context context){
		new AlertDialog.Builder(context)
		.setTitle("温馨提示")
		.setMessage("BOSS，由于您长时间未操作，身份验证过期，请您重新登录！")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {      
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent=new Intent(context,LoginActivity.class);
				// With CLEAR_TOP, if a LoginActivity is already in the task, the activities above
				// it are removed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		})  
		.setNegativeButton("取消", null)  
		.show();
	}

	// POSTs requestBody to url on a new thread and reports back through statusHandler, which the
	// no-argument Handler constructor binds to the calling thread, so this must be called from a
	// thread with a Looper. type 1 adds the session cookie; flag controls whether a successful
	// reply dismisses p.
	public void sendRequest(final Context context,final String url, final Handler handler, final String requestBody, final int type,final ProgressDialog p, final boolean flag) {
		//-1-网络超时，0-服务器异常，1-收到服务器响应
		final Handler statusHandler = new Handler() {

			// what carries the status from the worker: -1 and 0 dismiss p and show a toast, and 1
			// carries the response body in obj.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					if (p != null&&p.isShowing()) {
						p.dismiss();
					}
					Toast.makeText(context,"BOSS，糟了，网络堵车了，请您检查您的网络状态！", Toast.LENGTH_LONG).show();
					break;
				case 0:
					if (p != null&&p.isShowing()) {
						p.dismiss();
					}
					Toast.makeText(context,"BOSS，操作失败了，一定是云账本平台在处理过程中有所失误，我们对此深表歉意，麻烦您联系云账本平台，感谢您的反馈！", Toast.LENGTH_LONG).show();
					break;
				case 1:
					String string = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(string);
						int code = jsonObject.getInt("code");
						String getMsg = jsonObject.getString("msg");
							// Server code 1000 is success: only the "result" field reaches the
							// caller's handler, as msg.obj. When flag is false, p stays showing
							// and the caller must dismiss it.
							if (code == 1000) {
								if (flag&&p != null&&p.isShowing()) {
									p.dismiss();
								}
								String result=jsonObject.getString("result");
								Message message=handler.obtainMessage();
								message.obj=result;
								handler.sendMessage(message);
							}else if (code == 1001) {
								if (p != null&&p.isShowing()) {
									p.dismiss();
								}
								showDiolag(context);
							}else {
								if (p != null&&p.isShowing()) {
									p.dismiss();
								}
								Toast.makeText(context,getMsg, Toast.LENGTH_LONG).show();
							}
						break;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				default:
					break;
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = new HttpPost(url);
				request.addHeader("Accept", "application/json");
				request.addHeader("Content-Type", "application/json");
				request.setParams(Post.getHttpParams(30000,30000));
				// The session id is read from "sid" in preferences; without it the cookie carries
				// the literal "null".
				if (type == 1) {
					request.setHeader("Cookie", "JSESSIONID="+ getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("sid", "null"));
				}
				Message requestMessage = statusHandler.obtainMessage();
				try {
					if (requestBody != null) {
						request.setEntity(new StringEntity(requestBody,"UTF-8"));
					}
					// The body is read for every status code, but only a 200 is passed on as what
					// 1; any other status becomes what 0.
					HttpResponse httpResponse = httpClient.execute(request);
					int code = httpResponse.getStatusLine().getStatusCode();
					System.out.println(code);
					String result = EntityUtils.toString(httpResponse.getEntity());
					Log.i("============", result);
					if (code == 200) {
						requestMessage.obj = result;
						requestMessage.what = 1;
					} else {
						requestMessage.what = 0;
					}
				} catch (ClientProtocolException e) {
					requestMessage.what = 0;
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					requestMessage.what = -1;
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					requestMessage.what = 0;
					e.printStackTrace();
				} finally {
					// The connection manager is shut down on every path, so each request uses a
					// fresh client.
					if (httpClient != null
							&& httpClient.getConnectionManager() != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
				// Sent after the finally block, so exactly one status message reaches
				// statusHandler per request.
				statusHandler.sendMessage(requestMessage);
			}
		}.start();
	}

	// Formats a millisecond epoch value as "yyyy-MM-dd HH:mm:ss" in the device's default time
	// zone. A null, empty or literal "null" input gives an empty string, and a non-numeric input
	// throws NumberFormatException.
	public String timeStamp2Date(String sec) {
		String seconds = "";
		if ((sec != null) && (!sec.isEmpty())
				&& (!sec.equals("null"))) {
			String format = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			seconds = sdf.format(new Date(Long.valueOf(sec)));
		}
		return seconds;
	}

	// Same input rules as timeStamp2Date, but only the "yyyy-MM-dd" part is kept.
	public String timeToDate(String sec) {
		String seconds = "";
		if ((sec != null) && (!sec.isEmpty())
				&& (!sec.equals("null"))) {
			String format = "yyyy-MM-dd";
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			seconds = sdf.format(new Date(Long.valueOf(sec)));
		}
		return seconds;
	}

	// Left-pads with zeros up to length, e.g. "7" with length 3 gives "007"; a string already that
	// long or longer comes back unchanged.
	public String StringPadded(String sec,int length){
		while (sec.length()<length) {
			sec="0" + sec;
		}
		return sec;
	}

	// Tells the server to end the session, without waiting for the answer: the response is only
	// printed and failures are only logged.
	public void logout(){
		// The session id is read on the calling thread, before the worker starts.
		final String sid = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("sid","null");
		new Thread() {
			@Override
			public void run() {
				String url = "https://backend.example:8080/logout";
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("Accept", "application/json");
				httpPost.addHeader("Content-Type", "application/json");
				httpPost.setHeader("Cookie","JSESSIONID="+ sid);
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				try {
					HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
					int code = httpResponse.getStatusLine().getStatusCode();
					System.out.println("返回的响应码>>>>>>>>>>>"+code);
					String result = EntityUtils.toString(httpResponse.getEntity());
					System.out.println("返回的内容>>>>>>>>>>"+result);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					defaultHttpClient.getConnectionManager().shutdown();
				}
			}
		}.start();
	}
}
