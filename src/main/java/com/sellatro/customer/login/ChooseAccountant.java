/*
 * Lets the user pick a province, city and county plus an accountant industry type, fetches
 * matching accountants from the server, lists them, and submits the chosen one. Area records are
 * cached as a JSON string under "areaData" in the "userInfo" preferences; they are downloaded only
 * when that cache is still "[]". getAreaData turns the cache into id→name and id→parent maps and
 * three per-level id lists. defualtRequest derives the first province/city/county chain and calls
 * requestData. The two popups change the shared selection fields and call requestData again only
 * when the selection changes; accountantHandler fills accountantData for accountantAdapter, whose
 * choose button leads to sendAssignmentRequest.
 */
package com.sellatro.customer.login;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.main.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers and adapters are inner classes that read and write the activity's fields directly, so
 * all selection state lives here and is changed on the UI thread.
 */
public class ChooseAccountant extends BaseActivity implements View.OnClickListener{
	private Context context;
	private SharedPreferences theSP;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private ProgressDialog progressDialog;
	private Button chooseAccoutantBack;
	private TextView area;
	private TextView accountantTypeTextView;
	private TextView noAccountant;
	private ListView accountantListView;
	private TextView help;
	private Handler accHandler;
	//单纯用来记录、方便显示地址的
	private ArrayList<String> provinceIdList=new ArrayList<String>();
	/**
	 * cityIdList holds level "2" ids and areaIdList every other non-province id, in the order of
	 * the cached array.
	 */
	private ArrayList<String> cityIdList=new ArrayList<String>();
	private ArrayList<String> areaIdList=new ArrayList<String>();
	//根据areaId获取其父值得parentId能得得到该级的父级的id
	private HashMap<String,String> areaId_parentId=new HashMap<String,String>();
	//根据areaId获取他的名字
	private HashMap<String,String> areaId_name=new HashMap<String,String>();
	
	//动态记录变化，发送请求的值，方便发送。
	private ArrayList<String> secondIdList=new ArrayList<String>();
	/**
	 * Holds the county ids of the currently selected city, index-aligned with name3List so a
	 * tapped row maps straight to its id.
	 */
	private ArrayList<String> thirdIdList=new ArrayList<String>();
	
	//动态记录名称。方便显示pop里面的item
	private ArrayList<String> name1List=new ArrayList<String>();
	/**
	 * name2List is index-aligned with secondIdList; name1List is built from provinceIdList in the
	 * same order, so their indexes match too.
	 */
	private ArrayList<String> name2List=new ArrayList<String>();
	private ArrayList<String> name3List=new ArrayList<String>();
	
	/*accountantType pop变量
	 * 
	 * */
	private PopupWindow accountantTypePop;
	private areaListAdapter accountantTypeAdapter;
	private ArrayList<String> accountantType=new ArrayList<String>();
	/**
	 * getAccountantTypeId is always the list index plus one, so its default of 1 matches index 0.
	 */
	private int getaccountantTypeLocation=0;
	private int getAccountantTypeId=1;
	
	private areaListAdapter firstAdapter;
	private areaListAdapter secondAdapter;
	private areaListAdapter thirdAdapter;
		
