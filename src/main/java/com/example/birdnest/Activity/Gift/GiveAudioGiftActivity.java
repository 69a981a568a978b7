/*
 * Shows one audio gift, sent or received, that arrives as a serialized bean. The screen lists the
 * gift's details and an optional linked reward notice, and plays the gift's audio. onCreate reads
 * the intent and builds the MediaPlayer, Timer and loading dialog, then initview fills the views
 * and starts asynchronous preparation, after which onPrepared sizes the SeekBar in milliseconds.
 * Playback is driven by the play button and by seek completion. A TimerTask pushes the player
 * position into the SeekBar each second, and isChanging lets a drag suppress one tick. Delete
 * posts to a sender or receiver action chosen by isgive, and the other buttons open the recycle,
 * return-gift or reward-detail screens.
 */
package com.example.birdnest.Activity.Gift;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.example.birdnest.Activity.SearchPeople.PeopleDetailsActivity;
import com.example.birdnest.Modle.IndexGiftListByUser;
import com.example.birdnest.Modle.LoseUserModle;
import com.example.birdnest.R;
import com.example.birdnest.Utils.AppUtil;
import com.example.birdnest.Utils.BirthdayToAgeUtil;
import com.example.birdnest.Utils.LOG;
import com.example.birdnest.Utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.give_audio_gift_activity)
public class GiveAudioGiftActivity extends Activity implements View.OnClickListener {

	/**
	 * Static reference to the latest created instance, assigned in onCreate and used as the
	 * Context for dialogs, intents and the player.
	 */
	public static Activity mActivity;
	private Gson mGson;
	@ViewInject(R.id.iv_give_audio_gift_back)
	private ImageView iv_give_audio_gift_back;//返回
	@ViewInject(R.id.iv_give_audio_gift_del)
	private ImageView iv_give_audio_gift_del;//删除

	@ViewInject(R.id.iv_play_give_audio)
	private ImageView iv_play_give_audio;
	@ViewInject(R.id.tv_give_audio_title)
	private TextView tv_give_audio_title;
	@ViewInject(R.id.tv_give_audio_leave)
	private TextView tv_give_audio_leave;
	@ViewInject(R.id.tv_audio_donee_name)
	private TextView tv_audio_donee_name;//受赠人
	@ViewInject(R.id.tv_audio_donee_price)
	private TextView tv_audio_donee_price;//价格
	@ViewInject(R.id.tv_audio_donee_time)
	private TextView tv_audio_donee_time;//时间
	@ViewInject(R.id.ll_audio_out_time)
	private LinearLayout ll_audio_out_time;//过期
	@ViewInject(R.id.button_audio_recycle)
	private Button button_audio_recycle;
	@ViewInject(R.id.button_audio_rebate)
	private Button button_audio_rebate;
	@ViewInject(R.id.ll_receive_money_reward)
	private LinearLayout ll_receive_money_reward;
	@ViewInject(R.id.ll_receive_is_state)
	private LinearLayout ll_receive_is_state;
	@ViewInject(R.id.rl_receive_people)
	private RelativeLayout rl_receive_people;
	private AlertDialog dialog;
	@ViewInject(R.id.iv_receive_people_head)
	private ImageView iv_receive_people_head;
	@ViewInject(R.id.tv_receive_people_title)
	private TextView tv_receive_people_title;
	@ViewInject(R.id.tv_receive_people_content)
	private TextView tv_receive_people_content;
	@ViewInject(R.id.tv_receive_rewards)
	private TextView tv_receive_rewards;
	@ViewInject(R.id.iv_receive_is_top)
	private ImageView iv_receive_is_top;
	@ViewInject(R.id.tv_receive_rewards_state)
	private TextView tv_receive_rewards_state;
	@ViewInject(R.id.give_audio_seekbar)
	private SeekBar give_audio_seekbar;
	@ViewInject(R.id.tv_give_audio_play_time)
	private TextView tv_give_audio_play_time;
	@ViewInject(R.id.tv_give_audio_play_alltime)
	private TextView tv_give_audio_play_alltime;

