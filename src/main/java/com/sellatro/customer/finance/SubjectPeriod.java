/*
 * Lists the opening balances of accounting subjects, one category at a time, chosen with a radio
 * group. The data sits in static lists on Post (zcList, fzList, qyList, cbList, syList). showView
 * points the subjectData field at the list for the checked button and rebuilds the ListView
 * adapter, and the radio listener does the same on every change. Because the adapter reads
 * subjectData directly, the list the field refers to at any moment is what is shown.
 */
package com.sellatro.customer.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellatro.customer.R;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.main.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class SubjectPeriod extends BaseActivity{
	private Button subjectPeriodBack;
	private ListView subjectListView;
	
	private RadioGroup subjectRadioGroup;
	private RadioButton subjectAssets;//资产
	private RadioButton liabilities;//负债
	private RadioButton rightsAndInterests;//权益
	private RadioButton cost;//成本
	private RadioButton profitAndLoss;//损益

	/**
	 * Starts as an empty list, so if no radio button is checked when showView runs, the list shows
	 * no rows.
	 */
	private List<Map<String, Object>> subjectData = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.subjectperiod);
		super.onCreate(savedInstanceState);
		
		getSubjectData();
		
		init();
		initEvent();
	}
	private void init(){
		subjectListView = (ListView) findViewById(R.id.subjectListView);
		subjectAssets = (RadioButton) findViewById(R.id.subjectAssets);
		liabilities = (RadioButton) findViewById(R.id.liabilities);
		rightsAndInterests = (RadioButton) findViewById(R.id.rightsAndInterests);
		cost = (RadioButton) findViewById(R.id.cost);
		profitAndLoss = (RadioButton) findViewById(R.id.profitAndLoss);
		subjectRadioGroup = (RadioGroup) findViewById(R.id.subjectRadioGroup);
		subjectPeriodBack = (Button) findViewById(R.id.subjectPeriodBack);
	}
	private void initEvent(){
		
		//返回按钮
		subjectPeriodBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// showView must run after init, because it reads the radio buttons and the ListView that
		// init looks up.
		showView();
		
	}
	
	private void showView(){
		//按当前选中的科目类别显示期初余额
		if(subjectAssets.isChecked()){
			subjectData = Post.zcList;
		}else if(liabilities.isChecked()){
			subjectData = Post.fzList;
		}else if(rightsAndInterests.isChecked()){
			subjectData = Post.qyList;
		}else if(cost.isChecked()){
			subjectData = Post.cbList;
		}else if(profitAndLoss.isChecked()){
			subjectData = Post.syList;
		}
		// This fills the list for whichever category is checked now. The listener below handles
		// only later changes.
		setSubjectPeriod(subjectListView, subjectData);

		//监听RadioGroup的改变
		subjectRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.subjectAssets:
					subjectData = Post.zcList;
					setSubjectPeriod(subjectListView, subjectData);
					break;
				case R.id.liabilities:
					subjectData = Post.fzList;
					setSubjectPeriod(subjectListView, subjectData);
					break;
				case R.id.rightsAndInterests:
					subjectData = Post.qyList;
					setSubjectPeriod(subjectListView, subjectData);
					break;
				case R.id.cost:
					subjectData = Post.cbList;
					setSubjectPeriod(subjectListView, subjectData);
					break;
				case R.id.profitAndLoss:
					subjectData = Post.syList;
					setSubjectPeriod(subjectListView, subjectData);
					break;
				}
			}
		});
		
	}
	/**
	 * The list argument is not read. The new adapter takes its rows from the subjectData field, so
	 * callers must assign that field first, as every caller here does.
	 */
	private void setSubjectPeriod(ListView listView,List<Map<String, Object>> list){
		subjectAdapter adapter = new subjectAdapter(this);
		listView.setAdapter(adapter);
	}
	class subjectAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public subjectAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// The row count follows whichever list subjectData refers to at the time the ListView
			// asks.
			return subjectData.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Inflates a new row view on every call. Each map must hold an Integer under wall and
		 * Strings under information, direction and qcye. A missing wall value fails when it is
		 * unboxed, and a value of the wrong type fails the cast.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view=mInflater.inflate(R.layout.subjectitem, null);
			View wall = view.findViewById(R.id.wall);
			TextView subject = (TextView) view.findViewById(R.id.subjectInformation);
			TextView directionText = (TextView) view.findViewById(R.id.subjectDirection);
			TextView qcye =(TextView) view.findViewById(R.id.subjectQcye);
			wall.setBackgroundColor((Integer) subjectData.get(position).get("wall"));
			subject.setText((String) subjectData.get(position).get("information"));
			directionText.setText((String) subjectData.get(position).get("direction"));
			qcye.setText((String) subjectData.get(position).get("qcye"));
			
			return view;
		}
	}
}
