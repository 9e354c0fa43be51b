/*
 * Shows the catalog of one lesson as a list and switches the shared video player between its
 * entries. onCreateView must run before setLessonData, which needs the list view, and
 * setLessonData must run before setSelectedIndex, because it creates the adapter that method
 * refreshes. Tapping a row that is not pending saves the play time of the outgoing entry and looks
 * up the saved time of the new one. It then loads the new entry into the player at that time,
 * moves the highlight and broadcasts the new position. Each row's progress icon comes from the
 * higher of the catalog's node value and the node value in the local play record.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.tellavex.electronicworkshop.PlayRecord;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.db.LessonDbManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.ArrayList;

public class HotLessonListFragment extends BaseFragment {
	private View rootView;
	private ListView listView;
	private CatalogAdapter adapter;

	private ArrayList<HotBean> hotBeans;
	private ToastOnly toast;
	/**
	 * Starts as an empty list in initViews and is replaced by the lesson's own catalog in
	 * setLessonData; the adapter and click handler read this field directly.
	 */
	private ArrayList<LessonDetailCatalogBean> catalogs;
	private SuperVideoPlayer videoPlayer;
	/**
	 * Position in catalogs that is highlighted and treated as playing; the click handler compares
	 * taps against it and getView colors that row blue.
	 */
	private int selectedIndex = 0;
	private LessonDetailBean lessonDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_hot_lesson_list,
				container, false);
		initViews();
		return rootView;
	}

	private void initViews() {
		toast = new ToastOnly(getActivity());
		listView = (ListView) rootView.findViewById(R.id.lv_lesson_play);
		catalogs = new ArrayList<LessonDetailCatalogBean>();
	}

	/**
	 * Moves the highlight only; it does not start playback, so the caller is responsible for
	 * keeping the player in step.
	 */
	public void setSelectedIndex(int positon) {
		selectedIndex = positon;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each call builds a fresh adapter and replaces the click listener, so calling it again fully
	 * rebinds the list to the new lesson and player.
	 */
	public void setLessonData(SuperVideoPlayer videoPlayer,
			LessonDetailBean lessonDetail, int selectedTab) {
		this.lessonDetail = lessonDetail;
		this.videoPlayer = videoPlayer;
		catalogs = lessonDetail.getCatalog();
		selectedIndex = selectedTab;
		adapter = new CatalogAdapter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HotLessonPlayActivity act = (HotLessonPlayActivity) getActivity();
				act.resetNodetimes();
				// A pending lesson ("1") only shows a toast, and selection and playback stay as
				// they are. resetNodetimes has already run, so it fires for pending rows too.
				if (catalogs.get(position).getPending().equals("1")) {
					toast.toastShowShort("敬请期待");
				} else {
					int oldPosition = selectedIndex;
					// Read before playVideo loads the new source, so the value saved below belongs
					// to the outgoing entry at oldPosition.
					int oldPlayTime = videoPlayer.getPlayTime();
					// Tapping the lesson that is already selected does nothing beyond
					// resetNodetimes.
					if (position != selectedIndex) {
						selectedIndex = position;
						String uid = "";
						// The record lookup uses the stored uid only when logged in and ""
						// otherwise, while the save below always reads the stored uid.
						if (PrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
							uid = PrefsUtil.getString(getActivity(), "uid", "");
						}
						PlayRecord pr = LessonDbManager.getInstance(getActivity()).queryRecord(
								uid, catalogs.get(selectedIndex).getVid());
						// No record or an empty time gives 0; a stored "125" resumes at 125. A
						// non-numeric time makes parseInt throw.
						int seek = 0;
						if(pr == null){
							seek = 0;
						}else if(pr.getPlayTime() == null || pr.getPlayTime().equals("")){
							seek = 0;
						}else{
							seek = Integer.parseInt(pr.getPlayTime());
						}
						// 保存切换前课程的播放进度
						LessonDbManager.getInstance(getActivity()).savePlayRecord(
								oldPlayTime + "",
								PrefsUtil.getString(getActivity(), "uid", ""),
								catalogs.get(oldPosition).getVid() + "",
								catalogs.get(oldPosition).getNode() + "");
						// Runs after the old entry's progress is written, so that record is
						// already saved when the new video starts.
						playVideo(catalogs.get(position).getFile_url(), seek);
						adapter.notifyDataSetChanged();
						// The page learns of the new lesson the way its other catalog lists tell it.
						Intent intent = new Intent("playPosition");
						intent.putExtra("playPosition", selectedIndex);
						act.sendBroadcast(intent);
					}
				}

			}
		});
		listView.setAdapter(adapter);

	}
	/**
	 * Wraps the single URL as the only source of a Video and loads it at index 0, format 0,
	 * starting at seek; the controller is kept from auto-hiding.
	 */
	public void playVideo(String uri,int seek)
	{
		videoPlayer.setAutoHideController(false);

		final Video video = new Video();
		VideoUrl videoUrl = new VideoUrl();
		
		videoUrl.setFormatUrl(uri);
		video.setSingleUrl(videoUrl);

		int indexsSelected = 0;
		int formatSelected = 0;
		videoPlayer.loadSingleVideo(video,indexsSelected, formatSelected,seek);
	}
	/**
	 * Reads catalogs and selectedIndex from the fragment on each call, so notifyDataSetChanged is
	 * enough to reflect changes to either.
	 */
	class CatalogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return catalogs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CatalogViewHolder viewHolder = null;
			// Recycled rows keep their holder in the view tag, so the findViewById lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				viewHolder = new CatalogViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.lessonlist_view, null);
				viewHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.iv_lessonlist_stats);
				viewHolder.newTag = (TextView) convertView
						.findViewById(R.id.tv_isnew);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_lessonlist_name);
				viewHolder.timeView = (TextView) convertView
						.findViewById(R.id.tv_lesson_time);
				viewHolder.lineView = convertView
						.findViewById(R.id.line_lessonlist);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CatalogViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(catalogs.get(position).getName());
			viewHolder.nameView.setTextColor(Color.parseColor("#666666"));
			// Only the exact value "0" hides the new tag; any other value shows it.
			if (catalogs.get(position).getIs_new().equals("0")) {
				viewHolder.newTag.setVisibility(View.GONE);
			} else {
				viewHolder.newTag.setVisibility(View.VISIBLE);
			}
			// One database query per row each time it is bound.
			PlayRecord pr = LessonDbManager.getInstance(getActivity()).queryRecord( PrefsUtil.getString(getActivity(), "uid", ""), catalogs.get(position).getVid());
			String course_index = "0";
			String courNode = catalogs.get(position).getNode();
			if (pr != null) {
				course_index = pr.getNode();
				if(course_index == null || course_index.equals("")){
					course_index = "0";
				}
				// Node values are compared as integers, so the record can only raise the state.
				// Example: catalog node "1" and record node "3" give courNode "3". An empty record
				// node counts as "0" and leaves the catalog value.
				if(Integer.parseInt(course_index) > Integer.parseInt(courNode)){
					courNode = course_index;
				}
			} else {
				courNode = catalogs.get(position).getNode();
			}
			Log.e("courNode", position+"---"+catalogs.get(position).getNode()+"****"+course_index+"+++"+courNode);
			int nodeState = Integer.parseInt(courNode);
			// 0 or 1 shows the empty icon, 2 the half icon and 3 the full icon. Any other value
			// leaves whatever icon the recycled view already had.
			if (nodeState == 1 || nodeState == 0) {
				viewHolder.statusIcon
						.setImageResource(R.mipmap.class_state_null);
			} else if (nodeState == 2) {
				viewHolder.statusIcon
						.setImageResource(R.mipmap.class_state_half);
			} else if (nodeState == 3) {
				viewHolder.statusIcon
						.setImageResource(R.mipmap.class_state_all);
			}
			if (position == selectedIndex) {
				viewHolder.nameView.setTextColor(Color.parseColor("#188eee"));
			} else {
				viewHolder.nameView.setTextColor(Color.parseColor("#666666"));
			}
			// Checked after the highlight, so a pending row is grey even when selected, and its
			// duration is replaced by an orange notice.
			if (catalogs.get(position).getPending().equals("1")) {
				viewHolder.nameView.setTextColor(Color.parseColor("#999999"));
				viewHolder.timeView.setText(Html
						.fromHtml("<font color='#e85308'>敬请期待更新</font>"));
			} else {
				viewHolder.timeView.setText(catalogs.get(position)
						.getTime_length());
			}
			return convertView;
		}

	}

	/**
	 * Caches a row's child views so getView can rebind them without searching the layout again.
	 */
	class CatalogViewHolder {
		ImageView statusIcon;
		TextView newTag;
		TextView nameView;
		TextView timeView;
		TextView infoView;
		ImageView extraIcon;
		View lineView;
	}
}
