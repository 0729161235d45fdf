/*
 * Runs the signed-in customer's main screen. It has four swipeable pages with a bottom tab bar, an
 * auto-rotating banner carousel on the first page, and a settings page with account actions. It
 * also runs a self-update flow: check the server's latest version, download the package into the
 * app's files folder, verify its signature and hand it to the system installer. The "userInfo"
 * SharedPreferences are read throughout for the company name and status, unread count, balance and
 * update metadata. initView must run before initViewPage and initEvent, because both use the views
 * it looks up.
 */
package com.sellatro.customer.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatro.customer.R;
import com.sellatro.customer.finance.Financial;
import com.sellatro.customer.login.ChooseCompany;
import com.sellatro.customer.login.LoginActivity;
import com.sellatro.customer.login.Post;
import com.sellatro.customer.messages.MessageCenter;
import com.sellatro.customer.messages.WorkOrder;
import com.sellatro.customer.tax.Tax;
import com.sellatro.customer.upload.Upload;
import com.sellatro.customer.upload.UploadInitialBills;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the tab bar and the change-company button; page-specific buttons get their
 * own anonymous listeners.
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private Context context;
	/**
	 * Shared "userInfo" preferences, the one store read here for company, unread messages, balance
	 * and version data.
	 */
	private SharedPreferences theSP;

	/**
	 * mViews holds pages in tab order: index 0 customer layout, 1 "more" layout, 2 home layout, 3
	 * system settings.
	 */
	private ViewPager mViewPager;// 页卡内容
	private List<View> mViews = new ArrayList<View>();// Tab页面列表
	private PagerAdapter mPagerAdapter;

	private LinearLayout mTabFinancial;// 四个Tab按钮
	private LinearLayout mTabTax;
	private LinearLayout mTabMine;
	private LinearLayout mTabSetting;

	private ImageButton mFinancialImg;// 四个Tab按钮图片
	private ImageButton mTaxImg;
	private ImageButton mMineImg;
	private ImageButton mSettingImg;

	/**
	 * ARGB colour for the selected tab's label; textColor1 is the grey used for every unselected
	 * label.
	 */
	private final int textColor = 0xff3399CC;
	private final int textColor1 = 0xff989898;

	private TextView financialText;
	private TextView taxText;
	private TextView mineText;
	private TextView settingText;
	private TextView companyBooks;
	private Button changeCompany;
	private TextView unreadMsgCount;
	private TextView unreadCount;
	private TextView checkProgress;

	/**
	 * Read once in onCreate; it picks which upload screen opens and is not re-read when the
	 * activity resumes.
	 */
	private String companyStatus;

	private ProgressDialog progressDialog;

	private RelativeLayout photograph;
	private RelativeLayout financialInquiry;
	private RelativeLayout taxInquiry;
	private RelativeLayout messageCenter;

	private Button workOrder;
	private Button checkAndUpdate;
	private Button companyData;
	private Button personalData;
	private Button payBtn;
	private Button logOff;

	/**
	 * Balance text shown on payBtn, rebuilt from the stored cent value each time it is displayed.
	 */
	private String amount = "0.00";

	private Handler m_mainHandler;
	/**
	 * Newest version code known so far, from preferences at start or from the server; it is
	 * compared against the installed code.
	 */
	private long m_newVerCode;
	/**
	 * File name of the downloaded package inside getFilesDir(); downFile writes it and update
	 * reads it back.
	 */
	private String m_newVerName, m_appNameStr = "xsyc.apk";
	/**
	 * Package size in bytes, used only to scale the download progress bar.
	 */
	private long appSize;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show the hint.
	 */
	private long exitTime = 0;

	private ProgressDialog m_progressDlg;

	private ViewPager pager;
	/**
	 * Real banner images; initAllItems wraps them with a copy at each end so the carousel can
	 * loop.
	 */
	private int[] imgResIDs = { R.drawable.lb1, R.drawable.lb2, R.drawable.lb3,
			R.drawable.lb4 };
	/**
	 * One radio indicator per real image, so carousel index i (1..4) maps to radioButtonID[i - 1].
	 */
	private int[] radioButtonID = { R.id.radio0, R.id.radio1, R.id.radio2,
			R.id.radio3 };
	/**
	 * Carousel pages: [last image, images 1..4, first image], six views for four images.
	 */
	private ArrayList<View> items = new ArrayList<View>();
	/**
	 * Carousel page count, set by initAllItems; the timer only advances while it is non-zero.
	 */
	private int mItem;
	/**
	 * Current carousel index, kept within 1..items.size()-2 so it always points at a real image,
	 * not a wrap copy.
	 */
	private int mCurrentItem = 1;
	private RadioGroup mGroup;
	private Runnable mPagerAction;
	private Thread thread;
	/**
	 * Makes the first timer tick stay on index 1 instead of advancing, so the first image gets a
	 * full interval.
	 */
	private boolean isFrist = true;// 判断是否为第一次循环
	/**
	 * Ensures thread.start() runs only once; starting a Thread twice throws
	 * IllegalThreadStateException, and pages can be instantiated again.
	 */
	private boolean begin = true;// 是否开始定时器标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除Activity标题
		setContentView(R.layout.activity_main);

		context = this;
		theSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Default "-1" falls into the generic Upload branch of the photograph handler.
		companyStatus = theSP.getString("companyStatus", "-1");

		initView();// 初始化控件
		initViewPage();// 初始化页卡
		initEvent();// 初始化事件
		initVariable();

		initAllItems();

		// Carousel timer: each run moves one page and reposts itself on the pager 10 seconds
		// later. With six items, index runs 1,2,3,4,5. The page listener maps 5 (the trailing copy
		// of the first image) back to 1.
		mPagerAction = new Runnable() {
			@Override
			public void run() {
				if (mItem != 0) {
					if (isFrist) {
						mCurrentItem = 1;
						isFrist = false;
					} else if (mCurrentItem == (items.size() - 1)) {
						mCurrentItem = 1;
					} else {
						mCurrentItem++;
					}
					pager.setCurrentItem(mCurrentItem);
					mGroup.check(radioButtonID[mCurrentItem - 1]);
				}
				// Reposting through pager means later ticks arrive on the pager's message queue;
				// onDestroy removes them.
				pager.postDelayed(mPagerAction, 10000);
			}
		};
		// Only the first tick comes from this thread; after that the runnable schedules itself
		// with postDelayed.
		thread = new Thread(mPagerAction);

		int vercode = Common.getVerCode(getApplicationContext());// 版本号
		String verName = Common.getVerName(getApplicationContext());// 版本名
		// A newer code left in preferences by an earlier check, for example 12 against installed
		// 11, prompts the update right at start.
		m_newVerCode = theSP.getLong("newVerCode", 0);
		m_newVerName = theSP.getString("newVerName", "1.1");
		appSize = theSP.getLong("appSize", 0);
		if (m_newVerCode > vercode) {
			doNewVersionUpdate();// 更新新版本
		} else {
			// No pending update, so the stored version is reset to the installed one and the size
			// to 0.
			theSP.edit().putString("newVerName", verName).commit();
			theSP.edit().putLong("newVerCode", vercode).commit();
			theSP.edit().putLong("appSize", 0).commit();
		}
	}

	/**
	 * Refreshes the company title and the unread badges each time the screen becomes visible, such
	 * as when returning from another activity.
	 */
	@Override
	protected void onStart() {
		String companyName = theSP.getString("companyName", "没有这个公司");
		System.out.println("公司名称：" + companyName); // 从SharedPreferences中获取公司的名称
		companyBooks.setText(companyName);

		int unReadNums = theSP.getInt("unReadNums", 0);// 未读消息数量
		if (unReadNums <= 0) {
			unreadCount.setVisibility(View.GONE);
		} else {
			unreadCount.setVisibility(View.VISIBLE);
			// Counts of 100 or more show as "99+", so the badge stays at most three characters
			// wide.
			if (unReadNums < 100) {
				unreadCount.setText(unReadNums + "");
			} else {
				unreadCount.setText("99+");
			}
		}

		// The settings-page badge is refreshed only when that page is current; otherwise
		// instantiateItem sets it when the page is built.
		if (mViewPager.getCurrentItem() == 3) {
			unreadMsgCount = (TextView) findViewById(R.id.unreadMsgCount);
			if (unReadNums <= 0) {
				unreadMsgCount.setVisibility(View.GONE);
			} else {
				unreadMsgCount.setVisibility(View.VISIBLE);
				if (unReadNums < 100) {
					unreadMsgCount.setText(unReadNums + "");
				} else {
					unreadMsgCount.setText("99+");
				}
			}
		}
		super.onStart();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		mTabFinancial.setOnClickListener(this);
		mTabTax.setOnClickListener(this);
		mTabMine.setOnClickListener(this);
		mTabSetting.setOnClickListener(this);
		changeCompany.setOnClickListener(this);
		// Keeps the tab highlight in step with swipes; tab clicks set the same highlight in
		// onClick, since both paths can change the page.
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				int currentItem = mViewPager.getCurrentItem();
				switch (currentItem) {
				case 0:
					// resetImg and resetText grey out all four tabs first, so only the selected
					// tab is then coloured.
					resetImg();
					resetText();
					financialText.setTextColor(textColor);
					mFinancialImg.setImageResource(R.drawable.finance1);
					break;
				case 1:
					resetImg();
					resetText();
					taxText.setTextColor(textColor);
					mTaxImg.setImageResource(R.drawable.tax1);
					break;
				case 2:
					resetImg();
					resetText();
					mineText.setTextColor(textColor);
					mMineImg.setImageResource(R.drawable.mine1);
					break;
				case 3:
					resetImg();
					resetText();
					settingText.setTextColor(textColor);
					mSettingImg.setImageResource(R.drawable.setting1);
					break;
				}
			}

		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpage);
		mTabFinancial = (LinearLayout) findViewById(R.id.tab_financial);
		mTabTax = (LinearLayout) findViewById(R.id.tab_tax);
		mTabMine = (LinearLayout) findViewById(R.id.tab_mine);
		mTabSetting = (LinearLayout) findViewById(R.id.tab_setting);
		mFinancialImg = (ImageButton) findViewById(R.id.tab_financial_img);
		mTaxImg = (ImageButton) findViewById(R.id.tab_tax_img);
		mMineImg = (ImageButton) findViewById(R.id.tab_mine_img);
		mSettingImg = (ImageButton) findViewById(R.id.tab_setting_img);

		unreadCount = (TextView) findViewById(R.id.unreadCount);
		financialText = (TextView) findViewById(R.id.financialText);
		taxText = (TextView) findViewById(R.id.taxText);
		mineText = (TextView) findViewById(R.id.mineText);
		settingText = (TextView) findViewById(R.id.settingText);

		companyBooks = (TextView) findViewById(R.id.mainTitle);
		changeCompany = (Button) findViewById(R.id.changeCompany);

		// Not cancelable, so the user cannot dismiss it while the version check is running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
	}

	/**
	 * Builds the four main pages and an adapter that wires each page's controls when the page is
	 * attached.
	 */
	@SuppressLint("InflateParams")
	private void initViewPage() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		final View aMine = mLayoutInflater.inflate(R.layout.home, null);
		final View aCustomer = mLayoutInflater.inflate(R.layout.customer, null);
		final View aTax = mLayoutInflater.inflate(R.layout.more, null);
		final View aSetting = mLayoutInflater
				.inflate(R.layout.systemsetting, null);
		mViews.add(aCustomer);
		mViews.add(aTax);
		mViews.add(aMine);
		mViews.add(aSetting);
		mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are the View objects themselves, so identity comparison is enough.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Removes the same View that instantiateItem added, so the page can be re-added
				// later with its state intact.
				container.removeView(mViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position);
				// Added before the findViewById calls below, because the activity's findViewById
				// only finds views already attached to its hierarchy.
				container.addView(view);

				if (view == aCustomer) {// 客户添加事件

					pager = (ViewPager) findViewById(R.id.tuijian_pager);
					mGroup = (RadioGroup) findViewById(R.id.radioGroup1);

					// Inner carousel adapter; positions are taken modulo items.size(), so a
					// position is always a valid index into items.
					pager.setAdapter(new PagerAdapter() {
						@Override
						public boolean isViewFromObject(View arg0, Object arg1) {
							return arg0 == arg1;
						}

						@Override
						public int getCount() {
							return items.size();
						}

						@Override
						public void destroyItem(View container, int position,
								Object object) {
							View layout = items.get(position
									% (items.size()));
							pager.removeView(layout);
						}

						@Override
						public Object instantiateItem(View container,
								int position) {
							View layout = items.get(position
									% (items.size()));
							pager.addView(layout);
							return layout;
						}
					});
					// Wrap logic: landing on index 0 (copy of the last image) jumps to
					// items.size()-2 = 4, the real last image. Landing on 5 (copy of the first)
					// jumps to 1. Either way the radio check gets an index from 0 to 3.
					pager.setOnPageChangeListener(new OnPageChangeListener() {

						@Override
						public void onPageSelected(final int position) {
							mCurrentItem = position % (items.size());
							if (mCurrentItem == 0) {
								mCurrentItem = items.size() - 2;
							} else if (mCurrentItem == items.size() - 1) {
								mCurrentItem = 1;
							}
							pager.setCurrentItem(mCurrentItem);
							mGroup.check(radioButtonID[mCurrentItem - 1]);
							// position, not the wrapped mCurrentItem, selects the view, so the
							// click listener goes on the page actually landed on.
							View v = items.get(position);
							View headerImg = v
									.findViewById(R.id.tuijian_header_img);
							headerImg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Toast.makeText(context,
											position + "", 1000).show();
								}
							});
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
					// Sets the starting page and indicator before the timer begins, so the
					// carousel opens on index 1 (the first real image).
					pager.setCurrentItem(mCurrentItem);
					mGroup.check(radioButtonID[mCurrentItem - 1]);
					if (begin) {
						begin = false;
						thread.start();// 开始定时器功能
					}

					checkProgress = (TextView) findViewById(R.id.checkProgress);
					checkProgress.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each navigation button here opens its screen only while Post.flag is
							// true, then always calls Post.disabledView1 with the flag.
							if (Post.flag) {
								startActivity(new Intent(context,
										CheckProgress.class));
							}
							Post.disabledView1(Post.flag);
						}
					});

					photograph = (RelativeLayout) findViewById(R.id.photograph);
					photograph.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								// Status "0" or "1" opens the initial-bills upload, "4" shows the
								// tips4 message, and any other value, including the "-1" default,
								// opens the regular upload.
								if (companyStatus.equals("0")
										|| companyStatus.equals("1")) {
									startActivity(new Intent(context,
											UploadInitialBills.class));
								} else if (companyStatus.equals("4")) {
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.tips4),
											Toast.LENGTH_LONG).show();
								} else {
									startActivity(new Intent(context,
											Upload.class));
								}
							}
							Post.disabledView1(Post.flag);
						}
					});

					financialInquiry = (RelativeLayout) findViewById(R.id.financialInquiry);
					financialInquiry.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								startActivity(new Intent(context,
										Financial.class));
							}
							Post.disabledView1(Post.flag);
						}
					});

					taxInquiry = (RelativeLayout) findViewById(R.id.taxInquiry);
					taxInquiry.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								startActivity(new Intent(context, Tax.class));
							}
							Post.disabledView1(Post.flag);
						}
					});

				} else if (view == aMine) {// 首页暂无事件

				} else if (view == aTax) {
				} else if (view == aSetting) {// 设置页添加事件

					workOrder = (Button) findViewById(R.id.workOrder);
					workOrder.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								startActivity(new Intent(context,
										WorkOrder.class));
							}
							Post.disabledView1(Post.flag);
						}
					});

					messageCenter = (RelativeLayout) findViewById(R.id.messageCenter);
					messageCenter.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								startActivity(new Intent(context,
										MessageCenter.class));
							}
							Post.disabledView1(Post.flag);
						}
					});

					unreadMsgCount = (TextView) findViewById(R.id.unreadMsgCount);
					// Same badge rule as onStart: hidden at 0 or below, number below 100, "99+"
					// otherwise.
					int unReadNums = theSP.getInt("unReadNums", 0);// 未读消息数量
					if (unReadNums <= 0) {
						unreadMsgCount.setVisibility(View.GONE);
					} else {
						unreadMsgCount.setVisibility(View.VISIBLE);
						if (unReadNums < 100) {
							unreadMsgCount.setText(unReadNums + "");
						} else {
							unreadMsgCount.setText("99+");
						}
					}

					checkAndUpdate = (Button) findViewById(R.id.checkAndUpdate);
					checkAndUpdate.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								getVersion();
							}
							Post.disabledView1(Post.flag);
						}
					});

					payBtn = (Button) findViewById(R.id.payBtn);
					// The stored value is in cents: "12345" becomes 123.45 and "0.00" becomes
					// 0.00. The literal text "null" is shown as 0.0 instead of being parsed.
					amount = theSP.getString("amount", "0.00");
					if (amount.equals("null")) {
						amount = "0.0";
					} else {
						double getAmount = Double.parseDouble(amount) / 100.0;
						amount = String.format("%.2f", getAmount);
					}
					payBtn.setText("账户余额 ：         " + amount + "元");
					payBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								Intent intent = new Intent(context, Pay.class);
								// Request code 1 is what onActivityResult checks to refresh the
								// balance after the pay screen returns.
								startActivityForResult(intent, 1);
							}
							Post.disabledView1(Post.flag);
						}
					});

					personalData = (Button) findViewById(R.id.personalData);
					personalData.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								startActivity(new Intent(context,
										PersonalInfor.class));
							}
							Post.disabledView1(Post.flag);
						}
					});

					logOff = (Button) findViewById(R.id.logOff);
					logOff.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(context)
									.setTitle("提示")
									.setMessage("BOSS，您确认退出当前用户么？")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													logout();

													// The "code" entry must be read before clear() and
													// written back after it; it is the only value kept
													// across logout.
													int oldCode = theSP.getInt("code", -1);
													theSP.edit().clear().commit();
													theSP.edit().putInt("code", oldCode).commit();

													Intent intent = new Intent(context, LoginActivity.class);
													// CLEAR_TOP with finish() returns to the login
													// screen and drops this activity.
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
						}
					});

					companyData = (Button) findViewById(R.id.companyData);
					companyData.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Post.flag) {
								startActivity(new Intent(context,
										ModifyCompanyInfor.class));
							}
							Post.disabledView1(Post.flag);
						}
					});
				}
				return view;
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			amount = theSP.getString("amount", "0.00");
			if (amount.equals("null")) {
				amount = "0.0";
			} else {
				double getAmount = Double.parseDouble(amount) / 100.0;
				amount = String.format("%.2f", getAmount);
			}
			payBtn.setText("账户余额 ：         " + amount + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeCompany:
			if (Post.flag) {
				Intent intent = new Intent(context, ChooseCompany.class);
				startActivity(intent);
			}
			Post.disabledView1(Post.flag);
			break;
		case R.id.tab_financial:
			mViewPager.setCurrentItem(0);
			resetImg();
			resetText();
			financialText.setTextColor(textColor);
			mFinancialImg.setImageResource(R.drawable.finance1);
			break;
		case R.id.tab_tax:
			mViewPager.setCurrentItem(1);
			resetImg();
			resetText();
			taxText.setTextColor(textColor);
			mTaxImg.setImageResource(R.drawable.tax1);
			break;
		case R.id.tab_mine:
			mViewPager.setCurrentItem(2);
			resetImg();
			resetText();
			mineText.setTextColor(textColor);
			mMineImg.setImageResource(R.drawable.mine1);
			break;
		case R.id.tab_setting:
			mViewPager.setCurrentItem(3);
			resetImg();
			resetText();
			settingText.setTextColor(textColor);
			mSettingImg.setImageResource(R.drawable.setting1);
			break;
		}
	}

	/**
	 * 把图片按钮设置原色
	 */
	private void resetImg() {
		mFinancialImg.setImageResource(R.drawable.finance);
		mTaxImg.setImageResource(R.drawable.tax);
		mMineImg.setImageResource(R.drawable.mine);
		mSettingImg.setImageResource(R.drawable.setting);
	}

	/**
	 * 把所有Tab文本设置为灰色
	 */
	private void resetText() {
		financialText.setTextColor(textColor1);
		taxText.setTextColor(textColor1);
		mineText.setTextColor(textColor1);
		settingText.setTextColor(textColor1);
	}

	/**
	 * Sets up the main-thread handler and the horizontal, determinate progress dialog used by the
	 * download.
	 */
	private void initVariable() {
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setCancelable(false);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
	}

	/**
	 * The handler is created on the calling (UI) thread, so the reply is handled on the thread
	 * that can show dialogs.
	 */
	public void getVersion() {// 获取最新的版本号
		progressDialog.setMessage("BOSS，正在为您检查应用的新版本，请稍等...");
		progressDialog.show();
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String getResult = (String) msg.obj;
				// A reply of the literal text "null" means the server sent no version, so the code
				// is set to -1 and the up-to-date dialog is shown.
				if (getResult.equals("null")) {
					m_newVerName = "";
					m_newVerCode = -1;
					notNewVersionDlgShow();
				} else {
					JSONObject getCbResponse;
					try {
						getCbResponse = new JSONObject(getResult);
						m_newVerName = getCbResponse.getString("versionName");
						// All three JSON fields are required; a missing one throws JSONException
						// and ends in the failure toast.
						m_newVerCode = getCbResponse.getLong("versionCode");
						appSize = getCbResponse.getLong("appSize");
						int vercode = Common.getVerCode(getApplicationContext());// 版本号
						if (m_newVerCode > vercode) {
							doNewVersionUpdate();// 更新新版本
						} else {
							notNewVersionDlgShow();
						}
					} catch (JSONException e) {
						m_newVerName = "";
						m_newVerCode = -1;
						Toast.makeText(context, "BOSS，检查失败，请您联系云账通客服，感谢您的反馈！",
								Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}
			}
		};
		try {
			JSONObject jsonObject = new JSONObject();
			// Request body sent to the version endpoint; the reply is delivered to handler through
			// sendRequest.
			jsonObject.put("os", "0");
			jsonObject.put("type", "1");
			sendRequest(context,
					"https://www.vendor-app.example:8080/download/app/getTheLatestVersion",
					handler, jsonObject.toString(), 0, progressDialog, true);
		} catch (Exception e) {
			Toast.makeText(context, "BOSS，检查失败，请您联系云账通客服，感谢您的反馈！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Not cancelable and has no negative button, so the user can only start the update.
	 */
	private void doNewVersionUpdate() {
		int verCode = Common.getVerCode(getApplicationContext());
		String verName = Common.getVerName(getApplicationContext());
		String strinfo = "当前版本：" + verName + " Code:" + verCode + " ,发现新版本："
				+ m_newVerName + " Code:" + m_newVerCode
				+ " \nBOSS，旧版本应用可能存在较多BUG，引起应用崩溃等问题，建议您马上更新！！！";
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(strinfo).setCancelable(false)
				.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_progressDlg.setTitle("正在下载");
						m_progressDlg.setMessage("请稍候...");
						downFile("https://www.vendor-app.example:8080/download/app/getApplication/android/customer");
					}
				}).create();// 创建
		dialog.show();// 显示对话框
	}

	private void notNewVersionDlgShow() {
		int verCode = Common.getVerCode(this);
		String verName = Common.getVerName(this);
		String strinfo = "BOSS，当前版本为:" + verName + " Code:" + verCode
				+ ",\n已是最新版,无需更新!";
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setCancelable(false).setMessage(strinfo)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss(); // 对话框关闭，程序继续运行
					}
				}).create();
		dialog.show();
	}

	/**
	 * Runs the blocking HTTP download on a new thread; only down() and downFailed() touch the UI,
	 * by posting to m_mainHandler.
	 */
	private void downFile(final String url) {// 下载软件
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The cast binds before the division, so the bar counts kilobytes: appSize
					// 5,242,880 gives a max of 5120. When appSize is 0 the max is 0.
					m_progressDlg.setMax((int) appSize / 1024);
					m_progressDlg.setProgress(0);
					int count = 0;
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(getFilesDir(), m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						// Copies 1 KB at a time, and count/1024 moves the bar in whole kilobytes
						// of bytes received.
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							m_progressDlg.setProgress(count / 1024);
						}
						is.close();
						// the installer reads the archive from this app's own folder, which only this app can write
						file.setReadable(true, false);
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// the carousel reposts itself every 10 seconds; it stops with the screen
		if (pager != null) {
			// Removing callbacks drops only the queued reposts; it does not stop a run already in
			// progress.
			pager.removeCallbacks(mPagerAction);
		}
		super.onDestroy();
	}

	private void downFailed() {// 下载失败
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				Toast.makeText(context, "BOSS，更新下载失败了，请您检查您的网络状态后再试！", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Posted to the main handler because the progress dialog and the installer activity must be
	 * handled on the UI thread.
	 */
	private void down() {// 安装软件
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	/**
	 * Installs only a package that passes isSignedLikeThisApp; a rejected file is deleted so it
	 * cannot be installed later.
	 */
	private void update() {
		File apkFile = new File(getFilesDir(), m_appNameStr);
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			Toast.makeText(context, "BOSS，检查失败，请您联系云账通客服，感谢您的反馈！",
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK puts the installer in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The download is installed from the same path in this app's folder that downFile writes to,
		// named by m_appNameStr.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Accepts the archive only if it parses, has at least one signature, has this app's package
	 * name, and has signatures equal to the installed ones. Arrays.equals compares them pairwise
	 * in order and needs equal lengths.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 初始化轮播广告图片
	 */
	private void initAllItems() {

		// A copy of the last image at index 0 and of the first at the end lets a swipe past either
		// end land on a copy, which the page listener then maps to the real image.
		items.add(initPagerItem(imgResIDs[imgResIDs.length - 1]));

		for (int i = 0; i < imgResIDs.length; i++) {
			items.add(initPagerItem(imgResIDs[i]));
		}

		items.add(initPagerItem(imgResIDs[0]));

		// With four images mItem is 6, so the timer's wrap test items.size() - 1 is 5.
		mItem = items.size();
	}

	/**
	 * 传入 id 初始化单个pager
	 */
	private View initPagerItem(int resID) {
		View layout = getLayoutInflater().inflate(R.layout.tuijian_header,
				null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.tuijian_header_img);
		imageView.setImageResource(resID);
		return layout;
	}

	/**
	 * 重写返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for BACK consumes it, so the activity is not finished by default
		// handling.
		boolean flag = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Two presses within 2000 ms exit. A press at t shows the hint; a second at t+1500
			// calls exitApp, while one at t+2500 only shows the hint again and restarts the
			// window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次返回键退出程序",
						Toast.LENGTH_LONG).show();
				exitTime = System.currentTimeMillis();
			} else {
				exitApp();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Calls logout and then broadcasts the exit action, which any receiver registered for it can
	 * act on. Unlike the logOff button, it leaves the stored preferences in place.
	 */
	private void exitApp() {
		logout();
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);// Intent.FLAG_ACTIVITY_CLEAR_TASK=32768
		intent.setAction("net.loonggg.exitapp");
		sendBroadcast(intent);
	}
}
