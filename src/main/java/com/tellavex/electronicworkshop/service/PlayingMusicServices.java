/*
 * Plays lesson audio in a background Service with an AliPlayer, driven by the "type" extra of each
 * start intent: play, pause, seek, speed, previous, next and stop. A play command reads a
 * LessonDetailBean from JSON, picks the catalog entry at isSelect and loads its audio URL through
 * readyPlay. The prepared listener then starts playback, and the rendering-start listener seeks to
 * seekToProgress and starts a 300 ms Timer in toPlay. Each tick turns position over duration into
 * a percent, saves a progress node locally and on the server once per band, posts one-shot
 * analytics through videoStatis and broadcasts the progress. Pause, stop and destroy can also save
 * the current node to DbManager, and the shared Node flags are cleared by resetNodetimes whenever
 * rendering starts.
 */
package com.tellavex.electronicworkshop.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RemoteViews;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayingMusicServices extends Service {
	private SurfaceHolder mSurfaceHolder = null;
	private SurfaceView mSurfaceView = null;
	private AliPlayer mAliyunVodPlayer;
	/**
	 * One UrlSource is reused for every track; its URI is also compared with mVoice in the play
	 * command to tell whether a different audio is requested.
	 */
	private UrlSource urlSource = new UrlSource();
	/**
	 * Mirrors the player's last reported state, written only by VideoPlayerStateChangedListener
	 * and read by the play and pause commands.
	 */
	private int mPlayerState = IPlayer.idle;
	/**
	 * Last position pushed by the player's CurrentPosition info events. The timer, pause, stop and
	 * destroy all read it, and 0 is treated as "nothing played yet".
	 */
	private long mCurrentPosition = 0;
	/**
	 * Starts true so that the first play command resets the player before loading a source; toStop
	 * sets it back to true.
	 */
	private boolean isStop = true;
	private String mVoice = "";
	private String mCid = "";
	/**
	 * Holds the "uid" value cached by toPlay, despite its name, and is passed to the DbManager
	 * rows and server calls made from the timer.
	 */
	private String uuid = "";
	/**
	 * oldnode, oldvid and upcount remember the last node and vid sent by updateStatesService, so
	 * an identical repeat can be dropped.
	 */
	private String oldnode = "";
	private String oldvid = "";
	private int upcount = 0;
	/**
	 * One-shot guards for the node writes made by the timer. Node1time to Node3time cover the
	 * three percent bands and Node4time the position threshold.
	 */
	private boolean Node1time = false;
	private boolean Node2time = false;
	private boolean Node3time = false;
	private boolean Node4time = false;

	/**
	 * One-shot guards for the analytics posts, one for each percent bucket sent through
	 * videoStatis.
	 */
	private boolean Node0 = false;
	private boolean Node1 = false;
	private boolean Node25 = false;
	private boolean Node50 = false;
	private boolean Node75 = false;
	private boolean Node100 = false;
	/**
	 * Set by readyPlay and consumed by the next videoStatis call, which sends seeding "1" once and
	 * then clears it.
	 */
	private boolean isSending = false;
	/**
	 * True while playback is wanted; the timer does nothing while it is false, and pause and stop
	 * clear it.
	 */
	private boolean isVoicing = false;
	/**
	 * Time of the last analytics post in milliseconds, used by videoStatis to work out the seconds
	 * listened since then.
	 */
	private long beginTime = 0;
	private NotificationManager manager;
	/**
	 * Position to seek to once rendering starts. It is set by play and seek commands and reset to
	 * 0 on previous or next.
	 */
	private int seekToProgress = 0;
	private Timer timer;
	private LessonDetailBean lessonDetailBean;
	/**
	 * Index into lessonDetailBean's catalog for the current track. Every catalog lookup in the
	 * file uses it without its own bounds check.
	 */
	private int isSelect;
	private Notification notification;
	private NotificationCompat.Builder builder;
	private String channel_music = "";
	/**
	 * Sent with each saved lesson state and in the play and pause broadcasts; onStartCommand fills
	 * it from the "type" extra and falls back to "0" when that extra is null.
	 */
	private String is_buy = "0";
	private  RemoteViews remoteViews;

	@Override
	public void onCreate() {
		super.onCreate();
		// The notification manager is fetched here; setNotification fetches it again on Android O
		// and later.
		manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		// One RemoteViews holds the custom notification layout. Its title and button visibility
		// are changed in place and then pushed again by setNotification.
		remoteViews = new RemoteViews(getPackageName(), R.layout.lesson_music);

		// Builds the player once for the life of the service. The SurfaceView only gives the
		// player a display holder, since the service shows no window of its own.
		if (mAliyunVodPlayer == null) {
			mSurfaceView = new SurfaceView(this);
			mSurfaceView.setZOrderOnTop(false);
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(mSurfaceHolderCB);
			mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
			// Playback is started from the prepared callback, so readyPlay only has to set the
			// source and call prepare.
			mAliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared() {
					mAliyunVodPlayer.start();
					
				}
			});
			
			mAliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
				
				@Override
				public void onInfo(InfoBean bean) {
					// Only CurrentPosition info events are kept; every progress calculation in the
					// service reads mCurrentPosition rather than asking the player.
					if(bean.getCode() == InfoCode.CurrentPosition){
						mCurrentPosition = bean.getExtraValue(); 
					}
				}
			});
			
			mAliyunVodPlayer.setOnStateChangedListener(new VideoPlayerStateChangedListener());
			mAliyunVodPlayer.setOnRenderingStartListener(new VideoPlayerRenderingStartListener());
			mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
			// Playback speed is restored from the cached "play_speed" value, or 1.0 when none is
			// stored.
			mAliyunVodPlayer.setSpeed(CacheUtil.getFloat(getApplicationContext(),"play_speed",1.0f));
			

		}
	}

	/**
	 * Attaches the player to the surface while it exists and detaches it when the surface is
	 * destroyed. If the player is null when a surface appears, one is recreated with the state,
	 * rendering and speed settings, but without the prepared or info listeners.
	 */
	private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			holder.setKeepScreenOn(true);
			if (mAliyunVodPlayer != null) {
				if (mAliyunVodPlayer != null) {
					mAliyunVodPlayer.setDisplay(holder);
					mAliyunVodPlayer.redraw();
				}
			} else {
				mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
				mAliyunVodPlayer.setOnStateChangedListener(new VideoPlayerStateChangedListener());
				mAliyunVodPlayer.setOnRenderingStartListener(new VideoPlayerRenderingStartListener());
				mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
				mAliyunVodPlayer.setSpeed(CacheUtil.getFloat(getApplicationContext(),"play_speed",1.0f));
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (mAliyunVodPlayer != null) {
				mAliyunVodPlayer.redraw();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mAliyunVodPlayer != null) {
				mAliyunVodPlayer.setDisplay(null);
			}
		}
	};

	private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
		@Override
		public void onStateChanged(int newState) {
			// The stored state feeds two checks: the play command reloads the source when it
			// equals IPlayer.started, and toPause pauses only in that state.
			mPlayerState = newState;
		}
	}

	private class VideoPlayerRenderingStartListener implements IPlayer.OnRenderingStartListener {
		@Override
		public void onRenderingStart() {

			if (mAliyunVodPlayer != null) {
				resetNodetimes();
				mAliyunVodPlayer.seekTo(seekToProgress);
				toPlay();
				Intent intent = new Intent("voiceBegin");
				intent.putExtra("seekToProgress",seekToProgress);
				sendBroadcast(intent);

			}

		}
	}

	/**
	 * Posts a progress node for a vid to the server. A node already stored in DbManager is kept
	 * when it is higher: for example, stored "3" with a new "1" sends "3". States that do not
	 * parse as integers throw NumberFormatException.
	 */
	private void updateStatesService(final String uuid, final String vid, String node) {
		LessonStates mLessonStates = DbManager.getInstance(getApplicationContext()).selectLessonStates(uuid, vid);

		if (mLessonStates != null) {
			if (mLessonStates.getStates() != null && !mLessonStates.getStates().equals("")) {
				if (Integer.parseInt(mLessonStates.getStates()) > Integer.parseInt(node)) {
					node = mLessonStates.getStates();
				}
			}
		}
		// Drops a call that repeats the last sent node and vid. Since upcount is incremented
		// before the check, every such repeat returns here without posting.
		if (oldnode.equals("" + node) && oldvid.equals("" + vid)) {
			upcount++;
			if (upcount > 0) {
				return;
			}
		} else {
			upcount = 0;
		}
		oldnode = node;
		oldvid = vid;
		OkHttpClientManager.Param uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(getApplicationContext(), "uid", ""));
		OkHttpClientManager.Param user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getApplicationContext(), "user_token", ""));
		OkHttpClientManager.Param vidParam = new OkHttpClientManager.Param("vid", vid);
		OkHttpClientManager.Param nodeParam = new OkHttpClientManager.Param("node", node);
		// Access token and client id go in the query string, while uid, token, vid and node are
		// sent as POST parameters.
		String param = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getApplicationContext(), "access_token", "");
		// When the cached CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces
		// Constants.BASE_URL; the endpoint path and query string are appended directly after
		// either one.
		String url = CacheUtil.getBoolean(getApplicationContext(), IntentFlag.CHANGE_BASE_URL, false)
						? CacheUtil.getString(getApplicationContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL35_COURSE_BROWSE + param
						: Constants.BASE_URL + Constants.URL35_COURSE_BROWSE + param;
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("上传课程列表状态到服务器失败", "" + e.toString());
				upcount = 0;
			}

			@Override
			public void onResponse(String response) {
				Log.e("上传课程列表状态到服务器", "" + response);
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					int status = jsonObject.getInt("status");
					// Any status other than 1 in the JSON reply is treated as a failure and its
					// "info" text is logged. A reply that is not valid JSON only prints a stack
					// trace.
					if (status != 1) {
						upcount = 0;
						Log.e("ssb", jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, uid, user_token, vidParam, nodeParam);
	}

	/**
	 * Posts one analytics event for a video at a percent bucket, with device brand, OS version, a
	 * seeding flag and the seconds since the previous post. The cid sent is the mCid field.
	 */
	private void videoStatis(String cid, String video_id, String percent, long time) {
		String brand = Build.BRAND + "";
		String os = "android";
		String version = Build.VERSION.RELEASE + "";
		String seeding = "0";
		if (isSending) {
			seeding = "1";
			isSending = false;
		}
		// Seconds listened since the last post. For example, beginTime 1000 and time 13500 give
		// 12500 ms, which becomes 12. beginTime then moves to time, so the next post counts from
		// here.
		String step_seconds = (int) ((time - beginTime) / 1000) + "";

		beginTime = time;
		// The "0" event is sent when a track is loaded, so it always reports zero seconds.
		if (percent.equals("0")) {
			step_seconds = "0";
		}


		OkHttpClientManager.Param uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(getApplicationContext(), "uid", ""));
		OkHttpClientManager.Param user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getApplicationContext(), "user_token", ""));
		OkHttpClientManager.Param video_idParam = new OkHttpClientManager.Param("video_id", video_id);
		OkHttpClientManager.Param cidParam = new OkHttpClientManager.Param("cid", mCid);
		OkHttpClientManager.Param brandParam = new OkHttpClientManager.Param("brand", brand);
		OkHttpClientManager.Param osParam = new OkHttpClientManager.Param("os", os);
		OkHttpClientManager.Param verParam = new OkHttpClientManager.Param("ver", version);
		OkHttpClientManager.Param seedingParam = new OkHttpClientManager.Param("seeding", seeding);
		OkHttpClientManager.Param percentParam = new OkHttpClientManager.Param("percent", percent);
		OkHttpClientManager.Param stepParam = new OkHttpClientManager.Param("step_seconds", step_seconds);


		String param = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getApplicationContext(), "access_token", "");
		// Same base URL choice as updateStatesService, here for the video statistics endpoint.
		String url = CacheUtil.getBoolean(getApplicationContext(), IntentFlag.CHANGE_BASE_URL, Boolean.valueOf(false))
						? CacheUtil.getString(getApplicationContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL72_VIDEO_STATIS + param
						: Constants.BASE_URL + Constants.URL72_VIDEO_STATIS + param;

		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("上传课程列表状态到服务器失败", "" + e.toString());
			}

			@Override
			public void onResponse(String response) {
				Log.e("上传课程列表状态到服务器", "" + response);

				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					int status = jsonObject.getInt("status");

					if (status != 1) {
						Log.e("ssb", jsonObject.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}



			}
		}, uid, user_token, video_idParam, cidParam, brandParam, osParam, verParam, seedingParam, percentParam,stepParam);


	}

	/**
	 * Replaces any running timer with a new one that runs every 300 ms on the Timer's background
	 * thread. The uid is read once here and reused by every tick.
	 */
	private void toPlay() {
		if (timer != null) {
			timer.cancel();
		}
		uuid = CacheUtil.getString(getApplicationContext(), "uid", "") + "";
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mAliyunVodPlayer != null) {
					if (isVoicing) {
						// Skips ticks until both the position and the duration are nonzero, which
						// also keeps the division below from dividing by zero.
						if (mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
							// Integer percent of the track played. For example, position 45000
							// with duration 150000 gives 45000*100/150000 = 30, which falls in the
							// middle band.
							int percent = (int) (mCurrentPosition * 100 / mAliyunVodPlayer.getDuration());
							// Node bands: under 30 saves node "1", 30 to 89 saves "2", and 90 or
							// more saves "3". Each band writes the local row and posts to the
							// server once per track, guarded by its Node time flag.
							if (percent < 30) {
								if (lessonDetailBean.getCatalog() != null) {
									if (!Node1time) {
										DbManager.getInstance(getApplicationContext()).insertLessonStates(
														"" + mCurrentPosition,
														uuid,
														lessonDetailBean.getCatalog().get(isSelect).getVid(),
														"1",
														"" + isSelect,
														"" + System.currentTimeMillis(),
														mCid,
														lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
														lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),
														true,
														lessonDetailBean.getCatalog().get(isSelect).getName(),
														is_buy
										);

										updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "1");

										Node1time = true;
									}
									// In any band, once the position passes 40000, node "4" is
									// posted to the server once. It is never written to the local
									// row.
									if (mCurrentPosition > 40000) {
										if (!Node4time) {
											updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "4");
											Node4time = true;
										}
									}
								}


							} else if (percent >= 30 && percent < 90) {
								if (lessonDetailBean.getCatalog() != null) {

									if (!Node2time) {

										DbManager.getInstance(getApplicationContext()).insertLessonStates(
														"" + mCurrentPosition,
														uuid,
														lessonDetailBean.getCatalog().get(isSelect).getVid(),
														"2",
														"" + isSelect,
														"" + System.currentTimeMillis(),
														mCid, lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
														lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),
														true,
														lessonDetailBean.getCatalog().get(isSelect).getName(),
														is_buy
										);
										updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "2");

										Node2time = true;
									}
									if (mCurrentPosition > 40000) {
										if (!Node4time) {
											updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "4");
											Node4time = true;
										}
									}
								}


							} else if (percent >= 90) {
								if (lessonDetailBean.getCatalog() != null) {
									if (!Node3time) {

										DbManager.getInstance(getApplicationContext()).insertLessonStates(
														"" + mCurrentPosition,
														uuid,
														lessonDetailBean.getCatalog().get(isSelect).getVid(),
														"3",
														"" + isSelect, "" + System.currentTimeMillis(),
														mCid,
														lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
														lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),
														true,
														lessonDetailBean.getCatalog().get(isSelect).getName(),
														is_buy
										);

										updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "3");

										Node3time = true;
									}
									if (mCurrentPosition > 40000) {
										if (!Node4time) {
											updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "4");
											Node4time = true;
										}
									}
								}


							}

							// Analytics buckets: 1 to 24 sends "1", 25 to 49 "25", 50 to 74 "50"
							// and 75 to 99 "75", each once per track. A percent of 0 or 100 sends
							// nothing from here.
							if (percent >= 1 && percent < 25) {
								if (!Node1) {
									videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "1", System.currentTimeMillis());
									Node1 = true;
								}
							} else if (percent >= 25 && percent < 50) {
								if (!Node25) {

									videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "25", System.currentTimeMillis());
									Node25 = true;
								}
							} else if (percent >= 50 && percent < 75) {
								if (!Node50) {
									videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "50", System.currentTimeMillis());
									Node50 = true;
								}

							} else if (percent >= 75 && percent < 100) {
								if (!Node75) {
									videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "75", System.currentTimeMillis());
									Node75 = true;
								}
							} 
							// Broadcast on every valid tick with the position, the percent and the
							// duration, all narrowed to int.
							Intent intent = new Intent("com.ele.playingMusic.service");
							intent.putExtra("progress", (int) mCurrentPosition);
							intent.putExtra("percent", percent);
							intent.putExtra("all", (int)mAliyunVodPlayer.getDuration());
							sendBroadcast(intent);
						}
					}

				}
			}

		}, 0, 300);
	}

	/**
	 * Started-only service; binding is not supported, so onBind returns null.
	 */
	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Rebuilds and reposts notification 100 from the shared RemoteViews. Each button is wired to a
	 * broadcast whose action matches one of the command types handled in onStartCommand.
	 */
	private void setNotification() {
		if(lessonDetailBean != null){
			// The title comes from the current catalog entry; it is skipped only when no lesson
			// has been loaded yet.
			remoteViews.setTextViewText(R.id.widget_title, lessonDetailBean.getCatalog().get(isSelect).getName());

		}
		Intent preIntent = new Intent();
		preIntent.setAction("noti_prv");
		PendingIntent prePendingIntent = PendingIntent.getBroadcast(this, 1, preIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_prev, prePendingIntent);

		Intent pauseIntent = new Intent();
		pauseIntent.setAction("noti_pause");
		PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The play-looking view, which is shown while audio plays, sends "noti_pause". The
		// pause-looking view sends "noti_play", so the visible button always does the opposite of
		// the current state.
		remoteViews.setOnClickPendingIntent(R.id.widget_play, pausePendingIntent);

		Intent playIntent = new Intent();
		playIntent.setAction("noti_play");
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 6, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_pause, playPendingIntent);


		Intent nextIntent = new Intent();
		nextIntent.setAction("noti_next");
		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 3, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_next, nextPendingIntent);

		Intent closeIntent = new Intent();
		closeIntent.setAction("noti_close");
		PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 4, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.widget_close, closePendingIntent);

		// Android O and later need a notification channel; "music" is created with low importance
		// and the builder is bound to it. Older versions use the platform builder with no channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel notificationChannel = new NotificationChannel("music", "音频播放", NotificationManager.IMPORTANCE_LOW);
			manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			manager.createNotificationChannel(notificationChannel);
			builder = new NotificationCompat.Builder(this, "music");
			builder.setWhen(System.currentTimeMillis())
															.setSmallIcon(R.mipmap.app_icon)
															.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
															.setContentTitle("")
															.setContentText("")
															.setOngoing(true)
															.setSound(null)
															.setContent(remoteViews)
															.setChannelId("music");
			notification = builder.build();
			// Posting with the fixed id 100 replaces the previous notification instead of adding
			// another; the stop command cancels the same id.
			manager.notify(100, notification);
		} else {
			Notification.Builder builder = new Notification.Builder(getApplicationContext());
			builder.setWhen(System.currentTimeMillis())
															.setSmallIcon(R.mipmap.app_icon)
															.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
															.setContentTitle("")
															.setContentText("")
															.setOngoing(true)
															.setContent(remoteViews)
															.setSound(null);


			notification = builder.build();
			manager.notify(100, notification);

		}

	}
	/**
	 * Clears the one-shot node and analytics flags, so the next track reports each band again. It
	 * is called when rendering starts.
	 */
	public void resetNodetimes(){
		Node1time = false;
		Node2time = false;
		Node3time = false;
		Node4time = false;
		Node0 = false;
		Node1 = false;
		Node25 = false;
		Node50 = false;
		Node75 = false;
		Node100 = false;
	}

	public AliPlayer getMediaPlayer() {
		return mAliyunVodPlayer;
	}

	/**
	 * Loads mVoice into the player and prepares it; the prepared listener then starts playback.
	 * The "0" analytics event is sent once per track, before the source is set, and isSend marks
	 * that event as a resumed play.
	 */
	private void readyPlay(boolean isSend){
		isSending = isSend;
		if (!Node0){
			videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(),"0",System.currentTimeMillis());
			Node0 = true;
		}

		urlSource.setUri(mVoice);
		mAliyunVodPlayer.setDataSource(urlSource);
		mAliyunVodPlayer.prepare();
	}

	/**
	 * Dispatches on the "type" extra. Every command is read from the start intent, and the service
	 * asks not to be restarted after being killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e("action",intent.getStringExtra("type") + "");
		Log.e("action2",intent.getAction() + "");

		is_buy = intent.getStringExtra("type");
		if(is_buy == null){
			is_buy = "0";
		}

			// Switching on a String throws NullPointerException if the "type" extra is missing.
			switch (intent.getStringExtra("type")) {
				case "play":
					isVoicing = true;
					beginTime = System.currentTimeMillis();
					Gson gson = new Gson();
					String jsonString = intent.getStringExtra("jsonString");
					// The whole lesson, with its catalog, arrives as JSON; isSelect and
					// seekToProgress come from "voicePosition" and "progress", both defaulting to
					// 0.
					lessonDetailBean = gson.fromJson(jsonString, LessonDetailBean.class);
					isSelect = intent.getIntExtra("voicePosition", 0);
					seekToProgress = intent.getIntExtra("progress", 0);
					mCid = intent.getStringExtra("cid");


					mVoice = lessonDetailBean.getCatalog().get(isSelect).getAudio_url();
					if(remoteViews != null){
						// While playing, the play view is shown and the pause view is hidden.
						remoteViews.setViewVisibility(R.id.widget_pause, View.GONE);
						remoteViews.setViewVisibility(R.id.widget_play, View.VISIBLE);
					}

					setNotification();
					// After a stop, the player is reset before the new source is set. Otherwise a
					// new source is loaded when mPlayerState is IPlayer.started or the requested audio differs
					// from the loaded one; otherwise the request just refreshes the notification
					// and sends the broadcast.
					if (isStop) {
						mAliyunVodPlayer.reset();

						// A nonzero progress marks the load as a resumed play, and the seek is
						// also requested right away. The rendering-start listener seeks to
						// seekToProgress again.
						if (seekToProgress != 0) {
							readyPlay(true);
							mAliyunVodPlayer.seekTo(seekToProgress);
						} else {
							readyPlay(false);
						}

						isStop = false;
					} else if (!isStop && (mPlayerState == IPlayer.started || !TextUtils.equals(mVoice, urlSource.getUri()))) {


						if (mAliyunVodPlayer != null) {
							if (seekToProgress != 0) {
								readyPlay(true);

								mAliyunVodPlayer.seekTo(seekToProgress);
							} else {
								readyPlay(false);
							}
						}
					}
					// Tells the rest of the app what is now playing: lesson JSON, cid, vid and the
					// is_buy value.
					Intent intent1 = new Intent();
					intent1.putExtra("is_buy", "" + is_buy);
					intent1.putExtra("jsonString", jsonString);
					intent1.putExtra("playStatus", "play");
					intent1.putExtra("cid", "" + mCid);
					intent1.putExtra("vid", "" + lessonDetailBean.getCatalog().get(isSelect).getVid());

					intent1.setAction("21dianyuan.main.musicplay");
					sendBroadcast(intent1);


					break;
				case "pause":
				case "noti_pause":
					// Pausing saves progress inside toPause; the broadcast then reports the
					// position at the moment of pausing.
					toPause();
					Intent intent2 = new Intent();
					intent2.putExtra("is_buy", "" + is_buy);
					intent2.putExtra("playStatus", "pause");
					intent2.putExtra("progress", mCurrentPosition);
					intent2.setAction("21dianyuan.main.musicplay");
					sendBroadcast(intent2);
					break;
				case "speed":
					float play_speed = intent.getFloatExtra("play_speed",1.0f);
					// Changes the speed for the current player only; the cached "play_speed" value
					// is not updated here.
					mAliyunVodPlayer.setSpeed(play_speed);
					break;
				case "stop":
				case "noti_close":
					//停止播放
					manager.cancel(100);
					toStop();

					break;
				case "noti_play":
				case "seekto":
					isVoicing = true;
					if (mAliyunVodPlayer != null) {
						// Without a "seek" extra the seek is relative: position 60000 with
						// "seekto" 15000 moves to 75000. With a "seek" extra, "seekto" is an
						// absolute position.
						if (intent.getStringExtra("seek") == null) {

							int seek = intent.getIntExtra("seekto", 0);
							mAliyunVodPlayer.seekTo(mCurrentPosition + seek);
							mAliyunVodPlayer.start();
							
							// The target is kept in seekToProgress so that a later rendering start
							// seeks to it again.
							seekToProgress = (int) (mCurrentPosition+seek);
						} else {
							int seekto = intent.getIntExtra("seekto", 0);
							mAliyunVodPlayer.seekTo(seekto);
							mAliyunVodPlayer.start();
							
							seekToProgress = seekto;
						}
						if(remoteViews != null){
							remoteViews.setViewVisibility(R.id.widget_pause, View.GONE);
							remoteViews.setViewVisibility(R.id.widget_play, View.VISIBLE);
			
							setNotification();
						}

					}
					break;
				case "noti_prv":
					isVoicing = true;
					if (mAliyunVodPlayer != null) {
						// Previous does nothing on the first track, and next does nothing on the
						// last. Otherwise the player stops and the neighbouring track loads from
						// position 0.
						if (isSelect - 1 >= 0) {
							isSelect--;
							seekToProgress = 0;
							mAliyunVodPlayer.stop();
							
		
							mVoice = lessonDetailBean.getCatalog().get(isSelect).getAudio_url();
							readyPlay(false);
							if(remoteViews != null){
								remoteViews.setViewVisibility(R.id.widget_pause, View.GONE);
								remoteViews.setViewVisibility(R.id.widget_play, View.VISIBLE);
				
								setNotification();
							}

						}
					}
					break;
				case "noti_next":
					isVoicing = true;
					if (mAliyunVodPlayer != null) {
						if (isSelect + 1 < lessonDetailBean.getCatalog().size()) {
							isSelect++;
							seekToProgress = 0;
							mAliyunVodPlayer.stop();
							

							mVoice = lessonDetailBean.getCatalog().get(isSelect).getAudio_url();
							readyPlay(false);
							if(remoteViews != null){
								remoteViews.setViewVisibility(R.id.widget_pause, View.GONE);
								remoteViews.setViewVisibility(R.id.widget_play, View.VISIBLE);
				
								setNotification();
							}

						}
					}
					break;
				default:
					break;
			}







		return START_NOT_STICKY;
	}

	/**
	 * Stops the timer and the player, marks isStop so the next play resets the player, and saves
	 * the last node. The node is 1 under 30 percent, 2 from 30 to 89 and 3 from 90 up, saved only
	 * when a position and a duration are known.
	 */
	private void toStop() {
		isVoicing = false;
		if (mAliyunVodPlayer != null) {
			if (timer != null) {
				timer.cancel();
			}

			mAliyunVodPlayer.stop();
			isStop = true;
			if (mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
				int percent = (int) (mCurrentPosition * 100 / mAliyunVodPlayer.getDuration());
				String state = "0";
				if (percent < 30) {
					state = "1";

				} else if (percent >= 30 && percent < 90) {
					state = "2";

				} else if (percent >= 90) {
					state = "3";

				}

				DbManager.getInstance(getApplicationContext()).insertLessonStates(
												"" + mCurrentPosition,
												CacheUtil.getString(getApplicationContext(), "uid", "") + "",
												lessonDetailBean.getCatalog().get(isSelect).getVid(),
												"" + state,
												"" + isSelect,
												"" + System.currentTimeMillis(),
												mCid,
												lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
												lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),
												true,
												lessonDetailBean.getCatalog().get(isSelect).getName(),
												is_buy
								);

			}
		}
	}

	/**
	 * Swaps the notification buttons, turns off the timer's work through isVoicing, and when the
	 * player is started, pauses it and saves the node by the same percent bands as toStop. The
	 * timer itself keeps running.
	 */
	private void toPause() {
		if(remoteViews != null){
			remoteViews.setViewVisibility(R.id.widget_pause, View.VISIBLE);
			remoteViews.setViewVisibility(R.id.widget_play, View.GONE);
			setNotification();
		}
		isVoicing = false;
		if (mAliyunVodPlayer != null) {

			// The player is paused and progress saved only when mPlayerState is IPlayer.started; the
			// notification buttons are swapped to show play whatever the state.
			if (mPlayerState == IPlayer.started) {
				mAliyunVodPlayer.pause();
				if (mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
					int percent = (int) (mCurrentPosition * 100 / mAliyunVodPlayer.getDuration());
					String state = "0";
					if (percent < 30) {
						state = "1";

					} else if (percent >= 30 && percent < 90) {
						state = "2";

					} else if (percent >= 90) {
						state = "3";

					}
					DbManager.getInstance(getApplicationContext()).insertLessonStates(
													"" + mCurrentPosition,
													CacheUtil.getString(getApplicationContext(), "uid", "") + "",
													lessonDetailBean.getCatalog().get(isSelect).getVid(),
													"" + state,
													"" + isSelect, "" + System.currentTimeMillis(),
													mCid,
													lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
													lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),
													true,
													lessonDetailBean.getCatalog().get(isSelect).getName(),
													is_buy
									);

				}
			}

		}
	}

	@Override
	public void onDestroy() {
		// Cancels the timer, saves the last node by the same percent bands as toStop, then stops
		// and releases the player. mAliyunVodPlayer is set to null, so the null-guarded paths skip
		// it afterwards.
		Log.e("destroy", "0718");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mAliyunVodPlayer != null) {

			if (mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
				int percent = (int) (mCurrentPosition * 100 / mAliyunVodPlayer.getDuration());
				String state = "0";
				if (percent < 30) {
					state = "1";

				} else if (percent >= 30 && percent < 90) {
					state = "2";

				} else if (percent >= 90) {
					state = "3";

				}
				DbManager.getInstance(getApplicationContext()).insertLessonStates(
												"" + mCurrentPosition,
												CacheUtil.getString(getApplicationContext(), "uid", "") + "",
												lessonDetailBean.getCatalog().get(isSelect).getVid(),
												"" + state,
												"" + isSelect,
												"" + System.currentTimeMillis(),
												mCid,
												lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
												lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),
												true,
												lessonDetailBean.getCatalog().get(isSelect).getName(),
												is_buy
								);

			}
			mAliyunVodPlayer.stop();
			mAliyunVodPlayer.release();
			mAliyunVodPlayer = null;

		}
		if (timer != null) {
			timer.cancel();
			timer = null;

		}
		super.onDestroy();
	}
}
