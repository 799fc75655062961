/*
 * Lists the text fonts the user can apply and reports the tapped one to the host activity, if it
 * implements OnTextFontChangedListener. Each time the view is created, a new FontAdapter starts
 * with the default font and a LoadFontTask fills in the rest off the main thread, loading every
 * Typeface there so getView only has to set it. When the rows arrive, the row whose name matches
 * the font passed in the arguments, or the one tapped last, is checked and scrolled to.
 */
package com.qualarel.zphoto.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarel.nocroppics.R;
import com.qualarel.zphoto.bean.FontBean;
import com.qualarel.zphoto.bean.FontList;
import com.qualarel.zphoto.db.DatabaseHelper;
import com.qualarel.zphoto.manager.FontCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Text font picker: the default font, then every usable text font (packaged and downloaded),
 * each name drawn in its own typeface. A tap hands name, file path and typeface to the host.
 */
public class TextFontPickFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String PARAM_KEY_FONT_NAME = "font_name";

	private OnTextFontChangedListener mListener;
	private String mCurrentFontName;
	private ListView mListView;
	private FontAdapter mAdapter;
	/**
	 * Held so onDestroyView can cancel a load still running.
	 */
	private LoadFontTask mLoadTask;

	public static Fragment newInstance(String currentFontName) {
		TextFontPickFragment fragment = new TextFontPickFragment();
		Bundle arguments = new Bundle();
		arguments.putString(PARAM_KEY_FONT_NAME, currentFontName);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnTextFontChangedListener) {
			mListener = (OnTextFontChangedListener) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCurrentFontName = getArguments().getString(PARAM_KEY_FONT_NAME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = (ListView) inflater.inflate(R.layout.fragment_text_font_pick, container, false);
		// A new adapter each time the view is created, so the fonts are loaded again with a
		// recreated view.
		mAdapter = new FontAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The task keeps the application context, which outlives the activity it runs for.
		mLoadTask = new LoadFontTask(getActivity().getApplicationContext());
		mLoadTask.execute();
		return mListView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mLoadTask != null) {
			// Cancelling with false does not interrupt the loading; AsyncTask then skips
			// onPostExecute for the cancelled task, so its rows are dropped.
			mLoadTask.cancel(false);
			mLoadTask = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FontItem item = mAdapter.getItem(position);
		// Remembered so a later load of this list checks the tapped row.
		mCurrentFontName = item.name;
		if (mListener != null) {
			mListener.onTextFontChanged(item.name, item.path, item.typeface);
		}
	}

	/**
	 * Checks the row of the current font, if it is listed.
	 */
	private void checkCurrentFont() {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A null current name matches no row; with two fonts of the same name the first one is
			// checked.
			if (mAdapter.getItem(i).name.equals(mCurrentFontName)) {
				mListView.setItemChecked(i, true);
				mListView.setSelection(i);
				return;
			}
		}
	}

	/**
	 * The fonts the cache holds, or else the usable text fonts of the database, newest first; a
	 * font whose file cannot be loaded is left out.
	 */
	private class LoadFontTask extends AsyncTask<Void, Void, List<FontItem>> {
		private final Context mContext;

		LoadFontTask(Context context) {
			mContext = context;
		}

		@Override
		protected List<FontItem> doInBackground(Void... params) {
			FontList fontList = FontCacheManager.getInstance().getFontList();
			// The cached list is used when present; otherwise the database is read, and the result
			// is not put into the cache.
			ArrayList<FontBean> fonts = fontList != null && fontList.getList() != null ? fontList.getList()
					: DatabaseHelper.getInstance(mContext).getFontList(0, true);
			List<FontItem> items = new ArrayList<FontItem>();
			for (FontBean font : fonts) {
				Typeface typeface = FontCacheManager.getTypeface(mContext, font.getFilePath());
				// A font whose file gives no typeface gets no row at all.
				if (typeface != null) {
					items.add(new FontItem(font.getName(), font.getFilePath(), font.getDisplayName(), typeface));
				}
			}
			return items;
		}

		@Override
		protected void onPostExecute(List<FontItem> items) {
			// A load cancelled or finished before any view existed adds nothing.
			if (isCancelled() || mListView == null) {
				return;
			}
			mAdapter.addItems(items);
			checkCurrentFont();
		}
	}

	private static class FontItem {
		final String name;
		final String path;
		final String label;
		final Typeface typeface;

		FontItem(String name, String path, String label, Typeface typeface) {
			this.name = name;
			this.path = path;
			// Shows the font's name when it has no display name.
			this.label = label == null ? name : label;
			this.typeface = typeface;
		}
	}

	private class FontAdapter extends BaseAdapter {
		private final List<FontItem> mItems = new ArrayList<FontItem>();
		private final LayoutInflater mInflater;

		FontAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// The default font: no file, the system typeface.
			String defaultName = context.getString(R.string.font_default_name);
			// Added in the constructor, so the default font is always row 0 and has a null path.
			mItems.add(new FontItem(defaultName, null, defaultName, Typeface.DEFAULT));
		}

		void addItems(List<FontItem> items) {
			// Appended after the default row, which therefore stays first.
			mItems.addAll(items);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public FontItem getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// No holder: the name view is looked up on every call, and a reused row gets its
				// text and typeface set again.
				convertView = mInflater.inflate(R.layout.listitem_text_font, parent, false);
			}
			FontItem item = getItem(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_font_name);
			tvName.setText(item.label);
			tvName.setTypeface(item.typeface);
			return convertView;
		}
	}

	public interface OnTextFontChangedListener {
		/**
		 * @param name     the font's name, as the font table knows it
		 * @param path     the font file, null for the default font
		 * @param typeface the loaded typeface
		 */
		void onTextFontChanged(String name, String path, Typeface typeface);
	}
}
