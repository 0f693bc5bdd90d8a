/*
 * Lets a signed-in user claim a red packet, once per activity instance. onCreate reads the "type"
 * and "oid" extras and may open the mobile-binding screen or the info screen on top. A tap on open
 * runs openRedPacket, which starts login when there is no uid. Otherwise it builds a JSON body and
 * sends it through one of two request methods. Both request methods pass the result to
 * handleRedPacketResult. On code 200 it shows the amount, adds it to the user's total and sets
 * redPacketOpened, so later taps only show a toast. onActivityResult forwards results to
 * UMShareAPI so the share flow can finish.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.ShareMenu;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.databinding.RedPacketBinding;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RedPacketActivity extends BaseFragmentActivity {

	private boolean redPacketOpened = false;//标示是否已经打开过
	/**
	 * Type from the intent. Type 0 is sent to the server as "1", and type 101 also clears the
	 * comment red packet flag on success.
	 */
	private int redPacketType = 0;
	private String orderId;

	private RedPacketBinding binding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "new_red_packet");
		binding = DataBindingUtil.setContentView(this, R.layout.activity_red_packet);
		redPacketType = getIntent().getIntExtra("type", 0);
		orderId = getIntent().getStringExtra("oid");
		setupViews();

		//红包必须绑定手机
		if (App.getInstance().mobile == null) {
			startActivity(new Intent(this, BindMobileActivity.class));
		}
		// The info screen opens only until RedPacketInfo marks it as read, and only when the
		// config's showCoupon is set.
		if (!App.getInstance().isReadRedPacketInfo && App.getInstance().config.showCoupon) {
			startActivity(new Intent(this, RedPacketInfo.class));
		}
	}

	private void setupViews() {
		binding.title.getRoot().setBackgroundColor(Color.parseColor("#E3433B"));
		binding.title.back.setVisibility(View.VISIBLE);
		binding.title.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		binding.open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRedPacket();
			}
		});
		binding.openAlipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RedPacketActivity.this, "new_red_open_alipay");
				CommonUtils.openAlipay();
			}
		});
		binding.title.rightIcon.setVisibility(View.VISIBLE);
		binding.title.rightIcon.setImageResource(R.mipmap.icon_explain);
		binding.title.rightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RedPacketActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://redpacket.example/view_alipay_red_packet.html");
				intent.putExtra("title", "红包查看步骤");
				startActivity(intent);
			}
		});
		binding.share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(RedPacketActivity.this, "new_red_share");
				shareRedPacket();
			}
		});
	}

	private void shareRedPacket() {
		new ShareMenu().executeClick(this);
	}

	private void openRedPacket() {
		if (CommonUtils.isEmpty(App.getInstance().uid)) {
			// With no uid, the tap only starts login, with an empty callback. The user has to tap
			// open again after signing in.
			new LoginHelper().login(new CompleteCallback<User>() {
				@Override
				public void onComplete(User user) {}
			}, true);
		} else {
			MobclickAgent.onEvent(this, "new_red_open");
			if (redPacketOpened) {
				ToastUtils.showShort("你已经领取红包了，明天再来吧，芝麻关门");
			} else {
				binding.loadingLayout.showLoading();
				try {
					final JSONObject params = new JSONObject();
					params.put("uid", App.getInstance().uid);
					params.put("mobile", App.getInstance().mobile);
					// Type 0 is sent as the string "1". Any other value is sent as the number.
					if (redPacketType == 0) {
						params.put("type", "1");
					} else {
						params.put("type", redPacketType);
					}
					params.put("oid", orderId);
					// Without an order id, the body gets the current time in milliseconds plus a
					// signature from CommonUtils.sign, and goes to the signed request. With an
					// order id it goes unsigned.
					if (CommonUtils.isEmpty(orderId)) {
						String time = String.valueOf(System.currentTimeMillis());
						params.put("time", time);
						String sign = CommonUtils.sign(time, orderId);
						params.put("sign", sign);
						requestSignedRedPacket(params.toString());
					} else {
						requestRedPacket(params.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
					binding.loadingLayout.dismiss();
				}
			}
		}
	}

	private void requestRedPacket(String params) {
		ApiManager.getInstance().getService().receiveRedPacket(params)
		          .subscribeOn(Schedulers.io())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new Action1<Response<String>>() {
			          @Override
			          public void call(Response<String> response) {
				          handleRedPacketResult(response);
			          }
		          }, new Action1<Throwable>() {
			          @Override
			          public void call(Throwable throwable) {
				          // A network failure leaves redPacketOpened false, so the user can tap
				          // open again.
				          binding.loadingLayout.dismiss();
				          ToastUtils.showShort("网络异常，请重试");
				          throwable.printStackTrace();
			          }
		          });
	}

	private void requestSignedRedPacket(String params) {
		ApiManager.getInstance().getService().receiveSignedRedPacket(params)
		          .subscribeOn(Schedulers.io())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new Action1<Response<String>>() {
			          @Override
			          public void call(Response<String> response) {
				          handleRedPacketResult(response);
			          }
		          }, new Action1<Throwable>() {
			          @Override
			          public void call(Throwable throwable) {
				          binding.loadingLayout.dismiss();
				          ToastUtils.showShort("网络异常，请重试");
				          throwable.printStackTrace();
			          }
		          });
	}

	private void handleRedPacketResult(Response<String> response) {
		binding.loadingLayout.dismiss();
		// Only code 200 counts as success. Any other code shows the server's msg and leaves the
		// packet unopened.
		if (response.code == 200) {
			showRedPacketResult(response.data);
			// The same text is shown and then parsed as the amount, so "1.5" adds 1.5 to
			// totalMoney.
			float amount = Float.parseFloat(response.data);
			App.getInstance().user.totalMoney += amount;
			if (redPacketType == 101) {
				App.getInstance().showCommentRedPacket = false;
				// The current version code is stored under "comment_version" when the comment red
				// packet (type 101) is claimed.
				PreferenceUtils.put("comment_version", CommonUtils.getVersionCode());
			}
		} else {
			ToastUtils.showLong(response.msg);
		}
	}

	private void showRedPacketResult(String result) {
		ToastUtils.showLong(result + "元红包已存入你的支付宝");
		binding.amount.setVisibility(View.VISIBLE);
		binding.company.setVisibility(View.VISIBLE);
		binding.moneyUnit.setVisibility(View.VISIBLE);
		binding.amount.setText(result);
		binding.company.setText("示例团队的红包");
		binding.open.setText("關");
		// Set last; openRedPacket checks this flag before sending any new request.
		redPacketOpened = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that UMShareAPI receives the results of activities started by the share
		// flow.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
