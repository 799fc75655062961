/*
 * Shows the built-in jigsaw templates as a grid of square previews and starts image picking for
 * the one tapped. Templates are built once, in initView, for the saved result resolution and
 * handed to JigsawTemplateAdapter. onItemClick reads the tapped template back from that adapter
 * and puts its image count and the next activity to open into the Intent for ImagePickActivity.
 * The activity registers itself with the application object in onCreate and removes itself in
 * onDestroy.
 */
package com.qualarel.zphoto.jigsaw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qualarel.album.activity.ImagePickActivity;
import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.activity.BaseActivity;
import com.qualarel.zphoto.analytics.EventUtil;
import com.qualarel.zphoto.bean.Size;
import com.qualarel.zphoto.jigsaw.bean.AbsJigsawData;
import com.qualarel.zphoto.prefs.ApplicationPreference;

public class JigsawPickActivity extends BaseActivity
		implements AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object; the matching removeElement call is in
		// onDestroy.
		MyPhotoApplication.getApplication().addActivity(this);
		setContentView(R.layout.activity_jigsaw_pick);
		initView();
		initActionbar(R.string.page_jigsaw_pick);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The action bar's up button closes this screen, returning to whatever started it.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void initView() {
		// Templates are built for the output resolution the user saved, so each template's
		// geometry matches the final image size.
		Size resultReso = ApplicationPreference
				.getResultResolution(getApplicationContext());

		AbsJigsawData[] list = AbsJigsawData.getDefaultJigsawDatas(resultReso.getWidth(),
				resultReso.getHeight());

		GridView gv = (GridView) findViewById(R.id.gv_jigsaw);
		gv.setAdapter(new JigsawTemplateAdapter(this, list));
		gv.setOnItemClickListener(this);
	}

	class JigsawTemplateAdapter extends BaseAdapter {
		private AbsJigsawData[] datas;
		private Context mContext;

		private int previewWidth;
		private int previewHeight;

		private int previewPadding;

		public JigsawTemplateAdapter(Context context, AbsJigsawData[] datas) {
			this.datas = datas;
			this.mContext = context;

			// Takes the screen width, subtracts four horizontal spacings and splits the rest into
			// three cells; for example a 1080 px screen with 12 px spacing gives (1080 - 48) / 3 =
			// 344 px per preview.
			previewWidth = (context.getResources().getDisplayMetrics().widthPixels
					- context.getResources().getDimensionPixelSize(
							R.dimen.jigsaw_pick_grid_hor_spacing) * 4) / 3;

			// Previews are square, whatever the template's own aspect ratio.
			previewHeight = previewWidth;

			previewPadding = context.getResources().getDimensionPixelSize(
					R.dimen.griditem_jigsaw_pick_padding);
		}

		@Override
		public int getCount() {
			return datas.length;
		}

		@Override
		public AbsJigsawData getItem(int position) {
			return datas[position];
		}

		@Override
		public long getItemId(int position) {
			// The row id is the template id, so free jigsaw rows carry -1.
			return getItem(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView ivPreview;
			// Only newly created views get the fixed preview size; recycled ones already have it
			// from their first creation.
			if (convertView == null) {
				ivPreview = new ImageView(mContext);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						previewWidth, previewHeight);
				ivPreview.setLayoutParams(params);
			} else {
				ivPreview = (ImageView) convertView;
			}
			// The drawable is set on every call because a recycled view still shows the template
			// it was last bound to.
			ivPreview.setImageDrawable(getItem(position).getPreviewDrawable(
					mContext));

			return ivPreview;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		JigsawTemplateAdapter tAdapter = (JigsawTemplateAdapter) parent
				.getAdapter();
		AbsJigsawData absJigsawData = tAdapter.getItem(position);

		Intent intent = new Intent(this, ImagePickActivity.class);
		int imageCount = absJigsawData.getImageCount();
		// Caps how many images may be picked at the template's image count.
		intent.putExtra("param_key_max_count", imageCount);

		int id2 = absJigsawData.getId();
		// An id of -1 marks the free jigsaw entry, which needs no template object; every other id
		// opens the template editor and passes the template itself as an extra.
		if (id2 == -1) {// 自由拼图
			EventUtil.ChooseTemplate.freeJigsaw(getApplicationContext());
			// In both branches ImagePickActivity is told which activity to open next and under
			// which extra key to hand it the chosen images.
			intent.putExtra("param_key_target_activity_images_param",
					"param_key_images");
			intent.putExtra("param_key_target_activity_name",
					FreeJigsawActivity.class.getName());
		} else {// 模版拼图
			EventUtil.ChooseTemplate.templateJigsaw(getApplicationContext(), id2);
			intent.putExtra("param_key_template", absJigsawData);
			intent.putExtra("param_key_target_activity_images_param",
					"param_key_images");
			intent.putExtra("param_key_target_activity_name",
					TemplateJigsawActivity.class.getName());
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the application object, undoing the addActivity call in onCreate.
		MyPhotoApplication.getApplication().removeElement(this);
	}
}
