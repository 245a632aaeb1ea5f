/*
 * Shows a doctor's account summary. On every resume it posts the user id from the launching intent
 * to two endpoints. One returns bill totals for the current period, the previous period and all
 * time; the other returns scan, make and pay order counts. The bill response is parsed into sumVo,
 * which fills the income, service fee, pre-tax and count views. It is also kept so clicks can pass
 * its dates and amounts to MyAccountInfoActivity, or its doctor id to MyAccountBillActivity. The
 * two requests run independently, so either group of views may update first.
 */
package com.branobex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.doctor.R;
import com.branobex.utils.Arith;
import com.branobex.utils.Base2Activity;
import com.branobex.utils.ToastUtil;
import com.branobex.view.AutoAjustSizeTextView;
import com.branobex.vo.DoctorBillSumVo;
import com.branobex.vo.DoctorScaneVo;
import com.branobex.volle.VolleyHttpClient;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyAccountActivity extends Base2Activity implements View.OnClickListener {

    private LinearLayout title_linear_back;//返回
    private AutoAjustSizeTextView account_tv_scan, account_tv_make;//扫码，制作
    private TextView account_tv_pay;//下单
    private TextView account_tv_income,//当前的应收
            account_tv_dateInfo,//日期信息
            account_tv_farm, //本期
            account_tv_allFarm, //汇总
            account_tv_lastFarm;//上期
    private TextView account_tv_allNom, account_tv_thisNom, account_tv_lastNom; //汇总数量，本期数量，上期的数量
    private AutoAjustSizeTextView account_tv_thisInc, account_tv_allInc, account_tv_lastInc, //本期收入，汇总收入，上期收入，
            account_tv_thisRev, account_tv_allRev, account_tv_lastRev;//本期服务费，汇总服务费，上期服务费

    /**
     * User id read from the launching intent's "id" extra and sent as userId by both requests; it
     * is null if the extra was absent.
     */
    private String mId;
    /**
     * Last parsed bill summary. It is null until mGetPriceInfo first succeeds, is replaced on each
     * later success, and is read by onClick.
     */
    private DoctorBillSumVo sumVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        mId = getIntent().getStringExtra("id");
        initViews();
    }

    private void initViews() {
        title_linear_back = (LinearLayout) findViewById(R.id.title_linear_back);
        title_linear_back.setOnClickListener(this);
        account_tv_income = (TextView) findViewById(R.id.account_tv_income);//账户余额
        account_tv_dateInfo = (TextView) findViewById(R.id.account_tv_dateInfo);//日期信息

        //本期
        account_tv_farm = (TextView) findViewById(R.id.account_tv_farm);//本期总价
        account_tv_thisInc = (AutoAjustSizeTextView) findViewById(R.id.account_tv_thisInc);//本期收入
        account_tv_thisRev = (AutoAjustSizeTextView) findViewById(R.id.account_tv_thisRev);//本期服务费
        account_tv_thisNom = (TextView) findViewById(R.id.account_tv_thisNom);//本期单数

        //上期
        account_tv_lastFarm = (TextView) findViewById(R.id.account_tv_lastFarm);//上期总价
        account_tv_lastInc = (AutoAjustSizeTextView) findViewById(R.id.account_tv_lastInc);//上期收入
        account_tv_lastRev = (AutoAjustSizeTextView) findViewById(R.id.account_tv_lastRev);//上期服务费
        account_tv_lastNom = (TextView) findViewById(R.id.account_tv_lastNom);//上期单数

        //汇总
        account_tv_allFarm = (TextView) findViewById(R.id.account_tv_allFarm);//汇总总价
        account_tv_allInc = (AutoAjustSizeTextView) findViewById(R.id.account_tv_allInc);//汇总收入
        account_tv_allRev = (AutoAjustSizeTextView) findViewById(R.id.account_tv_allRev);//汇总服务费
        account_tv_allNom = (TextView) findViewById(R.id.account_tv_allNom);//汇总单数

        //订单数量
        account_tv_scan = (AutoAjustSizeTextView) findViewById(R.id.account_tv_scan);
        account_tv_make = (AutoAjustSizeTextView) findViewById(R.id.account_tv_make);
        account_tv_pay = (TextView) findViewById(R.id.account_tv_pay);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The requests are issued here rather than in onCreate so the figures refresh each time
        // the screen returns to the foreground, for example after coming back from a detail
        // screen.
        mGetPriceInfo();
        getScaneOrderCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_linear_back:
                finish();
                break;
            default:
                // Every click id other than back needs the summary, so the null guard runs before
                // the inner switch matches any id; until the first response arrives, these clicks
                // only show a retry toast.
                if (sumVo == null) {
                    ToastUtil.showSortToast(this, "请稍后重试");
                    return;
                }
                String doctorId = sumVo.getDoctorId();
                String startDate = sumVo.getStartDate();
                String endDate = sumVo.getEndDate();
                // Amounts are unwrapped to double because they travel as double extras, and
                // MyAccountInfoActivity reads them back with a default of 0.
                double amount = sumVo.getAmount().doubleValue();
                double taxAmount = sumVo.getTaxAmount().doubleValue();

                String lastStartDate = sumVo.getLastStartDate();
                String lastEndDate = sumVo.getLastEndDate();
                double lastAmount = sumVo.getLastAmount().doubleValue();
                double lastTaxAmount = sumVo.getLastTaxAmount().doubleValue();

                switch (v.getId()) {
                    // The current period sends startDate, endDate, amount and taxAmount. The
                    // previous-period case below uses the same extra keys with the last* values,
                    // so the detail screen needs no flag to tell the two apart.
                    case R.id.account_linear_this:
                        startActivity(new Intent(this, MyAccountInfoActivity.class).putExtra("doctorId", doctorId)
                                .putExtra("startDate", startDate).putExtra("endDate", endDate).putExtra("amount", amount).putExtra("taxAmount", taxAmount));
                        break;
                    case R.id.account_linear_last:
                        startActivity(new Intent(this, MyAccountInfoActivity.class).putExtra("doctorId", doctorId)
                                .putExtra("startDate", lastStartDate).putExtra("endDate", lastEndDate).putExtra("amount", lastAmount).putExtra("taxAmount", lastTaxAmount));
                        break;
                    // The all-time row and account_tv_info both open the history list with only
                    // the doctor id.
                    case R.id.account_linear_all:
                        startActivity(new Intent(this, MyAccountBillActivity.class).putExtra("doctorId", doctorId));
                        break;
                    case R.id.account_tv_info:
                        startActivity(new Intent(this, MyAccountBillActivity.class).putExtra("doctorId", doctorId));
                        break;
                }
                break;
        }
    }

    /**
     * Posts userId, parses the body into DoctorBillSumVo, stores it in sumVo and fills three
     * columns: this period, last period and all time. Each column shows net income as Arith.sub of
     * amount and tax amount, the tax amount as service fee, the order count and the pre-tax
     * amount. For amount 100.0 and tax 5.0, the fee reads "¥ 5.0" and pre-tax reads "税前: ¥ 100.0".
     * Failures are only logged, so the views keep their earlier text.
     */
    private void mGetPriceInfo() {
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorbill/doctorBillSum.ap";
        Map<String, String> params = new HashMap<>();
        params.put("userId", mId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                //获取数据成功
                sumVo = JSONObject.parseObject(res, DoctorBillSumVo.class);
                //获取金额， 设置金额
                account_tv_income.setText("¥ " + Arith.sub(sumVo.getAmount().doubleValue(), sumVo.getTaxAmount().doubleValue()));

                //日期
                Calendar calendar = Calendar.getInstance();
                // The settlement date is the 10th of the next month. Calendar.MONTH is zero-based,
                // so adding 2 gives the following month in one-based form.
                calendar.setTime(new Date());
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                month = month + 2;
                // Wraps past December. In December MONTH is 11, and 11 + 2 = 13 becomes January 10
                // of the next year; in November, 10 + 2 = 12 gives December within the same year.
                if (month >= 13) {
                    month = 1;
                    year = year + 1;
                }
                String settleDate = year + "年" + month + "月10日";

                // The period range shows the server's startDate and endDate strings as given; only
                // the settlement date is computed on the device.
                account_tv_dateInfo.setText("本期:" + sumVo.getStartDate() + "至" + sumVo.getEndDate() + ",结算日:"+settleDate);
                account_tv_thisInc.setText("¥ " + Arith.sub(sumVo.getAmount().doubleValue(), sumVo.getTaxAmount().doubleValue()));
                account_tv_thisRev.setText("¥ " + sumVo.getTaxAmount().doubleValue());
                // The count is appended to an empty string so setText gets a CharSequence; the int
                // overload would treat the number as a resource id.
                account_tv_thisNom.setText(sumVo.getOrderCount() + "");
                account_tv_farm.setText("税前: ¥ " + sumVo.getAmount().doubleValue());

                account_tv_lastInc.setText("¥ " + Arith.sub(sumVo.getLastAmount().doubleValue(), sumVo.getLastTaxAmount().doubleValue()));
                account_tv_lastRev.setText("¥ " + sumVo.getLastTaxAmount().doubleValue());
                account_tv_lastNom.setText(sumVo.getLastOrderCount() + "");
                account_tv_lastFarm.setText("税前: ¥ " + sumVo.getLastAmount().doubleValue());

                account_tv_allInc.setText("¥ " + Arith.sub(sumVo.getSumAmount().doubleValue(), sumVo.getSumTaxAmout().doubleValue()));
                account_tv_allRev.setText("¥ " + sumVo.getSumTaxAmout().doubleValue());
                account_tv_allNom.setText(sumVo.getSumOrderCount() + "");
                account_tv_allFarm.setText("税前: ¥ " + sumVo.getSumAmount().doubleValue());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //获取数据失败
                Log.e("MyAccountActivity", "-->" + error.getMessage());
            }
        });
    }

    /**
     * Posts userId and fills the scan, make and pay views, each as this month's count over the
     * running total. For example, 3 scans this month out of 20 overall shows "3/20". Errors are
     * only logged and the views keep their previous text.
     */
    private void getScaneOrderCount() {
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/doctorScane/getScaneOrderCount";
        Map<String, String> params = new HashMap<>();
        params.put("userId", mId);
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                DoctorScaneVo scaneVo = JSONObject.parseObject(res, DoctorScaneVo.class);
                int monthScaneCount = scaneVo.getMonthScaneCount();
                int sumScaneCount = scaneVo.getSumScaneCount();
                int monthClickOrderCount = scaneVo.getMonthClickOrderCount();
                int sumClickOrderCount = scaneVo.getSumClickOrderCount();
                int monthPayOrderCount = scaneVo.getMonthPayOrderCount();
                int sumPayOrderCount = scaneVo.getSumPayOrderCount();
                account_tv_scan.setText(monthScaneCount + "/" + sumScaneCount);
                account_tv_make.setText(monthClickOrderCount + "/" + sumClickOrderCount);
                account_tv_pay.setText(monthPayOrderCount + "/" + sumPayOrderCount);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MyAccountActivity", "-->" + error.getMessage());
            }
        });
    }
}