	@ViewInject(R.id.tv_audio_isgive)
	private TextView tv_audio_isgive;
	@ViewInject(R.id.ll_isgive_audio)
	private LinearLayout ll_isgive_audio;
	@ViewInject(R.id.tv_give_audio_time_long)
	private TextView tv_give_audio_time_long;
	@ViewInject(R.id.scrollView_isgive_audio)
	private ScrollView scrollView_isgive_audio;
	private Bundle bundle;


	/**
	 * Gift record taken from the "data" extra; every label and every request parameter is read
	 * from it, so it must be set before initview runs.
	 */
	private IndexGiftListByUser.ObjBean bean;

	/**
	 * True while the player is started; the play button toggles on it, seek completion sets it,
	 * and playback completion clears it.
	 */
	private boolean isplay = false;
	/**
	 * True until the current TimerTask has been scheduled. A TimerTask can be scheduled only once,
	 * so both scheduling sites check this, and completion resets it together with a fresh task.
	 */
	private boolean isfirst = true;
	private MediaPlayer player = null;
	private Timer timer;
	private TimerTask task;
	private boolean isChanging = false;//互斥变量，防止定时器与SeekBar拖动时进度冲突  
	/**
	 * Read from the "isgive" intent extra; the default false means the gift was received, which
	 * selects the received layout and the receiver delete action.
	 */
	private boolean isgive = false;
	ProgressDialog dia = null;


	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		mActivity = this;
		mGson = new Gson();
		AppUtil.setNativeLightStatusBar(mActivity, true);
		isgive = mActivity.getIntent().getBooleanExtra("isgive", false);
		player = new MediaPlayer();
		give_audio_seekbar.setOnSeekBarChangeListener(new MySeekbar());
		timer = new Timer();
		bundle = mActivity.getIntent().getExtras();
		// Requires the intent to carry extras with a "data" entry; getExtras returns null when
		// there are no extras.
		bean = (IndexGiftListByUser.ObjBean) bundle.getSerializable("data");
		dia = new ProgressDialog(mActivity);
		dia.setMessage("正在加载");
		dia.setCanceledOnTouchOutside(false);
		// The dialog stays up until onPrepared, the error listener or one of the catch branches
		// below dismisses it.
		dia.show();
		initview();
	}

	private void initview() {
		// The reward block is shown only when a lose date is present; StringUtils.isEmpty treats
		// null the same as an empty string.
		if(StringUtils.isEmpty(bean.getLose_date())){
			rl_receive_people.setVisibility(View.GONE);
		}else {
			rl_receive_people.setVisibility(View.VISIBLE);
		}
		iv_give_audio_gift_back.setOnClickListener(this);
		iv_give_audio_gift_del.setOnClickListener(this);
		iv_play_give_audio.setOnClickListener(this);
		ll_audio_out_time.setOnClickListener(this);
		button_audio_rebate.setOnClickListener(this);
		button_audio_recycle.setOnClickListener(this);
		rl_receive_people.setOnClickListener(this);

		if (isgive) {
			tv_audio_isgive.setText("送出的");
			ll_isgive_audio.setVisibility(View.GONE);
			tv_audio_donee_name.setText("受赠人：" + bean.getGift_to());
			tv_audio_donee_time.setText(bean.getGift_addtime());
			tv_give_audio_leave.setText(bean.getGift_liuyan());
		} else {
			tv_audio_isgive.setText("收到的");
			// Received gifts show ll_isgive_audio, so the scroll view is given an 80dp bottom
			// margin beside it.
			scrollView_isgive_audio.setBottom(AppUtil.dp2px(80));
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) scrollView_isgive_audio.getLayoutParams();
			marginParams.setMargins(0,0,0,AppUtil.dp2px(80));
			scrollView_isgive_audio.setLayoutParams(marginParams);
			ll_isgive_audio.setVisibility(View.VISIBLE);
			tv_audio_donee_time.setText(bean.getGift_addtime());
			tv_give_audio_leave.setText(bean.getGift_liuyan());
			tv_audio_donee_name.setText("赠送人：" + bean.getGift_from());
			// A buyback value of "1" disables the recycle button and greys it out. A value of "8"
			// hides both action buttons and shows the expired row, whose tap opens the time-out
			// dialog. Any other value leaves both buttons active.
			if (bean.getGift_buyback().equals("1")) {
				button_audio_recycle.setClickable(false);
				button_audio_recycle.setBackgroundResource(R.drawable.tv_gary_bg);
				button_audio_recycle.setText("已领取");
			} else if (bean.getGift_buyback().equals("8")) {
				button_audio_recycle.setVisibility(View.GONE);
				button_audio_rebate.setVisibility(View.GONE);
				ll_audio_out_time.setVisibility(View.VISIBLE);
			}
		}
		// The head image is loaded only for a non-empty path; fit() scales it to the ImageView's
		// measured size.
		if(!StringUtils.isEmpty(bean.getLose_filepath())){
			Picasso.get().load(bean.getLose_filepath()).fit().into(iv_receive_people_head);
		}
		tv_receive_people_title.setText(bean.getOffer_reward_name());
		tv_receive_people_content.setText(bean.getLose_sex()+" | "+ BirthdayToAgeUtil.BirthdayToAge(bean.getLose_age())+"岁 | "+bean.getLose_place());
		// Exactly "0" shows the no-reward text; any other string, for example "50", becomes the
		// amount line "悬赏金额50元".
		if(bean.getOffer_reward_price().equals("0")){
			tv_receive_rewards.setText("暂无赏金");
		}else {
			tv_receive_rewards.setText("悬赏金额"+bean.getOffer_reward_price()+"元");
		}
		// An ontop value of "0" hides the top badge; any other value shows it.
		if(bean.getOntop().equals("0")){
			iv_receive_is_top.setVisibility(View.GONE);
		}else {
			iv_receive_is_top.setVisibility(View.VISIBLE);
		}
		tv_receive_rewards_state.setText(bean.getOffer_reward_status());

		tv_give_audio_title.setText(bean.getGift_name());
		tv_audio_donee_price.setText(bean.getGift_money() + "元");
		player.pause();
		// reset returns the player to its idle state, the only state in which setDataSource is
		// accepted.
		player.reset();
		try {
			Uri uri = Uri.parse(bean.getGift_filepath());
			player.setDataSource(mActivity, uri);
			// A player error closes the loading dialog and says so; handled here, it does not go
			// on to the completion listener.
			player.setOnErrorListener((mp, what, extra) -> {
				dia.dismiss();
				AppUtil.myToast("音频加载失败");
				return true;
			});
			// Prepares without blocking; the loading dialog stays up until onPrepared dismisses
			// it, or the error listener above.
			player.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			dia.dismiss();
			AppUtil.myToast("音频加载失败");
		} catch (IllegalStateException e) {
			// Only logged: the loading dialog is not dismissed on this branch.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			dia.dismiss();
			AppUtil.myToast("音频加载失败");
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				dia.dismiss();
				//获取音频时长
				tv_give_audio_play_alltime.setText(AppUtil.secondsToFormat(player.getDuration() / 1000));
				tv_give_audio_time_long.setText("时长" + AppUtil.secondsToFormat(player.getDuration() / 1000));
				tv_give_audio_play_time.setText("00:00");
				// The SeekBar maximum is in milliseconds, so progress values, the timer updates
				// and seekTo all use the same unit.
				give_audio_seekbar.setMax(player.getDuration());
			}
		});
		// Creates the first TimerTask without scheduling it; scheduling waits for the first play
		// or the first completed seek.
		settime();
		player.setOnCompletionListener(mp -> {
			// A cancelled TimerTask cannot be rescheduled, so the task is cancelled and purged
			// from the timer queue. settime then builds a new task, and isfirst lets the next play
			// schedule it.
			task.cancel();
			timer.purge();
			iv_play_give_audio.setBackgroundResource(R.mipmap.audio_start_icon);
			isplay = false;
			isfirst = true;
			give_audio_seekbar.setProgress(0);
			settime();
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				LOG.E("进来了进度条改变了");
				// Any seek that completes also starts playback and shows the pause icon, even if
				// the player was paused before the drag; before the first play it also schedules
				// the progress timer, as the play button does.
				mp.start();
				if (isfirst) {
					timer.schedule(task, 100, 1000);
					isfirst = false;
				}
				iv_play_give_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
				isplay = true;
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_give_audio_gift_back:
				finish();
				break;
			case R.id.iv_give_audio_gift_del://删除
				// The delete action depends on direction: sent gifts use the sender action,
				// received gifts the receiver action, both keyed by the purchase id.
				if (isgive) {
					sendGiftDelete(bean.getBuy_id());
				} else {
					receiveGiftDelete(bean.getBuy_id());
				}
				break;
			case R.id.iv_play_give_audio:
				// Starts playback when the player is not playing; otherwise pauses it, so repeated
				// taps alternate.
				if (player != null && !isplay) {
					player.start();
					isplay = true;
					iv_play_give_audio.setBackgroundResource(R.mipmap.audio_pause_icon);
					if (isfirst) {
						// First tick after 100 ms, then one every 1000 ms, until the task is
						// cancelled on completion or destroy.
						timer.schedule(task, 100, 1000);
						isfirst = false;
					}
				} else {
					player.pause();
					isplay = false;
					iv_play_give_audio.setBackgroundResource(R.mipmap.audio_start_icon);
				}
				break;
			case R.id.ll_audio_out_time:
				showrTimeOut();
				break;
			case R.id.button_audio_recycle://回收
				// The recycle screen receives the purchase id and the gift price.
				startActivity(new Intent(mActivity, RecycleActivity.class).putExtra("buy_id", bean.getBuy_id())
						.putExtra("price", bean.getGift_money()));
				break;
			case R.id.button_audio_rebate://返送
				// Opens the gift picker in return mode, addressed to the sender's phone.
				startActivity(new Intent(mActivity, SelectGiveGiftActivity.class).putExtra("isrebate", true)
						.putExtra("phone", bean.getGift_fromphone()));
				break;
			case R.id.rl_receive_people://悬赏信息
				// Rebuilds the reward record in the form the details screen reads, with a fixed
				// "0" argument. Integer.valueOf throws NumberFormatException if the offer status
				// is not an integer string.
				LoseUserModle.ObjBean data = new LoseUserModle.ObjBean(bean.getOffer_reward_id(), bean.getOffer_reward_name(), bean.getOffer_reward_price(),
						bean.getOffer_reward_status(), bean.getLose_date(), bean.getLose_desc(), bean.getLose_place(), bean.getLose_filepath(),
						bean.getLose_inserttime(), bean.getLose_sex(), bean.getLose_age(), "0", bean.getOntop(), bean.getOffer_phone(), Integer.valueOf(bean.getOffer_status()));
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data);
				// ismy is false, which marks the reward as not the current user's own to the
				// details screen.
				mActivity.startActivity(new Intent(mActivity, PeopleDetailsActivity.class).putExtra("ismy", false).putExtras(bundle));
				break;
		}
	}

	/**
	 * 发送方删除
	 */
	private void sendGiftDelete(String gift_id) {
		RequestParams params = new RequestParams("https://www.gift-server.example/App_VirtualGifts.ashx");
		params.addBodyParameter("actionname", "sendGiftDelete");
		// The user id comes from shared preferences under "id", or an empty string if none is
		// stored.
		params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
		params.addBodyParameter("buy_id", gift_id);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LOG.E("sendGiftDelete" + result);

				try {

					JSONObject jsonObject = new JSONObject(result);
					// Code 200 shows a success toast and closes the screen. Any other code shows
					// the server's message and the screen stays open. A body that is not valid
					// JSON, or that lacks these keys, is only logged.
					if (jsonObject.getInt("code") != 200) {
						AppUtil.myToast(jsonObject.getString("message"));
					} else {
						AppUtil.myToast("删除成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network failures are only logged, with no message shown to the user.
				LOG.E("sendGiftDelete" + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				LOG.E("sendGiftDelete结束了");
			}
		});
	}

	/**
	 * 接收方删除
	 *
	 * @param gift_id 礼物购买记录id
	 */
	private void receiveGiftDelete(String gift_id) {
		RequestParams params = new RequestParams("https://www.gift-server.example/App_VirtualGifts.ashx");
		params.addBodyParameter("actionname", "receiveGiftDelete");
		params.addBodyParameter("u_id", (String) SharedPreferencesUtils.get("id", ""));
		params.addBodyParameter("buy_id", gift_id);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				LOG.E("receiveGiftDelete" + result);

				try {

					JSONObject jsonObject = new JSONObject(result);
					// Same result handling as the sender delete, except that finish is called
					// before the toast; both run in the same callback.
					if (jsonObject.getInt("code") != 200) {
						AppUtil.myToast(jsonObject.getString("message"));

					} else {
						finish();
						AppUtil.myToast("删除成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LOG.E("receiveGiftDelete" + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
				LOG.E("receiveGiftDelete结束了");
			}
		});
	}

	/**
	 * Replaces the task field with a new unscheduled TimerTask. It is called once at setup and
	 * again after each playback completion, because a finished task cannot be reused.
	 */
	private void settime() {
		task = new TimerTask() {
			@Override
			public void run() {
				// Each time isChanging is set, by a drag starting or stopping, exactly one tick is
				// skipped and the flag is cleared. This stops a stale position from overwriting
				// the dragged thumb just after a seek.
				if (isChanging == true) {
					isChanging = false;
					return;
				}
				isChanging = false;
				// Runs on the Timer's thread and writes the position in milliseconds, matching the
				// SeekBar maximum.
				give_audio_seekbar.setProgress(player.getCurrentPosition());
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task and timer are cancelled before the player is released, so no tick starts on a
		// released player.
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		player.release();
	}

	/**
	 * Keeps the elapsed-time label and the player in step with the SeekBar during user drags and
	 * timer updates.
	 */
	class MySeekbar implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The label is taken from the player's position, not from the progress argument; for
			// example, a position of 61500 ms shows 61 seconds formatted.
			tv_give_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			isChanging = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isChanging = true;
			// The progress value is already in milliseconds. When the seek completes,
			// onSeekComplete starts playback and the pause icon is shown.
			player.seekTo(seekBar.getProgress());
			tv_give_audio_play_time.setText(AppUtil.secondsToFormat(player.getCurrentPosition() / 1000));
		}
	}

	/**
	 * 回收到期
	 */
	private void showrTimeOut() {

		// Builds a new dialog on each tap, replacing the dialog field, so tv_time_out's listener
		// always dismisses the one just shown.
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		View dialog_view = inflater.inflate(R.layout.time_out_dialog, null);//获取自定义布局
		dialog = new AlertDialog.Builder(mActivity)
				.setView(dialog_view)
				.create();
		TextView tv_time_out = dialog_view.findViewById(R.id.tv_time_out);
		tv_time_out.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A tap outside the dialog does not close it; the tv_time_out view dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		// Makes the window background transparent, so only the custom layout's own drawing is
		// visible behind its content.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();//显示对话框
	}

}
