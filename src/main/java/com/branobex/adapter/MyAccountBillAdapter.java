/*
 * Flattens a list of year entries, each holding month bill entries, into a single list of month
 * rows for a sticky-header list view. initData builds three things from yearList together: the
 * flat monthList, headerIds (flat position → year index) and mSectionIndices (the first flat
 * position of each year that has months). getView and getHeaderView then read only these. yearList
 * is read again only by initData, so changes to it show after update() has been called.
 */
package com.branobex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.branobex.activity.MyAccountBillActivity;
import com.branobex.activity.MyAccountInfoActivity;
import com.branobex.doctor.R;
import com.branobex.utils.Arith;
import com.branobex.utils.DateUtil;
import com.branobex.view.sticky.StickyListHeadersAdapter;
import com.branobex.vo.DoctorBillDetailVo;
import com.branobex.vo.DoctorBillSumVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountBillAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

    private Activity activity;
    /**
     * monthList is built by initData from yearList; yearList is the list passed in, held as the
     * same reference and read only during a rebuild.
     */
    private List<DoctorBillDetailVo> monthList, yearList;

    /**
     * Maps every flat position in monthList to the index in yearList of the entry it came from, so
     * rows of one year share a header id.
     */
    private Map<Integer, Integer> headerIds;


    /**
     * Flat start position of each year that has at least one month entry, in yearList order; years
     * with 3, 0 and 2 months give {0, 3}.
     */
    private int[] mSectionIndices;



    /**
     * The flat list is built here, so getCount is valid before any update() call.
     */
    public MyAccountBillAdapter(Activity activity, List<DoctorBillDetailVo> list) {
        this.activity = activity;
        this.yearList = list;
        monthList=new ArrayList<>();
        initData();
    }

    /**
     * Rebuilds the flat list from yearList and then notifies the list view; call it after changing
     * yearList's contents.
     */
    public void update(){
        initData();
        notifyDataSetChanged();
    }

    /**
     * 把yearList按对应月份数据塞入到monthList
     */
    private void initData() {
        monthList.clear();
        // A new map each rebuild, so no positions survive from the previous data.
        headerIds=new HashMap<>();
        List<Integer> sectionIndices = new ArrayList<>();
        for (int i = 0; i < yearList.size(); i++) {
            DoctorBillDetailVo detailVo = yearList.get(i);
            List<DoctorBillDetailVo> billDetailVoList = detailVo.getBillDetailVoList();
            if(billDetailVoList != null && billDetailVoList.size()>0){
                // The section start is recorded before this year's rows are added, so it equals
                // the flat index of the year's first row.
                sectionIndices.add(monthList.size());
                for (int j = 0; j < billDetailVoList.size(); j++) {
                    DoctorBillDetailVo detail = billDetailVoList.get(j);
                    if(detail != null){
                        monthList.add(detail);
                        // The key is the index of the row just added; the value is the year index
                        // i, which counts empty years too, so ids can skip numbers.
                        headerIds.put(monthList.size()-1,i);
                    }
                }
            }
        }
        mSectionIndices = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            mSectionIndices[i] =  sectionIndices.get(i);
        }

    }

    @Override
    public int getCount() {
        return monthList.size();
    }

    @Override
    public Object getItem(int position) {
        return monthList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets its TextViews cached in a ViewHolder tag; a recycled view gets that
        // holder back instead of new lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_bill, null);
            holder.bill_tv_income_not = convertView.findViewById(R.id.bill_tv_income_not);
            holder.bill_tv_income = convertView.findViewById(R.id.bill_tv_income);
            holder.bill_tv_month = convertView.findViewById(R.id.bill_tv_month);
            holder.bill_tv_dateInfo = convertView.findViewById(R.id.bill_tv_dateInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DoctorBillDetailVo detailVo = monthList.get(position);
        DoctorBillSumVo notClearingVo = detailVo.getNotClearingVo();
        DoctorBillSumVo clearingVo = detailVo.getClearingVo();
        // Both income lines are hidden first because a recycled view may still show them from
        // another row.
        holder.bill_tv_income_not.setVisibility(View.GONE);
        holder.bill_tv_income.setVisibility(View.GONE);
        //item_month显示逻辑
        String monthStr = detailVo.getMonth();
        // Drops the first five characters, leaving what follows the four-digit year that
        // getHeaderView reads from the same string.
        monthStr = monthStr.substring(5, monthStr.length() ) + "月账单";
        // Ends as clearingVo when both sums exist, otherwise notClearingVo; each month row must
        // carry at least one of the two, as the date step dereferences it.
        DoctorBillSumVo billSumVo = null;
        double amount;
        double taxAmount;

        //item_income 和item_income_not显示逻辑
        if (notClearingVo != null ) {
            holder.bill_tv_income_not.setVisibility(View.VISIBLE);
            // The shown figure is amount minus taxAmount, computed with Arith.sub.
            holder.bill_tv_income_not.setText("未结算" + " ¥" + Arith.sub(notClearingVo.getAmount(), notClearingVo.getTaxAmount()));
            billSumVo=notClearingVo;
        }
        if (clearingVo != null ) {
            holder.bill_tv_income.setVisibility(View.VISIBLE);
            holder.bill_tv_income.setText("已结算" + " ¥" + Arith.sub(clearingVo.getAmount(), clearingVo.getTaxAmount()));
            billSumVo=clearingVo;
        }


        //item_dateInfo显示逻辑
        String startDate = billSumVo.getStartDate();				//开始时间
        String endDate = billSumVo.getEndDate();					//结束时间
        amount = billSumVo.getAmount();					//月收益
        taxAmount = billSumVo.getTaxAmount();					//月扣点
        billSumVo.getOrderCount();//订单数

        // Final copies for the click listener; startTime and endTime keep the raw yyyy-MM-dd
        // strings before startDate and endDate are reformatted below.
        final String startTime=startDate;
        final String endTime=endDate;
        final double sAmount=amount;
        final double sTaxAmount=taxAmount;
        //结算日为starDate月份加一的10号
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtil.strToDate(startDate,"yyyy-MM-dd"));
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the calendar month and +1 more the next one; a
        // start month index of 11 gives 13, which wraps to 1 with year + 1. The result is not
        // zero-padded.
        int month = calendar.get(Calendar.MONTH) + 2;
        if(month >= 13){
            month = 1;
            year ++;
        }
        String settleDate = year + "-" + month + "-10";
        // Both ends are parsed as yyyy-MM-dd and shown as MM/dd.
        startDate = DateUtil.getStrDate(DateUtil.setMSDate("yyyy-MM-dd",startDate),"MM/dd");
        endDate = DateUtil.getStrDate(DateUtil.setMSDate("yyyy-MM-dd",endDate),"MM/dd");
        String dateInfo = startDate + "-" + endDate + " 结算日:"+settleDate;

        holder.bill_tv_month.setText(monthStr);
        holder.bill_tv_dateInfo.setText(dateInfo) ;

        //item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a MyAccountBillActivity; the extras
                // carry the sum chosen above, not the amount shown after tax.
                activity.startActivity(new Intent(activity, MyAccountInfoActivity.class)
                        .putExtra("doctorId",((MyAccountBillActivity)activity).getDoctorId())
                        .putExtra("amount",sAmount)
                        .putExtra("taxAmount",sTaxAmount)
                        .putExtra("startDate",startTime)
                        .putExtra("endDate",endTime));
            }
        });

        return convertView;
    }

    //存储基本数据
    class ViewHolder {
        TextView bill_tv_income_not, bill_tv_income, bill_tv_month, bill_tv_dateInfo;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_account_bill_hearder, null);
            holder.bill_tv_year = convertView.findViewById(R.id.bill_tv_year);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //根据position获取数据
        DoctorBillDetailVo detailVo = monthList.get(position);
        // The header label is the first four characters of the month string.
        String year = detailVo.getMonth().substring(0,4);
        holder.bill_tv_year.setText(year+"年");
        return convertView;
    }

    class HeaderViewHolder {
        TextView bill_tv_year;
    }

    @Override
    public long getHeaderId(int position) {
        // Every flat position gets a map entry in initData, so any position below getCount unboxes
        // to a year index.
        return headerIds.get(position);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // With no sections every section maps to position 0; otherwise sectionIndex is clamped to
        // the valid range.
        if (mSectionIndices.length == 0) {
            return 0;
        }

        if (sectionIndex >= mSectionIndices.length) {
            sectionIndex = mSectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return mSectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the last section index whatever the position, and -1 when there are no sections.
        return mSectionIndices.length - 1;
    }

}
