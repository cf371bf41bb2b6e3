/*
 * Predicts an armpit temperature from a body reading and an ambient reading, with at least six
 * earlier readings as context. armpitPre stores 0 for out-of-range input. Otherwise it picks a
 * low-range or high-range regression by the larger of the two temperatures. The helpers give a
 * population standard deviation, two trend scores and the two regressions, each rounded to one
 * decimal. The prediction is written into the same returnData object that is returned.
 */
package com.pelrirel.ble.filter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ArmpitFilter {
    /*
     * 参数：
     * 	returnData ：预测胳肢窝体温对象，
     * 	history：历史数据，不少于6组，最近一次历史数据放在最后一个
    */
    public static ArmpitBean armpitPre(ArmpitBean returnData,List<ArmpitBean> history){
        // A null target is returned as is, before history is checked.
        if (returnData == null){
            return returnData;
        }
        if (history == null || history.size()<6){
            throw new IllegalArgumentException( "历史数据不能为空或少于6组");
        }
        //初始化预测温度为0
        double out_Temperature = 0;
        //人体温度、环境温度及两者差值
        double tz = returnData.getTemp_body_original();
        double fc = returnData.getTemp_ambient();
        double ec = tz-fc;
        //参数检测
        if (tz<30||tz>42||ec<-0.2||ec>1.5){
            out_Temperature = 0;
            returnData.setArmpit_pre(out_Temperature);
            return returnData;
        }else{
            //历史人体温度、后半段历史温差
            double [] tzi = new double[history.size()];
            double [] lsdcz = new double[history.size() - history.size()/2];
            double sum_tzi = 0;
            double sum_fci = 0;
            double sum_ec = 0;
            boolean pretyc = true;
            // Index size/2 splits history: with 7 entries, indices 3 to 6 form the second half
            // whose sums and differences are kept, and pretyc stays true only if each of them has
            // a positive armpit_pre.
            for(int i=0 ; i< history.size();i++){
                tzi[i] = history.get(i).getTemp_body_original();
                if (history.get(i).getArmpit_pre()<=0 && i>=history.size()/2){
                    pretyc = false;
                }
                if(i>=history.size()/2) {
                    sum_tzi += history.get(i).getTemp_body_original();
                    sum_fci += history.get(i).getTemp_ambient();
                    lsdcz[i - history.size() / 2] = history.get(i).getTemp_body_original() - history.get(i).getTemp_ambient();
                }
            }
            // Ambient can set ma: tz 34 with fc 34.1 (ec −0.1) gives ma 34.1 and still takes the
            // low-range branch.
            double ma = Math.max(tz, fc);
            if(ma<35.5 && fc < 35){
                // Worked case: ma 34, fc 33, ec 1 gives ratio 1.0303 and about 36.83, returned as
                // 36.8.
                double sd = calculate_temperature(ma , fc , ec);
                //判定第二个参数
                double zh = standardDeviation(tzi);
                if (ma < 33 && ec>=1){
                    sd = sd -.2;
                }else if(ma>=34 && zh>0 && zh<=.1){
                    sd = sd+.2;
                }
                if(pretyc){//有预调
                    ArmpitBean lastData = history.get(history.size()-1);
                    double trend = judgeTrend(ma,ma-lastData.getTemp_body_original(),fc-lastData.getTemp_ambient(),ec);
                    // A falling trend, an estimate at or above the last prediction and a last body
                    // reading at least 0.3 above ma replace the estimate by the last prediction
                    // minus 0.2.
                    if(trend<=-0.2 && ma>=32 && sd>=lastData.getArmpit_pre() && lastData.getTemp_body_original()>=ma+0.3){
                        sd = lastData.getArmpit_pre()-.2;
                    }else if(ma<32 && sd>=lastData.getArmpit_pre() && lastData.getTemp_body_original()>=ma+0.4){
                        // The second half's means: with 6 entries it holds 3 values, with 7 it holds 4.
                        trend = computeTrend(ma,fc,sum_tzi/lsdcz.length,sum_fci/lsdcz.length);
                        if(trend<=-0.5){
                            sd = lastData.getArmpit_pre()-.2;
                        }
                    }
                    // The 36.1 floor applies only when pretyc holds; otherwise the regression
                    // value is kept.
                    if(sd<36.1){
                        sd = 36.1;
                    }
                }
                out_Temperature = sd;
            }else{
                //判定第一个参数
                double gw = calculate_highT(ma ,fc);
                //判定第二个参数
                double zh = standardDeviation(lsdcz);
                //计算lsdcz之和
                for (double num : lsdcz) {
                    sum_ec += num;
                }
                // The mean of lsdcz: a lsdcz sum of 1.2 over 6 entries gives 1.2/3 = 0.4.
                if(ma<37&&sum_ec/lsdcz.length<0.3&&zh<0.2){
                    // Stable, small differences below 37 use a linear form: ma 36 gives 29.5 + 7.2
                    // = 36.7.
                    out_Temperature = 29.5+ma*0.2;
                }else{
                    out_Temperature = gw;
                }
            }
        }
        returnData.setArmpit_pre(out_Temperature);
        return returnData;
    }
    //计算标准差
    public static double standardDeviation(double[] x) {
        int m = x.length;
        double sum = 0;
        for (int i = 0; i < m; i++) {//求和
            sum += x[i];
        }
        double dAve = sum / m;//求平均值
        double dVar = 0;
        for (int i = 0; i < m; i++) {//求方差
            dVar += (x[i] - dAve) * (x[i] - dAve);
        }
        return Math.sqrt(dVar/m);
    }
    //判断温度趋势
    public static double judgeTrend(double tzi,double tzii,double fcii,double ec){
        double y = 3.81741922*tzi/50.0+0.16820031*fcii+0.06948426*tzii-0.03635536*ec-2.57178378;


        // new BigDecimal(double) keeps the exact binary value, so HALF_DOWN only rounds down on
        // exactly representable ties such as 0.25 to 0.2.
        return new BigDecimal(y).setScale(1, RoundingMode.HALF_DOWN).doubleValue();
    }
    //计算温度趋势
    public static double computeTrend(double t,double fc,double herT,double heFc){
        double ft =  t/50.0*112.0752-8.4898*(fc/50.0)-herT/50.0*98.7469-8.4645*(heFc/50.0)-(fc/50.0-heFc/50.0)*1.2671;
        return new BigDecimal(ft).setScale(1, RoundingMode.HALF_DOWN).doubleValue();
    }

    //低温区间预测
    public static double calculate_temperature(double ma,double fc,double ec){
        // From armpitPre, fc is at least 28.5, so ma/fc never divides by zero.
        double pre = 0.06518456*ma-0.015463683*fc+0.008064824*ec+5.45642741*new BigDecimal(ma/fc).setScale(4,RoundingMode.HALF_DOWN).doubleValue()+29.49542345;
        return new BigDecimal(pre).setScale(1, RoundingMode.HALF_DOWN).doubleValue();
    }
    //高温区间预测
    public static double calculate_highT(double ma,double fc){
        // Capped at 40 before rounding; ma 36, fc 35 gives e^3.61892 ≈ 37.30, returned as 37.3.
        double pre = Math.min(Math.pow(Math.E,0.0169*ma+0.0054*fc+2.82152),40);
        return new BigDecimal(pre).setScale(1, RoundingMode.HALF_DOWN).doubleValue();
    }
}
