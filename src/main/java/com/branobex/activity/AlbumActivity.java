/*
 * Lets the user pick up to num images from device albums into the static tempSelectBitmap list
 * from BitmapListUtil. A snapshot taken at creation lets the back area undo every change, while
 * the done button keeps the changes and returns RESULT_OK. Each onResume reloads album buckets
 * through AlbumHelper into contentList, which feeds the album picker (row 0 is all albums, row i+1
 * is bucket i). The same pass refills dataList, which the grid shows. Grid toggles edit the shared
 * list and keep the done counter and preview link in step.
 */
package com.branobex.activity;

import static com.branobex.utils.BitmapListUtil.tempSelectBitmap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branobex.adapter.AlbumGridViewAdapter;
import com.branobex.adapter.AlbumSeleceAdapter;
import com.branobex.doctor.R;
import com.branobex.entity.ImageBucket;
import com.branobex.entity.ImageItem;
import com.branobex.helper.AlbumHelper;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Base2Activity {

    // 最多可选图片数
    private static int num = 18;
    /**
     * One listener object serves the title buttons, album toggle, preview link, grid toggles and
     * album-list picks. It dispatches on view id, or on which interface method was called.
     */
    private AlbumActivityListener mListener;

    // 主布局
    private LinearLayout album_linear_select;
    private GridView album_gridView_album;
    private TextView album_textView_selectAlbum, album_textView_notPhoto;
    private ListView album_list_albumList;
    private Button title_button_menu;
    private AlbumHelper helper;
    public List<ImageBucket> contentList;
    private Context mContext;
    private AlbumSeleceAdapter seleceAdapter;
    private AlbumGridViewAdapter gridImageAdapter;
    /**
     * The grid adapter is built on this same list object, so it is always cleared and refilled in
     * place, never replaced.
     */
    private ArrayList<ImageItem> dataList;
    /**
     * Snapshot of the selection when the screen opened, used to restore it when the user leaves
     * through the back area.
     */
    private ArrayList<ImageItem> oldImageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        mContext = this;
        // initDataAndUtil must come first, because initView hands mListener, dataList and
        // contentList to the adapters. isShowOkBt needs title_button_menu, which initView binds.
        initDataAndUtil();
        initView();
        isShowOkBt();
    }

    private void initDataAndUtil() {
        mListener = new AlbumActivityListener();
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        dataList = new ArrayList<ImageItem>();
        contentList = new ArrayList<ImageBucket>();
        oldImageItems = new ArrayList<ImageItem>();
        // addAll copies the entries into a separate list, so later edits to tempSelectBitmap leave
        // this snapshot unchanged, though the ImageItem objects are shared.
        oldImageItems.addAll(tempSelectBitmap);

    }

    private void updateData() {
        // Runs on every onResume. The grid is rebuilt from the chosen album (all buckets for row 0)
        // each time, so returning from preview reflects any changes made there.
        helper.init(getApplicationContext());
        /**
         * 在这里要清空一下bucketList的源系数据，否则重新获取相册列表会错乱。
         * */
        contentList.clear();
        helper.getImagesBucketList(true, new AlbumHelper.OnQueryImagesCallBack() {
            @Override
            public void callBack(List<ImageBucket> bucketList) {
                // dataList is the chosen album's images, or the concatenation of every bucket's
                // images for the "全部相册" view.
                contentList.addAll(bucketList);
                dataList.clear();
                for (int i = 0; i < contentList.size(); i++) {
                    // Picker row k maps to bucket k-1. For example, with three buckets and
                    // selection 2, only i = 1 passes, so dataList receives just the second
                    // bucket's images.
                    if (seleceAdapter.getSelection() == 0 || seleceAdapter.getSelection() == i + 1) {
                        dataList.addAll(contentList.get(i).imageList);
                    }
                }
                gridImageAdapter.notifyDataSetChanged();
                seleceAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        LinearLayout title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(mListener);
        title_button_menu = (Button) findViewById(R.id.title_button_menu);
        // The label format is 完成(selected/limit), for example 完成(3/18) with three images chosen.
        // It is rebuilt after every change to the selection.
        title_button_menu.setText("完成(" + tempSelectBitmap.size() + "/" + num
                + ")");
        title_button_menu.setOnClickListener(mListener);

        album_gridView_album = (GridView) findViewById(R.id.album_gridView_album);
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
                tempSelectBitmap);
        album_gridView_album.setAdapter(gridImageAdapter);
        gridImageAdapter.setOnItemClickListener(mListener);
        album_textView_notPhoto = (TextView) findViewById(R.id.album_textView_notPhoto);
        album_gridView_album.setEmptyView(album_textView_notPhoto);
        album_textView_selectAlbum = (TextView) findViewById(R.id.album_textView_selectAlbum);
        album_textView_selectAlbum.setText("全部相册");
        album_textView_selectAlbum.setOnClickListener(mListener);
        // The tag records whether the picker panel is open. onClick casts it to boolean, so it
        // must be set before the first click.
        album_textView_selectAlbum.setTag(false);
        // The cover view shares the album-name branch in onClick, so tapping it toggles the panel
        // the same way.
        findViewById(R.id.album_view_cover).setOnClickListener(mListener);
        album_linear_select = (LinearLayout) findViewById(R.id.album_linear_select);
        album_list_albumList = (ListView) findViewById(R.id.album_list_albumList);
        seleceAdapter = new AlbumSeleceAdapter(this, contentList);
        album_list_albumList.setAdapter(seleceAdapter);
        album_list_albumList.setOnItemClickListener(mListener);
        findViewById(R.id.album_textView_preview).setOnClickListener(mListener);

    }

    class AlbumActivityListener implements View.OnClickListener,
            AlbumGridViewAdapter.OnItemClickListener,
            android.widget.AdapterView.OnItemClickListener {
        private int viewId;

        public AlbumActivityListener() {
        }

        public AlbumActivityListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_button_menu:
                    // The launching intent is returned as is. The chosen images travel through the
                    // shared tempSelectBitmap, not through extras.
                    setResult(RESULT_OK, getIntent());
                    finish();
                    break;
                case R.id.album_textView_selectAlbum:
                case R.id.album_view_cover:
                    if (contentList.size() == 0) {
                        return;
                    }
                    if ((boolean) album_textView_selectAlbum.getTag()) {
                        album_linear_select.setVisibility(View.GONE);
                        album_textView_selectAlbum.setTag(false);
                    } else {
                        album_linear_select.setVisibility(View.VISIBLE);
                        album_textView_selectAlbum.setTag(true);
                    }
                    break;
                case R.id.album_textView_preview:
                    // Starts the preview with action "add" and a selection extra of 0, without
                    // waiting for a result. onRestart and onResume refresh the state on return.
                    startActivity(new Intent(AlbumActivity.this,
                            LookImageActivity.class)
                            .setAction("add")
                            .putExtra(
                                    "selection",
                                    0));

                    break;
                case R.id.title_linear_back:
                    // Discards every change made here by restoring the snapshot taken in
                    // initDataAndUtil.
                    tempSelectBitmap.clear();
                    tempSelectBitmap.addAll(oldImageItems);
                    finish();
                    break;
            }
        }

        @Override
        public void onItemClick(final ToggleButton view, int position,
                                boolean isChecked, final ImageButton chooseBt) {
            // Matches the tapped image against the selection by path, not by object, so an
            // ImageItem reloaded on a later resume still matches one chosen earlier. If paths
            // repeat, the last match wins.
            int removePos = -1;
            for (int i = 0; i < tempSelectBitmap.size(); i++) {
                String imagePath = tempSelectBitmap.get(i).getImagePath();
                String imgPathNew = dataList.get(position).getImagePath();
                if (imgPathNew.equals(imagePath)) {
                    removePos = i;
                }
            }
            // At the limit, tapping an unselected image forces the toggle back off. Example: with
            // 18 chosen, removePos stays -1, removeOneData finds no equal object and returns
            // false, so the limit toast appears.
            if (tempSelectBitmap.size() >= num && removePos == -1) {
                view.setChecked(false);
                chooseBt.setVisibility(View.GONE);
                if (!removeOneData(dataList.get(position))) {
                    ToastUtil.showSortToast(AlbumActivity.this,
                            "最多只能选择" + num + "张图片");
                }
            } else {
                // isChecked is the toggle's new state. true appends the image; false removes the
                // entry at the index found by path above.
                if (isChecked) {

                    chooseBt.setVisibility(View.VISIBLE);
                    tempSelectBitmap.add(dataList.get(position));
                    title_button_menu.setText("完成(" + tempSelectBitmap.size()
                            + "/" + num + ")");
                } else {
                    tempSelectBitmap.remove(removePos);
                    chooseBt.setVisibility(View.GONE);
                    title_button_menu.setText("完成(" + tempSelectBitmap.size()
                            + "/" + num + ")");
                }
                // isShowOkBt disables the done button once the selection drops to zero and enables
                // it again on the first pick.
                isShowOkBt();
                if (tempSelectBitmap.size() > 0) {
                    findViewById(R.id.album_textView_preview).setVisibility(
                            View.VISIBLE);
                } else {
                    findViewById(R.id.album_textView_preview).setVisibility(
                            View.GONE);
                }
            }

        }

        /**
         * Row 0 rebuilds dataList from every bucket in order; row k uses bucket k-1 alone and
         * shows its name. The choice is stored in the adapter so updateData keeps it on the next
         * resume.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            album_linear_select.setVisibility(View.GONE);
            album_textView_selectAlbum.setTag(false);
            seleceAdapter.setSelection(position);
            dataList.clear();
            if (position != 0) {
                dataList.addAll(contentList.get(position - 1).imageList);
                album_textView_selectAlbum
                        .setText(contentList.get(position - 1).bucketName);
            } else {
                for (int i = 0; i < contentList.size(); i++) {
                    ImageBucket imageBucket = contentList.get(i);
                    dataList.addAll(imageBucket.imageList);
                }
                album_textView_selectAlbum.setText("全部相册");
            }
            gridImageAdapter.notifyDataSetChanged();
            seleceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes by equals on the ImageItem rather than by path, and reports whether anything was
     * removed so the caller can decide on the limit toast.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (tempSelectBitmap.contains(imageItem)) {
            tempSelectBitmap.remove(imageItem);
            title_button_menu.setText("完成(" + tempSelectBitmap.size() + "/" + num
                    + ")");
            return true;
        }
        return false;
    }

    public void isShowOkBt() {

        if (tempSelectBitmap.size() > 0) {
            title_button_menu.setText("完成(" + tempSelectBitmap.size() + "/"
                    + num + ")");
            title_button_menu.setClickable(true);
            findViewById(R.id.album_textView_preview).setVisibility(
                    View.VISIBLE);
        } else {
            title_button_menu.setText("完成(" + tempSelectBitmap.size() + "/"
                    + num + ")");
            title_button_menu.setClickable(false);
            findViewById(R.id.album_textView_preview).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        // Brings the button and preview state in line with the shared static selection, which can
        // change while this activity is stopped.
        isShowOkBt();
        super.onRestart();
    }

    @Override
    public void finish() {

        super.finish();
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
        // The reload runs on every resume, including the first one right after onCreate, so the
        // first album load happens here.
        updateData();
    }

}