	//上次选中的名称，比较名称以决定是否更换地址，以及请求服务器。
	private String oldProvince;
	private String oldCity;
	private String oldArea;
	private String oldaccountantType;
	//getLocation 保存每次点击之后的位置
	private int getLocation1=0;
	private int getLocation2=0;
	private int getLocation3=0;
	//当前选中的省、市、县id，用于发送请求
	private String getProvinceId;
	private String getCityId;
	private String getAreaId;
	/**
	 * Each entry maps "id", "name", "count", "duanwei" and "lingyu" to strings and "zz" to an
	 * ArrayList of qualification names.
	 */
	private ArrayList<HashMap<String,Object>> accountantData=new ArrayList<HashMap<String,Object>>();
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chooseaccountant);
		super.onCreate(savedInstanceState);
		init();
		initData();
		initEvent();
		// "[]" is the default when nothing is cached; then the download's handler parses the data
		// and makes the first request instead of this method.
		if(theSP.getString("areaData", "[]").equals("[]")){
			initChooseData();
		}else{
			getAreaData();
			//默认请求
			defualtRequest();
		}
	}
	
	private void init() {
		context=this;
		theSP=getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		inflater=LayoutInflater.from(context);
		progressDialog=new ProgressDialog(context);
		progressDialog.setCancelable(false);
		chooseAccoutantBack=(Button) findViewById(R.id.chooseAccoutantBack);
		area=(TextView) findViewById(R.id.area);
		accountantTypeTextView=(TextView) findViewById(R.id.accountantType);
		noAccountant=(TextView) findViewById(R.id.noAccountant);
		noAccountant.setVisibility(View.GONE);
		accountantListView=(ListView) findViewById(R.id.accountantListView);
		help=(TextView) findViewById(R.id.help);
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		help.getPaint().setAntiAlias(true);
		accHandler=new accountantHandler();
	}
	private void initEvent() {
		chooseAccoutantBack.setOnClickListener(this);
		area.setOnClickListener(this);
		accountantTypeTextView.setOnClickListener(this);
		help.setOnClickListener(this);
	}
	private void initData() {
		Intent intent=getIntent();
		// getExtras() must be non-null here; the company name is used only in the success toast.
		name=intent.getExtras().getString("companyName");
		accountantType.add("制造业会计");
		accountantType.add("批发和零售业会计");
		accountantType.add("住宿和餐饮业会计");
		accountantType.add("采矿业会计");
		accountantType.add("租赁和商务服务业会计");
		accountantType.add("教育培训业会计");
		accountantType.add("文化、体育和娱乐会计");
		accountantType.add("信息传输、软件和信息技术服务业会计");
		accountantType.add("建筑业会计");
		accountantType.add("交通运输、仓储和邮政业会计");
		accountantType.add("电力、热力、燃气及水生产业会计");
		// The first type is shown and remembered so the type popup can skip re-requests when the
		// same type is tapped.
		oldaccountantType=accountantType.get(0);
		accountantTypeTextView.setText(accountantType.get(0));
	}
	private void initChooseData() {
		Handler areaHandler=new Handler(){
			public void handleMessage(Message msg) {
				String result=(String) msg.obj;
				// Caching the raw reply means later launches skip the download; the handler then
				// follows the same parse-then-request path as the cached branch.
				theSP.edit().putString("areaData", result).commit();
				//解析缓存的地区数据
				getAreaData();
				//默认请求
				defualtRequest();
			};
		};
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.show();
		String areaUrl="https://www.api.example:8080/commons/accountantFilter/getAddress";
		sendRequest(context, areaUrl, areaHandler, null, 1, progressDialog,true);
	}
	/*
	 * 解析缓存的地区数据：
	 * 记录 id 对应的名称和父级 id，
	 * level 为 1 的是省，2 的是市，其余的是县
	 * */
	private void getAreaData() {
		try{
			// On a JSONException a toast is shown, and records parsed before the failure stay in
			// the maps and lists.
			JSONArray jsonArray=new JSONArray(theSP.getString("areaData", "[]"));
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				String name=jsonObject.getString("name");
				String level=jsonObject.getString("level");
				String parent_id=jsonObject.getString("parent_id");
				String id=jsonObject.getString("id");
				areaId_name.put(id, name);
				areaId_parentId.put(id, parent_id);
				// level is compared as a string, so any value other than "1" or "2" is treated as
				// a county.
				if(level.equals("1")){
					provinceIdList.add(id);
				}else if(level.equals("2")){
					cityIdList.add(id);
				}else{
					areaIdList.add(id);
				}
			}
		}catch(JSONException e){
			Toast.makeText(context, context.getResources().getString(R.string.hqsb), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help:
			popupWindow=getHelp(context, 2);
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.chooseAccoutantBack:
			this.finish();
			break;
		case R.id.area:
			// The popup is built once and reused, so its lists and highlighted positions persist
			// between openings.
			if(areaPop==null){
				areaPop=getAreaPop();
			}
			// The window is dimmed to 0.6 alpha; the popup's dismiss listener restores 1.
			backGroundChange(0.6f);
			areaPop.showAsDropDown(v);
			break;
		case R.id.accountantType:
			if(accountantTypePop==null){
				accountantTypePop=getaccountantTypePop();
			}
			backGroundChange(0.6f);
			accountantTypePop.showAsDropDown(v);
			break;
		}
		
	}
	//默认请求
	private void defualtRequest(){
		// The lists are appended to without clearing, which relies on this running once per
		// activity instance.
		for(int i=0;i<provinceIdList.size();i++){
			name1List.add(areaId_name.get(provinceIdList.get(i)));
		}
		for(int i=0;i<cityIdList.size();i++){
			// getLocation1 and getLocation2 are still 0 here, so this collects the first
			// province's cities and then the first city's counties.
			if(areaId_parentId.get(cityIdList.get(i)).equals(provinceIdList.get(getLocation1))){
				secondIdList.add(cityIdList.get(i));
				name2List.add(areaId_name.get(cityIdList.get(i)));
			}
		}
		for(int i=0;i<areaIdList.size();i++){
			if(areaId_parentId.get(areaIdList.get(i)).equals(secondIdList.get(getLocation2))){
				thirdIdList.add(areaIdList.get(i));
				name3List.add(areaId_name.get(areaIdList.get(i)));
			}
		}
		// Requires at least one province, one city under it and one county under that city;
		// otherwise get(0) throws IndexOutOfBoundsException.
		oldProvince=name1List.get(0);
		oldCity=name2List.get(0);
		oldArea=name3List.get(0);
		getProvinceId=provinceIdList.get(0);
		getCityId=secondIdList.get(0);
		getAreaId=thirdIdList.get(0);
		area.setText(oldProvince+" / "+oldCity+" / "+oldArea);
		requestData();
	}
	private PopupWindow areaPop;
	private PopupWindow getAreaPop(){
		View popView=inflater.inflate(R.layout.assortment, null);
		final PopupWindow pop=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				backGroundChange(1);
			}
		});
		final ListView firstList=(ListView) popView.findViewById(R.id.firstList);
		final ListView secondList=(ListView) popView.findViewById(R.id.secondList);
		final ListView thirdList=(ListView) popView.findViewById(R.id.thirdList);
		
		// Rebuilds the city and county lists from the current positions so the popup opens
		// matching the last selection.
		secondIdList.clear();
		name2List.clear();
		for(int i=0;i<cityIdList.size();i++){
			if(areaId_parentId.get(cityIdList.get(i)).equals(provinceIdList.get(getLocation1))){
				secondIdList.add(cityIdList.get(i));
				name2List.add(areaId_name.get(cityIdList.get(i)));
			}
		}
		thirdIdList.clear();
		name3List.clear();
		for(int i=0;i<areaIdList.size();i++){
			if(areaId_parentId.get(areaIdList.get(i)).equals(secondIdList.get(getLocation2))){
				thirdIdList.add(areaIdList.get(i));
				name3List.add(areaId_name.get(areaIdList.get(i)));
			}
		}
		firstAdapter=new areaListAdapter();
		firstAdapter.setList(name1List);
		firstAdapter.setPositon(getLocation1);
		
		secondAdapter=new areaListAdapter();
		secondAdapter.setList(name2List);
		secondAdapter.setPositon(getLocation2);
		
		thirdAdapter=new areaListAdapter();
		thirdAdapter.setList(name3List);
		thirdAdapter.setPositon(getLocation3);
		
		firstList.setAdapter(firstAdapter);
		secondList.setAdapter(secondAdapter);
		thirdList.setAdapter(thirdAdapter);
		
		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a province resets the city and county positions, since the old indexes
				// belong to another province's lists.
				getLocation1=position;
				getLocation2=0;
				getLocation3=0;
				firstAdapter.setPositon(getLocation1);
				firstAdapter.notifyDataSetChanged();
				
				secondIdList.clear();
				name2List.clear();
				for(int i=0;i<cityIdList.size();i++){
					// Filters cities by parent id equal to the tapped province id, e.g. tapping
					// row 2 keeps only cities whose parent is provinceIdList.get(2).
					if(areaId_parentId.get(cityIdList.get(i)).equals(provinceIdList.get(position))){
						secondIdList.add(cityIdList.get(i));
						name2List.add(areaId_name.get(cityIdList.get(i)));
					}
				}
				
				secondAdapter.setList(name2List);
				// -1 matches no row in getView, so no city is highlighted until one is tapped.
				secondAdapter.setPositon(-1);
				// Re-setting the adapter makes the ListView rebuild its rows from the refilled
				// list.
				secondList.setAdapter(secondAdapter);
				
				// Counties are emptied until a city is tapped, so no stale county can be picked
				// under a new province.
				thirdIdList.clear();
				name3List.clear();
				
				thirdAdapter.setList(name3List);
				thirdAdapter.setPositon(getLocation3);
				
				thirdList.setAdapter(thirdAdapter);
			}
		});
		
		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a city resets only the county position; the province stays.
				getLocation2=position;
				getLocation3=0;
				secondAdapter.setPositon(getLocation2);
				secondAdapter.notifyDataSetChanged();
				
				thirdIdList.clear();
				name3List.clear();
				for(int i=0;i<areaIdList.size();i++){
					if(areaId_parentId.get(areaIdList.get(i)).equals(secondIdList.get(position))){
						thirdIdList.add(areaIdList.get(i));
						name3List.add(areaId_name.get(areaIdList.get(i)));
					}
				}
				
				thirdAdapter.setList(name3List);
				thirdAdapter.setPositon(-1);
				
				thirdList.setAdapter(thirdAdapter);
			}
		});
		
		thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				getLocation3=position;
				thirdAdapter.setPositon(getLocation3);
				thirdAdapter.notifyDataSetChanged();
				// Only a county tap closes the popup and can commit a selection; province and city
				// taps just refill the lower lists.
				pop.dismiss();
				// Names, not ids, are compared; e.g. same province and city but a different county
				// still triggers a new request.
				if(!oldProvince.equals(name1List.get(getLocation1)) || !oldCity.equals(name2List.get(getLocation2)) || !oldArea.equals(name3List.get(position))){
					oldProvince=name1List.get(getLocation1);
					oldCity=name2List.get(getLocation2);
					oldArea=name3List.get(getLocation3);
					area.setText(oldProvince+" / "+oldCity+" / "+oldArea);
					// The ids are read at the same indexes as the names, which the parallel lists
					// guarantee.
					getProvinceId=provinceIdList.get(getLocation1);
					getCityId=secondIdList.get(getLocation2);
					getAreaId=thirdIdList.get(getLocation3);
					requestData();
				}
			}
		});
		
		return pop;
	}
	/**
	 * Shared by the three area lists and the type list. setList keeps the caller's list reference,
	 * so later clear/add calls on that list show after notifyDataSetChanged or a new setAdapter.
	 */
	public class areaListAdapter extends BaseAdapter{
		private ArrayList<String> list=new ArrayList<String>();
		private int getPosition;
		private int type;
		public void setList(ArrayList<String> list){
			this.list=list;
		}
		public void setPositon(int position){
			getPosition=position;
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
			// A new row is inflated on every call; convertView is not reused.
			View view=inflater.inflate(R.layout.item, null);
			TextView assortmentItem=(TextView) view.findViewById(R.id.assortmentItem);
			assortmentItem.setText(list.get(position));
			// Only the row equal to getPosition gets the highlight colours; every other row is
			// reset to black on transparent.
			if(getPosition==position){
				assortmentItem.setTextColor(0xFF009ACD);
				assortmentItem.setBackgroundColor(0xFFF5F5DC);
			}else{
				assortmentItem.setTextColor(Color.BLACK);
				assortmentItem.setBackgroundColor(0x00000000);
			}
			return view;
		}
	}
	private PopupWindow getaccountantTypePop(){
		View popView=inflater.inflate(R.layout.accountanttypepop, null);
		final PopupWindow pop=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backGroundChange(1f);
			}
		});
		ListView accountantTypeListView=(ListView) popView.findViewById(R.id.accountantTypeList);
		
		accountantTypeAdapter=new areaListAdapter();
		accountantTypeAdapter.setPositon(getaccountantTypeLocation);
		accountantTypeAdapter.setList(accountantType);
		accountantTypeListView.setAdapter(accountantTypeAdapter);
		accountantTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				pop.dismiss();
				// Tapping the already selected type only closes the popup, with no request.
				if(!oldaccountantType.equals(accountantType.get(position))){
					oldaccountantType=accountantType.get(position);
					accountantTypeTextView.setText(oldaccountantType);
					// The id is one-based, e.g. tapping the third entry (position 2) sends 3.
					getAccountantTypeId=position+1;
					getaccountantTypeLocation=position;
					accountantTypeAdapter.setPositon(getaccountantTypeLocation);
					accountantTypeAdapter.notifyDataSetChanged();
					requestData();
				}
			}
		});
		return pop;
	}
	private void requestData(){
		progressDialog.setMessage(context.getResources().getString(R.string.sjjz));
		progressDialog.show();
		String url="https://www.api.example:8080/commons/accountantFilter/getWantedAccountants";
		JSONObject jsonObject=new JSONObject();
		try {
			// Province, city and county ids and the type id are sent under the keys
			// "accountantId", "companyId", "customerId" and "voucherId".
			jsonObject.put("accountantId", getProvinceId);
			jsonObject.put("companyId", getCityId);
			jsonObject.put("customerId",getAreaId);
			jsonObject.put("voucherId", getAccountantTypeId);
			System.out.println("发送的数据>>>>>>>."+jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// accHandler receives the reply and rebuilds the accountant list.
		sendRequest(context, url, accHandler, jsonObject.toString(), 1, progressDialog,true);
	}
	private void sendAssignmentRequest(String id){
		progressDialog.setMessage("BOSS，正在提交您的请求，请稍等...");
		progressDialog.show();
		Handler handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				String result=(String) msg.obj;
				// Result codes: "1" returns to ChooseCompany; "-1", "4", "3" and "2" each show a
				// message asking the user to choose again; any other reply shows nothing.
				if(result.equals("1")){
					Toast.makeText(context, "BOSS，您慧眼如炬，已为“"+name+"”公司选择了精英会计，请稍候，小师爷正万里加急通知您的会计哥（姐），请保持手机联系畅通，48小时内会反馈BOSS您。", Toast.LENGTH_LONG).show();
					Intent intent=new Intent(context,ChooseCompany.class);
			    	// CLEAR_TOP removes the activities above an existing ChooseCompany in the back
			    	// stack instead of stacking a new copy on top.
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    	startActivity(intent);
			    	ChooseAccountant.this.finish();
				}else if(result.equals("-1")){
					Toast.makeText(context, "BOSS，您看中的会计哥（姐）太优秀了，已经被太多其他老板看中，达到服务上限，无法为您效劳了，请您重新挑选。", Toast.LENGTH_LONG).show();
				}else if(result.equals("4")){
					Toast.makeText(context, " BOSS，您看中的会计哥（姐）太优秀了，已经被其他老板抢走，不能为您服务了，请重新挑选。", Toast.LENGTH_LONG).show();
				}else if(result.equals("3")){
					Toast.makeText(context, "对不起对不起，BOSS，一定是哪里出错了，你看中的会计哥（姐）并不存在，请一定重新挑选", Toast.LENGTH_LONG).show();
				}else if(result.equals("2")){
					Toast.makeText(context, " 对不起对不起，BOSS，小师爷要服务的老板们太多，累跨了。请再次选择，或者与小师爷的管理人员联系。", Toast.LENGTH_LONG).show();
				}
			};
		};
		String url="https://www.api.example:8080/commons/accountantFilter/applyForAccountant";
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("id", id);
			// The request is sent only if building the JSON body succeeds.
			sendRequest(context, url, handler, jsonObject.toString(), 1, progressDialog,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Changes the alpha of the whole activity window: 0.6 dims it behind a popup and 1 restores
	 * it.
	 */
	private void backGroundChange(float alpha){
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=alpha;
		getWindow().setAttributes(lp);
	}
	/**
	 * Created in init on the UI thread, so handleMessage runs there and can touch the views.
	 */
	private class accountantHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			String result=(String) msg.obj;
			// Cleared first so each reply replaces the previous list. On a parse error, entries
			// read before the failure are still shown.
			accountantData.clear();
			try{
				JSONArray jsonArray=new JSONArray(result);
				// An empty array shows the "no accountant" label; any result hides it again.
				if(jsonArray.length()==0){
					noAccountant.setVisibility(View.VISIBLE);
				}else{
					noAccountant.setVisibility(View.GONE);
				}
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					String id=jsonObject.getString("id");
					String name=jsonObject.getString("nick_name");
					String ranking=jsonObject.getString("ranking");
					String counter=jsonObject.getString("counter");
					String qualifications=jsonObject.getString("qualifications");
					ArrayList<String> zzList=new ArrayList<String>();
					// "qualifications" holds a nested JSON array string, parsed again here; only
					// each item's "name" is kept.
					JSONArray getZzArray=new JSONArray(qualifications);
					for(int j=0;j<getZzArray.length();j++){
						JSONObject getZzObject=getZzArray.getJSONObject(j);
						String zzName=getZzObject.getString("name");
						zzList.add(zzName);
					}
					String lingyu=jsonObject.getString("adeptJobs");
					HashMap<String,Object> accountantInfor=new HashMap<String,Object>();
					accountantInfor.put("id", id);
					accountantInfor.put("name", name);
					accountantInfor.put("count", counter);
					accountantInfor.put("duanwei", ranking);
					accountantInfor.put("zz", zzList);
					accountantInfor.put("lingyu", lingyu);
					accountantData.add(accountantInfor);
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			// A fresh adapter is set for every reply, so the list redraws from the rebuilt
			// accountantData.
			accountantAdapter adapter=new accountantAdapter();
			accountantListView.setAdapter(adapter);
		}
	}
	private class accountantAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return accountantData.size();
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
			// Inflates a new row for each position and binds it from accountantData.
			View view=inflater.inflate(R.layout.accountantinfor, null);
			TextView name=(TextView) view.findViewById(R.id.name);
			TextView count=(TextView) view.findViewById(R.id.count);
			Button choose=(Button) view.findViewById(R.id.choose);
			RatingBar ratingBar=(RatingBar) view.findViewById(R.id.ratingBar);
			NoScrollGridView zzGridView=(NoScrollGridView) view.findViewById(R.id.zzGridView);
			TextView lingyu=(TextView) view.findViewById(R.id.lingyu);
			
			// Declared final so the click listeners below can capture the id and name.
			final String accountantId=(String) accountantData.get(position).get("id");
			final String getName=(String) accountantData.get(position).get("name");
			String getCount=(String) accountantData.get(position).get("count");
			// "ranking" must be numeric text, or Float.parseFloat throws NumberFormatException;
			// the value becomes the RatingBar's star count.
			float getDuanwei=Float.parseFloat((String) accountantData.get(position).get("duanwei"));
			@SuppressWarnings("unchecked")
			ArrayList<String> getZz=(ArrayList<String>) accountantData.get(position).get("zz");
			String getLingyu=(String) accountantData.get(position).get("lingyu");
			zzAdapter adapter=new zzAdapter();
			System.out.println(getZz);
			adapter.setData(getZz);
			zzGridView.setAdapter(adapter);
			
			name.setText(getName);
			count.setText(getCount);
			ratingBar.setRating(getDuanwei);
			lingyu.setText(getLingyu);
			choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks for confirmation first. The positive button submits the assignment, and
					// the negative button has no listener and only closes the dialog.
					new AlertDialog.Builder(context)
					.setTitle("提示")
					.setMessage("BOSS，优秀的“ "+getName+" ”会计哥（姐）将为您的公司代账，您已经决定好了么？")
					.setPositiveButton("就是TA了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendAssignmentRequest(accountantId);
						}
					})
					.setNegativeButton("我再想想", null)
					.show();
				}
			});
			return view;
		}
	}
	/**
	 * Renders one text cell per qualification name in a row's grid; setData keeps the caller's
	 * list.
	 */
	public class zzAdapter extends BaseAdapter{
		private ArrayList<String> data=new ArrayList<String>();
		public void setData(ArrayList<String> data){
			this.data=data;
		}

		@Override
		public int getCount() {
			return data.size();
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
			// Like the other adapters, inflates a new view for every cell.
			View view=inflater.inflate(R.layout.zztext, null);
			TextView zzText=(TextView) view.findViewById(R.id.zzText);
			zzText.setText(data.get(position));
			return view;
		}
	}
}
