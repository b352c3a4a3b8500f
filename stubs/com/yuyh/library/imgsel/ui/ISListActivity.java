// Stands in for ImageSelector's picker screen: a grid of the image files on external storage; a single pick can be cropped.
package com.yuyh.library.imgsel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ISListActivity extends Activity {
    private final ArrayList<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private ISListConfig mConfig;
    private TextView mBtnOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mConfig = (ISListConfig) getIntent().getSerializableExtra("config");
        if (mConfig.statusBarColor != 0) getWindow().setStatusBarColor(mConfig.statusBarColor);
        int dp = Math.round(getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(mConfig.titleBgColor);
        ImageView back = new ImageView(this);
        if (mConfig.backResId != 0) back.setImageResource(mConfig.backResId);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(back, new LinearLayout.LayoutParams(48 * dp, 48 * dp));
        TextView title = new TextView(this);
        title.setText(mConfig.title);
        title.setTextColor(mConfig.titleColor);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mBtnOk = new TextView(this);
        mBtnOk.setBackgroundColor(mConfig.btnBgColor);
        mBtnOk.setTextColor(mConfig.btnTextColor);
        mBtnOk.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);
        mBtnOk.setVisibility(mConfig.multiSelect ? View.VISIBLE : View.GONE);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelected.isEmpty()) finishWith(mSelected);
            }
        });
        bar.addView(mBtnOk);

        // Images come from a recursive walk of external storage that skips hidden files and
        // matches extensions, not from the media store; the walk runs on the main thread inside
        // onCreate.
        scan(Environment.getExternalStorageDirectory(), mImages);
        Collections.sort(mImages, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(ISListActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(2 * dp, 2 * dp, 2 * dp, 2 * dp);
                iv.setBackgroundColor(mSelected.contains(mImages.get(position)) ? mConfig.btnBgColor : Color.TRANSPARENT);
                iv.setAlpha(mSelected.contains(mImages.get(position)) ? 0.6f : 1f);
                if (ISNav.getInstance().getImageLoader() != null)
                    ISNav.getInstance().getImageLoader().displayImage(ISListActivity.this, mImages.get(position), iv);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mImages.get(position);
                if (!mConfig.multiSelect) {
                    if (mConfig.needCrop) path = crop(path);
                    if (path != null) finishWith(new ArrayList<>(Collections.singletonList(path)));
                    return;
                }
                if (!mSelected.remove(path) && mSelected.size() < mConfig.maxNum) mSelected.add(path);
                updateOk();
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        grid.setEmptyView(empty);
        setContentView(root);
        updateOk();
    }

    private void updateOk() {
        mBtnOk.setText("确定(" + mSelected.size() + "/" + mConfig.maxNum + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        finish();
    }

    /** Cuts the middle of the image to the crop aspect, scales it to the output size and saves it in the cache. */
    private String crop(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return null;
        // No crop screen is shown, so the user cannot choose the area; for example, 4000x3000 at
        // 1:1 gives w = min(4000, 3000) = 3000 and h = 3000, cut from x = 500, y = 0.
        int w = Math.min(src.getWidth(), src.getHeight() * mConfig.aspectX / mConfig.aspectY), h = w * mConfig.aspectY / mConfig.aspectX;
        Bitmap out = Bitmap.createScaledBitmap(Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h),
                mConfig.outputX, mConfig.outputY, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            return out.compress(Bitmap.CompressFormat.PNG, 100, stream) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void scan(File dir, List<String> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isHidden()) continue;
            if (f.isDirectory()) scan(f, out);
            else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) out.add(f.getAbsolutePath());
        }
    }
}
