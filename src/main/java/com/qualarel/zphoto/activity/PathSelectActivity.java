/*
 * Lets the user browse the visible subdirectories below external storage and return the chosen one
 * as a file Uri. initViews lists the storage root. Tapping a row moves into that folder through
 * changeCurrentDir, which swaps the adapter's array, the path label and mCurrentDir together. The
 * header row climbs one level, but not above the storage root. Confirm returns RESULT_OK with the
 * directory, and close just finishes. The activity is added to the application's list in onCreate
 * and removed in onDestroy.
 */
package com.qualarel.zphoto.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.qualarel.nocroppics.MyPhotoApplication;
import com.qualarel.nocroppics.R;

import java.io.File;
import java.io.FileFilter;

/**
 * Desc: 选择文件路径
 */
public class PathSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

  private ImageButton mIbClose;
  private ImageButton mIbConfirm;
  private TextView mTvCurrentPath;
  private File mCurrentDir;
  /**
   * Only directories that are not hidden pass, so plain files and dot-folders never reach the
   * list.
   */
  private FileFilter mFileFilter = new FileFilter() {
    @Override
    public boolean accept(File pathname) {
      return pathname.isDirectory() && !pathname.isHidden();
    }
  };
  private PathAdapter mAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      MyPhotoApplication.getApplication().addActivity(this);
      setContentView(R.layout.activity_path_select);
    initViews();
  }

  private void initViews() {
    findViewById(R.id.ib_close).setOnClickListener(this);
    findViewById(R.id.ib_confirm).setOnClickListener(this);

    View layoutCurrent = findViewById(R.id.layout_current_path);
    layoutCurrent.setOnClickListener(this);
    ((TextView) layoutCurrent.findViewById(R.id.tv_path)).setText(R.string.back_to_parent_dir);

    mTvCurrentPath = (TextView) findViewById(R.id.tv_current_path);
    mTvCurrentPath.setText(Environment.getExternalStorageDirectory().getPath());

    ListView lvPaths = (ListView) findViewById(R.id.lv_paths);
    mAdapter = new PathAdapter(this, getDirList(Environment.getExternalStorageDirectory()));
    lvPaths.setAdapter(mAdapter);
    lvPaths.setOnItemClickListener(this);

    // This is set after the adapter so that the header's back action can compare it against the
    // storage root.
    mCurrentDir = Environment.getExternalStorageDirectory();
  }

  /**
   * Returns null when parent is missing, is not a directory, or listing throws; File.listFiles can
   * itself return null on an I/O error. PathAdapter shows null as an empty list.
   */
  private File[] getDirList(File parent) {
    File[] result = null;
    try {
      if (parent.exists() && parent.isDirectory()) {
        result = parent.listFiles(mFileFilter);
      }
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return result;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (parent.getAdapter() != null) {
      PathAdapter adapter = (PathAdapter) parent.getAdapter();
      File dir = adapter.getItem(position);
      changeCurrentDir(adapter, dir);
    }
  }

  /**
   * The new listing, the label and mCurrentDir are updated in this order, so all three always
   * describe the same folder.
   */
  private void changeCurrentDir(PathAdapter adapter, File dir) {
    adapter.setDirs(getDirList(dir));
    mTvCurrentPath.setText(dir.getPath());
    mCurrentDir = dir;
  }

  @Override public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.layout_current_path) {
      // 返回上级目录
      if (!Environment.getExternalStorageDirectory().equals(mCurrentDir)) {
        changeCurrentDir(mAdapter, mCurrentDir.getParentFile());
      }
    } else if (viewId == R.id.ib_confirm) {
      // 确定当前目录
      confirmPath();
    } else {
      // 取消
      finish();
    }
  }

  private void confirmPath() {
    String path = mCurrentDir.getPath();

    Intent result = new Intent();
    result.setData(Uri.fromFile(mCurrentDir));
    setResult(RESULT_OK, result);
    finish();
  }

  static class PathAdapter extends BaseAdapter {
    private File[] mDirs;
    private LayoutInflater mInflater;

    public PathAdapter(Context context, File[] dirs) {
      mDirs = dirs;
      mInflater = LayoutInflater.from(context);
    }

    @Override public int getCount() {
      // A null array, from an unreadable folder, gives zero rows instead of an exception.
      return mDirs == null ? 0 : mDirs.length;
    }

    @Override public File getItem(int position) {
      return mDirs == null ? null : mDirs[position];
    }

    @Override public long getItemId(int position) {
      // Every row reports id 0, so callers must use the position or getItem.
      return 0;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

      // A recycled row is reused, and only its text is rewritten below.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.listitem_path, parent, false);
      }

      File dir = getItem(position);
      TextView tvPath = (TextView) convertView.findViewById(R.id.tv_path);
      // Only the last path segment is shown; the full path appears in the header label.
      tvPath.setText(dir.getName());

      return convertView;
    }

    public void setDirs(File[] dirs) {
      mDirs = dirs;
      // Notifying makes the ListView request fresh rows for the new array.
      notifyDataSetChanged();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    MyPhotoApplication.getApplication().removeElement(this);
  }
}
