/*
 * Shows a balance sheet for one accounting period and lets the user switch between its asset half
 * and its liability-and-equity half. The period text in balanceSheetMonth drives the screen: its
 * value is sent as requestPeriod, and any later change to it triggers a new request. The reply
 * reaches requestHandler, which clears balanceSheetLayout and rebuilds it as five titled sections
 * from gettitle and getdata calls. The handler and the radio-group listener share the child count
 * in number and a fixed split at child index 32 to hide or show each half.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceSheetActivity extends BaseActivity{
	private Context context; //上下文
    private SharedPreferences theSP; // SharedPreferences
    
    private PopupWindow pop;
    
    private RadioButton assetsbtn;
    private RadioButton rightsbtn;
    private RadioGroup balanceSheetGroup;
    
    /**
     * Screen size in pixels, read once in init; every generated title and row is sized as a
     * fraction of these.
     */
    private int screenWidth; // 屏幕宽度
    private int screenHeigh; // 屏幕高度
    
    private int year = Calendar.getInstance().get(Calendar.YEAR); // 获取当前系统年份
    private int month = Calendar.getInstance().get(Calendar.MONTH)+1; // 获取当前系统月份
    
    private TextView balanceSheetMonth; // 显示期间的TextView		
    
    private Button balanceSheetBack; // 返回按钮
    private Button balanceSheetChangeMonth; // 选择月份的按钮
    /**
     * Child count of balanceSheetLayout after the last complete rebuild; it stays 0 until then, so
     * the radio listener loops over nothing before the first reply.
     */
    private int number;
    
    private LinearLayout balanceSheetLayout;
    
    private ProgressDialog progressDialog;
    /**
     * Receives the reply of each sendRequest made by networkConmunication and redraws the table.
     */
    private requestHandler reHandler; // Handler
    
    // 创建方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.balancesheet);
    	
    	// init must run before initEvent because the listeners use the views it looks up;
    	// networkConmunication comes last since it reads the period text and needs reHandler and
    	// progressDialog.
    	init();
    	initEvent();
    	networkConmunication();
    }
    
    // 初始化控件默认值方法
    private void init(){
    	context = this;
    	// The same preferences file supplies currentPeriod here and receives oldMonth when the
    	// period button is clicked.
    	theSP = getSharedPreferences("userInfo", MODE_PRIVATE);
    	
    	DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前屏幕宽度高度
		screenWidth = dm.widthPixels;//获取屏幕宽度
		screenHeigh = dm.heightPixels;
		
		progressDialog = new ProgressDialog(context);
    	progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
    	// Not cancelable, so back cannot dismiss it while a request is pending.
    	progressDialog.setCancelable(false);
    	
    	balanceSheetLayout = (LinearLayout) this.findViewById(R.id.balanceSheetLinearLayout1);
    	
    	 balanceSheetBack = (Button) this.findViewById(R.id.balanceSheetBack);
     	
         balanceSheetMonth = (TextView) this.findViewById(R.id.balanceSheetMonth);
         // Set before initEvent attaches the TextWatcher, so this first value does not fire a
         // request; onCreate loads it explicitly instead.
         balanceSheetMonth.setText(theSP.getString("currentPeriod", "bfawaw")); // 显示跳转前期间
         balanceSheetChangeMonth = (Button) this.findViewById(R.id.balanceSheetChangeMonth);
         // The popup is built once here and reused on every click of balanceSheetChangeMonth.
         pop = pop(this, balanceSheetMonth, 1);
        

         reHandler = new requestHandler(); // 创建Handler Message
         
         assetsbtn = (RadioButton) this.findViewById(R.id.assets);
         rightsbtn = (RadioButton)this.findViewById(R.id.rights);
         balanceSheetGroup = (RadioGroup) this.findViewById(R.id.balanceSheetGroup);
    }
    
    // 初始化事件方法
    private void initEvent(){
    	
    	 balanceSheetBack.setOnClickListener(new OnClickListener() // 返回按钮
         {

 			public void onClick(View v) {
 				BalanceSheetActivity.this.finish();
 			}
         });
    	 
    	 balanceSheetChangeMonth.setOnClickListener(new OnClickListener() { // 选择月份按钮

             public void onClick(View v) {
                 
             	if (Post.flag == true) {
                     // Keeps the period shown before the picker opens under oldMonth in the same
                     // preferences.
                     theSP.edit().putString("oldMonth", balanceSheetMonth.getText().toString()).commit();
                     WindowManager.LayoutParams lp = getWindow().getAttributes(); /* 获取页面属性 */
                     // Dims the activity window to 60% behind the popup; this listener does not
                     // restore the alpha.
                     lp.alpha = (float) 0.60; // 设置透明度
                     getWindow().setAttributes(lp);
                     pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);

                 }

                 
                 // Runs on every click, whether or not the popup was shown.
                 Post.disabledView1(Post.flag);
             }
         });
         
         
         balanceSheetMonth.addTextChangedListener(new TextWatcher() { // 监听显示期间TextView取值

             // TextView发生变化时
             public void afterTextChanged(Editable s) {
                 // Every change to the period text, setText calls included, sends a new request
                 // for the new period, and the handler then replaces all rows.
                 networkConmunication();
             }

             public void beforeTextChanged(CharSequence s, int start,int count, int after) {

             }

             public void onTextChanged(CharSequence s, int start, int before,
                     int count) {

             }
         });
         
         balanceSheetGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        	 public void onCheckedChanged(RadioGroup group, int checkedId) {
        		 // Child indices 0 to 31 are the two asset sections: a title plus 15 rows for
        		 // current assets (0 to 15) and a title plus 15 rows for non-current assets (16 to
        		 // 31). Each child is first made visible so rows hidden by the other choice come
        		 // back, then everything from 32 on is hidden.
        		 if(checkedId == assetsbtn.getId()){
        			 System.out.println("资金");
        			  for (int j = 0; j < number; j++) {
        				  balanceSheetLayout.getChildAt(j).setVisibility(View.VISIBLE);
          					 if(j>31){
          						 balanceSheetLayout.getChildAt(j).setVisibility(View.GONE);
          					 }
          				 }
        		 }else if(checkedId == rightsbtn.getId()) {
        			 System.out.println("权益");
        			 // Mirror of the branch above: indices below 32 are hidden, and the liability
        			 // and equity sections from 32 up to number minus 1 are shown.
        			 for (int j = 0; j < number; j++) {
        				 balanceSheetLayout.getChildAt(j).setVisibility(View.GONE);
            				 if (j>31) {
            					 balanceSheetLayout.getChildAt(j).setVisibility(View.VISIBLE);
            				 }
          				 }
        		 }
        	 }
         });
    }
    
    //accountant/getZcfzb  填充数据方法
    private void networkConmunication(){
    	progressDialog.show();
    	String url="https://api.ledger.example:8080/accountant/getZcfzb";
    	JSONObject param = new JSONObject();
    	try {
			// The body is a JSON object with this single key, holding the period text exactly as
			// displayed.
			param.put("requestPeriod", balanceSheetMonth.getText().toString());
			// reHandler is passed along so the reply arrives in requestHandler.handleMessage.
			sendRequest(context, url, reHandler, param.toString(), 1, progressDialog, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * Adds one full-width section heading, a sixteenth of the screen high, as a single child of
     * balanceSheetLayout; each call therefore counts as one child in the index split used for
     * hiding.
     */
    private void gettitle(String title) {
    	 //标题
        RelativeLayout cashtitle = new RelativeLayout(this);
        LayoutParams cashtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT);
        balanceSheetLayout.addView(cashtitle, cashtitleParams);
        
        TextView titleTextView = new TextView(this);
        titleTextView.setWidth(screenWidth);
        titleTextView.setHeight(screenHeigh /16);
        titleTextView.setTextSize(14);
        titleTextView.setText(title);
        titleTextView.setTextColor(Color.BLACK);

        titleTextView.setPadding(20, 0, 0, 0);
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        titleTextView.setBackgroundResource(android.R.color.white);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 10, 0, 0);

        cashtitle.addView(titleTextView, titleParams);
    }
    /**
     * Adds one balance-sheet line as a single RelativeLayout child: number and name on the left at
     * full row height, and on the right two stacked label-amount pairs, the opening balance nc
     * above the closing balance qm. IDs 1 to 6 repeat in every row; this works because RIGHT_OF
     * and BELOW rules resolve only against siblings inside the same RelativeLayout.
     */
    private void getdata(int ct,String nr,double nc,double qm)
    {
        //数据行
        RelativeLayout cashTable = new RelativeLayout(this);
        LayoutParams cashTableParams = new LayoutParams(LayoutParams.MATCH_PARENT,
        		LayoutParams.WRAP_CONTENT);
        balanceSheetLayout.addView(cashTable, cashTableParams);
        //序号
        TextView count = new TextView(this);
        count.setId(1);
        // On a 1080-pixel-wide screen the columns come out as 90 for the number, 450 for the name,
        // 154 for each label and 462 for each amount.
        count.setWidth(screenWidth / 12);
        count.setHeight(screenHeigh / 8);
        // The shown number is one-based and continues across sections because callers pass the
        // overall array index: ct 0 shows "1.", ct 52 shows "53.".
        count.setText(new StringBuilder(String.valueOf(ct+1)).append(".")
                .toString());
        // Even and odd indices alternate between two text colors; ct is never negative here, so
        // one branch always applies.
        if (ct % 2 == 0) {//判断序号的颜色
            count.setTextColor(0xFF006633);

        } else if (ct % 2 == 1) {
        	count.setTextColor(0xFFFFCC99);
        }
        count.setTextSize(12);
        count.setPadding(20, 0, 0, 0);
        count.setGravity(Gravity.CENTER_VERTICAL);
        count.setBackgroundResource(android.R.color.white);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        countParams.setMargins(0, 10, 0, 0);

        cashTable.addView(count, countParams);
        
        // 内容

        TextView neirong = new TextView(this);
        neirong.setId(2);
        neirong.setWidth(screenWidth * 5 / 12);
        neirong.setHeight(screenHeigh / 8);
        neirong.setText(nr);

        neirong.setTextColor(Color.BLACK);
        neirong.setTextSize(13);
        neirong.setPadding(0, 0, 10, 0);
        neirong.setGravity(Gravity.CENTER_VERTICAL);
        neirong.setBackgroundResource(android.R.color.white);

        LayoutParams neirongParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        neirongParams.setMargins(0, 10, 0, 0);
        neirongParams.addRule(RelativeLayout.RIGHT_OF, 1);

        cashTable.addView(neirong, neirongParams);

        // 年初
        
        TextView nianchu = new TextView(this);
        nianchu.setId(3);
        nianchu.setWidth(screenWidth / 7);
        nianchu.setHeight(screenHeigh / 16 - 1);
        nianchu.setText("年初");
        
        nianchu.setTextSize(13);
        nianchu.setTextColor(Color.BLACK);
        nianchu.setGravity(Gravity.CENTER_VERTICAL);
        nianchu.setBackgroundResource(android.R.color.white);

        LayoutParams nianchuParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nianchuParams.setMargins(0, 10, 0, 0);
        nianchuParams.addRule(RelativeLayout.RIGHT_OF, 2);
        cashTable.addView(nianchu, nianchuParams);
        
        //年初金额
        
        
        TextView ncje = new TextView(this);
        ncje.setId(4);
        ncje.setWidth(screenWidth * 3 / 7);
        ncje.setHeight(screenHeigh / 16 - 1);
        // A zero opening balance leaves the cell blank instead of showing 0.00; other values are
        // rounded to two decimals, so -1234.5 shows as -1234.50 in red.
        if(nc!=0){
            ncje.setText(String.format("%.2f", nc));
        }
        if(nc<0){
            ncje.setTextColor(Color.RED);
        }else{
            ncje.setTextColor(Color.BLACK);
        }
        ncje.setTextSize(13);
        ncje.setGravity(Gravity.CENTER);
        ncje.setBackgroundResource(android.R.color.white);

        LayoutParams ncjeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ncjeParams.setMargins(0, 10, 0, 0);
        ncjeParams.addRule(RelativeLayout.RIGHT_OF, 3);
        cashTable.addView(ncje, ncjeParams);
        
        // 期末
        
        TextView qimo = new TextView(this);
        qimo.setId(5);
        qimo.setWidth(screenWidth / 7);
        qimo.setHeight(screenHeigh / 16 - 1);
        qimo.setText("期末");
        qimo.setTextSize(13);
        qimo.setTextColor(Color.BLACK);
        qimo.setGravity(Gravity.CENTER_VERTICAL);
        qimo.setBackgroundResource(android.R.color.white);

        LayoutParams qimoParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The closing label sits directly under the opening label (ID 3) and shares its left edge,
        // forming the second line of the right-hand block.
        qimoParams.addRule(RelativeLayout.BELOW, 3);// 置于其下
        qimoParams.addRule(RelativeLayout.ALIGN_LEFT, 3);// 左对齐
        qimoParams.setMargins(0, 2, 0, 0);

        cashTable.addView(qimo, qimoParams);
        //期末金额
        
        TextView qmje = new TextView(this);
        qmje.setId(6);
        qmje.setWidth(screenWidth * 3 / 7);
        qmje.setHeight(screenHeigh / 16 - 1);
        // The same blank-on-zero and red-on-negative rules as for the opening amount.
        if(qm!=0){
            qmje.setText(String.format("%.2f", qm));
        }
        if(qm<0){
            qmje.setTextColor(Color.RED);
        }else{
            qmje.setTextColor(Color.BLACK);
        }
        qmje.setTextSize(13);
        qmje.setGravity(Gravity.CENTER);
        qmje.setBackgroundResource(android.R.color.white);

        LayoutParams qmjeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        qmjeParams.setMargins(0, 2, 0, 0);
        // Placed under the opening amount and to the right of the closing label, so both amount
        // cells line up in one column.
        qmjeParams.addRule(RelativeLayout.BELOW, 4);// 置于其下
        qmjeParams.addRule(RelativeLayout.RIGHT_OF, 5);

        cashTable.addView(qmje, qmjeParams);
    }
    // requestHandler 类
    @SuppressLint("HandlerLeak")
	private class requestHandler extends Handler {

        // 创建 handleMessage 方法
        public void handleMessage(Message msg) {
            // msg.obj is expected to be the response body as a String holding a JSON array.
            String string = (String) msg.obj;
         // 清空之前数据，绘画新数据
            balanceSheetLayout.removeAllViews();
            // Old rows are removed before parsing, so if parsing fails partway through, the rows
            // built so far stay on screen and number keeps its previous value.
            try {
				 JSONArray data = new JSONArray(string);
				 JSONObject data1;
				 String nameString;
				 double qmye;
				 double ncye;
				 gettitle("流动资产：");
				 // Array positions are fixed: 0-14 current assets, 15-29 non-current assets, 30-40
				 // current liabilities, 41-46 non-current liabilities, 47-52 equity. Fewer than 53
				 // elements, or an element without name, qmye or ncye, throws JSONException and
				 // stops the rebuild at that point.
				 for(int i=0;i<15;i++){
					 data1 = data.getJSONObject(i);
					 nameString = data1.getString("name");
					 qmye = data1.getDouble("qmye");
					 ncye = data1.getDouble("ncye");
					 getdata(i, nameString, ncye, qmye);
				 }
				 gettitle("非流动资产：");
				 for(int i=15;i<30;i++){
					 data1 = data.getJSONObject(i);
					 nameString = data1.getString("name");
					 qmye = data1.getDouble("qmye");
					 ncye = data1.getDouble("ncye");
					 getdata(i, nameString, ncye, qmye);
				 }
				 gettitle("流动负债：");
				 for(int i=30;i<41;i++){
					 data1 = data.getJSONObject(i);
					 nameString = data1.getString("name");
					 qmye = data1.getDouble("qmye");
					 ncye = data1.getDouble("ncye");
					 getdata(i, nameString, ncye, qmye);
				 }
				 gettitle("非流动负债：");
				  for(int i=41;i<47;i++){
					  data1 = data.getJSONObject(i);
					  nameString = data1.getString("name");
					  qmye = data1.getDouble("qmye");
					  ncye = data1.getDouble("ncye");
					  getdata(i, nameString, ncye, qmye);
				  }
				 gettitle("所有者权益（或股东权益）");
				 for(int i=47;i<53;i++){
					 data1 = data.getJSONObject(i);
					  nameString = data1.getString("name");
					  qmye = data1.getDouble("qmye");
					  ncye = data1.getDouble("ncye");
					  getdata(i, nameString, ncye, qmye);
				 }
				//获取控件个数
				number = balanceSheetLayout.getChildCount();
				System.out.println(number);
				// Applies the current radio choice to the fresh views; new views start visible, so
				// only the other half needs hiding. If neither button is checked, both halves stay
				// visible.
				if(assetsbtn.isChecked()){
					for (int j = 0; j < number; j++) {
     				 if(j>31){
     					 balanceSheetLayout.getChildAt(j).setVisibility(View.GONE);
     				 }
     			 }
				}else if(rightsbtn.isChecked()){
					for (int j = 0; j < number; j++) {
   				 if(j<32){
   					 balanceSheetLayout.getChildAt(j).setVisibility(View.GONE);
   				 }
   			 }
				}
			} catch (JSONException e) {
				// Shows the failure message from a string resource; the activity stays open with
				// whatever rows were already built.
				Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG)
			    .show();
				e.printStackTrace();
			}
        }
    }
}
