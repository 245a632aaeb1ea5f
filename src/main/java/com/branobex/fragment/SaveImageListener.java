/*
 * Acts as a Volley ImageLoader callback that saves a loaded bitmap into the system image store
 * under the given title, then broadcasts a media scan so galleries pick it up; load errors are
 * only logged.
 */
package com.branobex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.utils.ToastUtil;

class SaveImageListener implements ImageLoader.ImageListener
{
    final PictureViewFragment2 fragment;
    final String title;

    SaveImageListener(PictureViewFragment2 fragment, String title)
    {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        Log.e(PictureViewFragment2.TAG, "pic_textView_save onErrorResponse:" + error.getMessage());
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
    {
        Bitmap loadBitmap = response.getBitmap();// 需要保存到本地的bitmap
        // ImageLoader can call back first with a null bitmap while the request is still running,
        // so only a real bitmap is saved.
        if (loadBitmap != null)
        {
            String saveFilePath = MediaStore.Images.Media.insertImage(
                    fragment.getActivity().getContentResolver(), loadBitmap, title, "温暖医生视频看");// 保存成功后返回图片的Uri字符串，保存失败返回null
            // insertImage returns null on failure, in which case no toast or broadcast follows.
            if (saveFilePath != null)
            {// 成功保存到本地相册
                ToastUtil.showLongToast(fragment.getActivity(), "图片保存成功，可在相册查看");
                // 开启一个广播通知图库更新,告知图库文件已更改，可供读取
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The returned string is a content URI, which becomes the data of the scan intent.
                Uri photoUrl = Uri.parse(saveFilePath);
                intent.setData(photoUrl);
                fragment.getActivity().sendBroadcast(intent);// 通知相册更新
            }
        }
    }
}
