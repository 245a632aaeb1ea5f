/*
 * Shows one row per reservation with its date, patient name, length and a status that depends on
 * how near the start time is. Each getView call inflates a new row and, when the start is up to
 * two hours ahead, starts a one-second TimeCount on that row's status text. The timers are kept
 * per position in timeCounts. A position's old timer is cancelled before the row is rebuilt, and
 * all timers are cancelled when the list view unregisters its observer.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.doctor.R;
import com.branobex.server.TimeCount;
import com.branobex.utils.DateUtil;
import com.branobex.view.TextViewDS;
import com.branobex.vo.DoctorReservation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyForespeakActivityAdapter extends BaseAdapter {

    private Activity activity;
    private List<DoctorReservation> list;
    private SimpleDateFormat simpleDateFormat;
    private SimpleDateFormat simpletimeFormat;
    private SparseArray<TimeCount> timeCounts = new SparseArray<TimeCount>();// 各行的倒计时

    public MyForespeakActivityAdapter(Activity activity, List<DoctorReservation> list) {
        this.activity = activity;
        this.list = list;
        // Both formats are built once and reused for every row; Locale.ENGLISH keeps the digits
        // the same whatever the device locale.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        simpletimeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With an empty list no row is built and null is returned.
        if (getCount() == 0) {
            convertView = null;
        } else {
            if (timeCounts.get(position) != null) {// 重建该行前停止它的旧倒计时
                timeCounts.get(position).cancel();
            }
            // convertView is ignored and a new row is inflated each time, which is why the timer
            // cancelled above must not keep writing into the old row's text view.
            convertView = View.inflate(activity, R.layout.item_myforespeak, null);
            final TextView text_date = (TextView) convertView.findViewById(R.id.text_date);
            final TextView text_name = (TextView) convertView.findViewById(R.id.text_name);
            final TextViewDS text_time_date = (TextViewDS) convertView.findViewById(R.id.text_time_date);
            final ImageView imgae_video = (ImageView) convertView.findViewById(R.id.imgae_video);
            final TextView text_start_time = (TextView) convertView.findViewById(R.id.text_start_time);
            LinearLayout data_view = (LinearLayout) convertView.findViewById(R.id.data_view);
            TextView date_title = (TextView) convertView.findViewById(R.id.date_title);
            TextView tv_ty = (TextView) convertView.findViewById(R.id.tv_ty);
            ImageView status_img = (ImageView) convertView.findViewById(R.id.status_img);
            TextView status_tv = (TextView) convertView.findViewById(R.id.status_tv);


            DoctorReservation doctorReservation = list.get(position);

            String userVideo = doctorReservation.getUserVideo();

            String serveTime = doctorReservation.getServeTime();
            // Only exactly "20" gets the 20-minute icon; any other value, null included, gets the
            // 10-minute icon, while the text shows serveTime as given.
            if("20".equals(serveTime)){
                status_img.setBackgroundResource(R.drawable.time20);
                status_tv.setText(serveTime+"分钟");
            }else {
                status_img.setBackgroundResource(R.drawable.time10);
                status_tv.setText(serveTime+"分钟");
            }

            // isGone true shows the date block above the row, false hides it.
            if (doctorReservation.isGone()) {
                data_view.setVisibility(View.VISIBLE);
            } else {
                data_view.setVisibility(View.GONE);
            }

            String startDay = DateUtil.dateToString(doctorReservation.getStartTime(), "yyyy-MM-dd");
            String today = DateUtil.dateToString(new Date(), "yyyy-MM-dd");

            // Today and tomorrow are compared as yyyy-MM-dd strings, so the label follows the
            // calendar day, not a 24-hour window; Calendar.add handles month and year ends.
            if (startDay.equals(today)) {
                tv_ty.setText("今天");
                tv_ty.setVisibility(View.VISIBLE);
            } else {
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.add(Calendar.DAY_OF_MONTH, 1);
                String tomorrowTime = DateUtil.dateToString(tomorrow.getTime(), "yyyy-MM-dd");
                if (startDay.equals(tomorrowTime)) {
                    tv_ty.setText("明天");
                    tv_ty.setVisibility(View.VISIBLE);
                } else {
                    tv_ty.setVisibility(View.GONE);
                }
            }

            date_title.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(doctorReservation.getStartTime()));

            String sDateTime = simpleDateFormat.format(doctorReservation.getStartTime());
            String startTime = simpletimeFormat.format(doctorReservation.getStartTime());
            text_date.setText(sDateTime);
            text_start_time.setText(startTime);

            if (userVideo != null) {
                // A userVideo value of "1" or "2" marks the patient as online; null and other
                // values show the plain name.
                if ("1".equals(userVideo) || "2".equals(userVideo)) {
                    text_name.setText(doctorReservation.getPatientName() + " (在线)");
                } else {
                    text_name.setText(doctorReservation.getPatientName());
                }
            } else {
                text_name.setText(doctorReservation.getPatientName());
            }

            // Milliseconds until the start; 7200000 is two hours and 4800000 is eighty minutes.
            final long dateDifference = doctorReservation.getStartTime().getTime() - System.currentTimeMillis();
            if (dateDifference <= 7200000L) { //距开始两小时以内
                // A start 30 minutes ago gives -1800000, within 0 to -4800000, so the row offers
                // an immediate video call; exactly -4800000 also lands here, not in the ended
                // branch.
                if (dateDifference <= 0 && dateDifference >= -4800000L) {
                    text_time_date.setText("立即视频");
                    imgae_video.setVisibility(View.VISIBLE);
                } else if (dateDifference <= -4800000L) {
                    text_time_date.setText("已结束");
                    imgae_video.setVisibility(View.GONE);
                } else {
                    // Between 0 and two hours ahead the row counts down, ticking every 1000 ms on
                    // text_time_date for dateDifference milliseconds.
                    TimeCount timeCount = new TimeCount(dateDifference, 1000, text_time_date);
                    // put replaces any timer already stored for this position; that timer was
                    // cancelled at the top of this call.
                    timeCounts.put(position, timeCount);
                    timeCount.start();
                    imgae_video.setVisibility(View.VISIBLE);
                }
            } else {
                // More than two hours ahead the row shows as booked with no video icon.
                text_time_date.setText("已预约");
                imgae_video.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        // The list lets go of its adapter when its screen closes: stop the countdowns.
        for (int i = 0; i < timeCounts.size(); i++) {
            // The timers are only cancelled; they stay in timeCounts.
            timeCounts.valueAt(i).cancel();
        }
    }

    public List<DoctorReservation> getList() {
        return list;
    }

    /**
     * The list reference is swapped without notifying the view, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setList(List<DoctorReservation> list) {
        this.list = list;
    }
}
