/*
 * Processes a sampled waveform and decides whether it is usable. waveBenchmark drives the chain:
 * filter_ppg clips outlier slopes, process applies two IIR stages through iirFilter, and medfilt
 * subtracts a running median. A 512-sample window then goes through spectralAnalysis, which is
 * built on kFFT, and a 553-sample window goes through temporalAnalysis and amplitudeAnalysis. The
 * features fill a PPGFeature and pick the WaveState of the returned WaveReturn. When the input is
 * long enough to process, the caller's indata is rewritten in place.
 */
package com.pelrirel.ble.filter;

import java.util.Arrays;

public class Filter {
    /**
     * Difference equation y[n] = b[0]x[n] + Σ over k = 1..deg of (b[k]x[n−k] − a[k]y[n−k]); a[0]
     * is never read, so it acts as 1. out[0] stays 0 because the loop starts at 1, and in must
     * hold at least one sample.
     */
    public double[] iirFilter(double[] in, double[] a, double[] b, int ideg){
        int deg = ideg - 1;
        double[] px = new double[ideg];
        double[] py = new double[ideg];
        Arrays.fill(px,0);
        Arrays.fill(py,0);
        int len = in.length;
        px[0] = in[0];
        double[] out = new double[len];
        Arrays.fill(out,0);
        for (int i = 1; i < in.length; i++) {
            for (int j = 0; j < deg; j++) {
                px[j] = px[j + 1];
            }
            px[deg] = in[i];
            for (int k = 0; k < deg; k++) {
                py[k] = py[k + 1];
            }
            py[deg] = 0;
            // px[q] holds the input deg − q steps back, hence the reversed coefficient index.
            for (int q = 0; q < deg; q++) {
                py[deg] += px[q] * b[deg - q] - py[q] * a[deg - q];
            }
            py[deg] = py[deg] + px[deg] * b[0];
            out[i] = py[deg];
        }
        return out;
    }

    public double mean(double[] p){
        double sum = 0;
        for (double pi : p){
            sum += pi;
        }
        return sum/p.length;
    }
    /**
     * Divisor len − 1 around a given mean: {1, 3} with mean 2 gives sqrt(2) ≈ 1.414, and a single
     * value gives NaN.
     */
    public double std(double[] p,double mean){
        double sum = 0;
        int len = p.length;
        for (int i = 0;i<len;i++){
            sum += Math.pow(p[i] - mean, 2) / (len - 1);
        }
        return Math.pow(sum, 0.5);
    }

    /**
     * Scales the first filter's output so it matches sig at the middle sample n/2, subtracts that
     * from sig and runs the second filter on the remainder. For example, sig[n/2] = 2 and
     * airls[n/2] = 4 give x = 0.5, so half the first output is removed.
     */
    public double[] process(double[] sig,double[] a1,double[] b1,int ideg1,double[] a2,double[] b2,int ideg2){
        int n = sig.length;
        double[] airls = iirFilter(sig, a1, b1, ideg1);
        double airlsmax = airls[n/2];
        double sigmax = sig[n/2];
        double[] airlm1 = new double[n];
        double x = sigmax/airlsmax;
        for (int ii = 0; ii < n; ii ++){
            airlm1[ii] = sig[ii] - (airls[ii]*x);
        }
        double[] PPGf = iirFilter(airlm1, a2, b2, ideg2);
        return PPGf;
    }


    public FFTReturn kFFT(double[] R,double[] I, int n, int m)
    {
        int Rl = R.length;
        int Il = I.length;
        double[] R2 = new double[Rl];
        double[] I2 = new double[Il];
        Arrays.fill(R2,0);
        Arrays.fill(I2,0);
        int i, j, k;
        int lh;						//lh 代表0.5N;
        int le, le2, j2;
        double sR0, sI0, sA1, sA2, sA3;	//用sR0,sI0,sA1,sA2,sA3表示方程式中的数值，因重复出现。
        //倒位序输出离散序列

        for (i = 0; i <= n - 1; i++
        )
        {
            int i1 = i, it1 = 0;	//it1 存放倒位序后的下标

            // Reverses the low m bits: with m 3, index 1 (001) reads from 4 (100) and 3 (011) from
            // 6 (110).
            for (k = 0; k <= m - 1; k++
            )
            {
                j = i1 / 2;
                it1 = it1 * 2 + (i1 - j * 2);
                i1 = j;
            }
            R2[i] = R[it1];
            I2[i] = I[it1];
        }

        sR0 = 1.0;
        sI0 = 0.0;
        sA3 = 6.283185306 / (n * 1.0);		//公式的常数部分
        sA1 = Math.cos(sA3);
        sA2 = -Math.sin(sA3);// 计算旋转因子,利用旋转因子的递规性
        R[0] = sR0;
        I[0] = sI0;
        R[1] = sA1;
        I[1] = sA2;


        // Each W^i = W^(i−1)·W uses three products: real R·A1 − I·A2, imaginary (R+I)(A1+A2) −
        // R·A1 − I·A2.
        for (i = 2; i <= n - 1; i++
        )
        {
            sR0 = R[i - 1] * sA1;
            sI0 = I[i - 1] * sA2;
            sA3 = (R[i - 1] + I[i - 1]) * (sA1 + sA2);
            R[i] = sR0 - sI0;
            I[i] = sA3 - sR0 - sI0;
        }

        //蝶形改进算法，第一级蝶形处理
        for (i = 0; i <= n - 2; i = i + 2
        )
        {
            sR0 = R2[i];
            sI0 = I2[i];
            R2[i] = R2[i + 1] + sR0;//信号流图第一级
            I2[i] = I2[i + 1] + sI0;
            R2[i + 1] = sR0 - R2[i + 1];
            I2[i + 1] = sI0 - I2[i + 1];
        }

        //第二级开始
        lh = n / 2;
        le = 2;
        // For the other m − 1 stages, lh halves while le doubles, keeping lh·le = n. Each of the
        // lh groups of le points combines its halves with W^(lh·j2) in the same three-product
        // form.
        for (k = m - 2; k >= 0; k--
        )
        {
            lh = lh / 2;
            le = le * 2;
            le2 = le / 2;
            for (j = 0; j <= (lh - 1) * le; j = j + le
            )   //蝶形之间    求不同的W^(lh*j)
            {
                for (j2 = 0; j2 <= le2 - 1; j2++
                )       //第L级的蝶形之间的运算
                {
                    i = j2 + j;                //i:蝴蝶之间存放数据地址
                    int i3 = i + le2;
                    sA3 = R[lh * j2];
                    sA2 = sA3 * R2[i3];
                    sA3 = sA3 + I[lh * j2];
                    sA1 = I[lh * j2];
                    sA3 = sA3 * (R2[i3] + I2[i3]); //sA3=(a+b)(c+d)
                    sR0 = sA2 - sA1 * I2[i3];  //(W*M)real
                    sI0 = sA3 - sA2 - sA1 * I2[i3]; //(W*M)image
                    R2[i3] = R2[i] - sR0;

                    I2[i3] = I2[i] - sI0;
                    R2[i] = R2[i] + sR0;
                    I2[i] = I2[i] + sI0;
                }
            }
        }

        for (i = 0; i <= n - 1; i++
        )
        {
            R[i] = Math.sqrt(R2[i] * R2[i] + I2[i] * I2[i]);

        }

        FFTReturn fftReturn = new FFTReturn(R2,I2);
        return fftReturn;
    }

    /**
     * Splits differences into blocks of fs/10 and scores each block's largest absolute difference
     * against the mean and sample std of all block maxima. A score above 3 replaces that
     * difference with the mean, keeping its sign. The signal is then rebuilt by summing from its
     * first sample. Passes repeat until none scores above 3, or for at most 100 passes. fs below
     * 10 makes winbs 0 and throws ArithmeticException.
     */
    public double[] filter_ppg(double[] insignal,int N,int fs){
        int winbs = fs/10;

        // N 650 with fs 50 gives winbs 5 and 648/5 + 1 = 130 blocks over 649 differences, the last
        // holding 4.
        int FVvvvlen = (N - 2)/winbs + 1;
        double[] fvvvs = new double[N-1];
        double[] abs_fvvv = new double[N-1];
        double[] all_maxvalss = new double[FVvvvlen];
        double[] zses = new double[FVvvvlen];
        int[] all_maxposs = new int[FVvvvlen];

        double[] signals = insignal;
        int ccount = 0;
        boolean flags = true;
        while (ccount < 100 && flags){
            for (int ii = 0; ii < N-1; ii++){
                fvvvs[ii] = signals[ii + 1] - signals[ii];
                abs_fvvv[ii] = Math.abs(fvvvs[ii]);
            }

            int counter = 0;
            for (int i = 0; i < N - 1; i += winbs){
                int index = Math.min(winbs + i, N - 1);
                double[] subss = new double[index - i];
                int maxpos = 0;
                double maxval = 0;

                for (int j = i; j < index ;j++){
                    subss[j - i] = abs_fvvv[j];
                    if (subss[j - i] > maxval){
                        maxval = subss[j - i];
                        maxpos = j;
                    }
                }

                all_maxvalss[counter] = maxval;
                all_maxposs[counter] = maxpos;
                counter++;
            }

            double meanno = mean(all_maxvalss);
            double std1 = std(all_maxvalss,meanno);

            int ddnum = 0;
            for (int i = 0; i < FVvvvlen; i++){
                zses[i] = Math.abs((all_maxvalss[i] - meanno)/(std1 + 0.00000000001));

                if (zses[i] > 3){
                    ddnum = ddnum + 1;
                    int maxpos = all_maxposs[i];

                    fvvvs[maxpos] = (fvvvs[maxpos]/abs_fvvv[maxpos])*meanno;
                }
            }

            for (int j = 1; j < N; j++){
                signals[j] = signals[j - 1] + fvvvs[j - 1];
            }

            flags = ddnum > 0;
            ccount = ccount + 1;
        }
        return signals;
    }

    /**
     * m is fixed at 9, so N must be 512. With rate 25, the band bounds are 5 and 35, so bins 6 to
     * 34 are searched. Returns the peak bin's i/256·25·60 and that peak over the largest magnitude
     * in bins 0–255; bin 20 gives 117.1875.
     */
    public double[] spectralAnalysis(double[] signals,int N){
        double[] Ydecs = new double[N];
        double[] Ydecsss = new double[N];
        Arrays.fill(Ydecsss,0);
        Arrays.fill(Ydecs,0);

        FFTReturn fftReturn = kFFT(signals, Ydecsss,N, 9);
        Ydecsss = fftReturn.getFi();
        double[] Ydecss1 = fftReturn.getFr();

        for (int i = 0; i < N; i++){
            Ydecs[i] = Math.pow(Ydecss1[i]*Ydecss1[i] + Ydecsss[i]*Ydecsss[i], 0.5);
        }

        double fs = 25;

        int fband1 = (int)((0.5/fs*(N/2)));
        int fband2 = (int)((3.4/fs*(N/2))) + 1;
        double power_total = 0;
        double pwr_in_fband = 0;
        double Max_pwr_fbands = 0;
        double max_power_freq = 0;

        double[] Ydec_sucs = new double[N/2];

        for (int i = 0; i < N/2; i++){
            Ydec_sucs[i] = Ydecs[i];
            if (Ydec_sucs[i] > power_total){
                power_total = Ydec_sucs[i];
            }

            if (i>fband1 && i< fband2){
                if (Ydec_sucs[i] > pwr_in_fband){
                    pwr_in_fband = Ydec_sucs[i];
                    max_power_freq = i/(double)(N/2)*fs;
                }
            }

            // Only the value after the last bin is returned; an all-zero spectrum leaves it NaN.
            Max_pwr_fbands = pwr_in_fband/power_total;
        }

        return new double[]{max_power_freq*60.0, Max_pwr_fbands};
    }

    /**
     * Uses 100-sample windows in steps of 50 and returns two ratios: largest over smallest window
     * std, and whole range over mean window range. For 553 samples, 10 windows start at 0, 50, …,
     * 450. The 1e-10 terms keep flat data from dividing by zero.
     */
    public TemporalResult temporalAnalysis(double[] data,int dataLen){
        int winLen = 100;
        int step = 50;

        int winnum = (dataLen - winLen)/step + 1;
        double[] STD = new double[winnum];
        int idx = 0;
        for (int i2 = 0; i2 < dataLen - winLen; i2 = i2 + step){
            double meanoo = 0;
            double[] window = new double[winLen];
            for (int i2num = 0; i2num < winLen; i2num++){
                window[i2num] = data[i2num + i2];
            }

            meanoo = mean(window);
            STD[idx] = std(window,meanoo);
            idx = idx + 1;
        }

        double max = STD[0];
        double min = STD[0];
        for (int sdnum = 0; sdnum < winnum; sdnum++){
            if (max < STD[sdnum]){
                max = STD[sdnum];
            }
            if (min > STD[sdnum]){
                min = STD[sdnum];
            }
        }

        double ratio = max/(min + 0.0000000001);

        double[] ranges = new double[winnum];
        int idx1 = 0;
        for (int ii = 0; ii < dataLen - winLen; ii += step){
            double[] windowsig = new double[winLen];
            double maxwin = data[ii];
            double minwin = data[ii];
            for (int ii1 = 0; ii1 < winLen; ii1++){
                windowsig[ii1] = data[ii + ii1];
                if (maxwin < windowsig[ii1]){
                    maxwin = windowsig[ii1];
                }
                if (minwin > windowsig[ii1]){
                    minwin = windowsig[ii1];
                }
            }
            ranges[idx1] = maxwin - minwin;
            idx1 = idx1 + 1;
        }

        double maxw = data[0];
        double minw = data[0];
        for (int ii2 = 0; ii2 < dataLen; ii2++){
            if (maxw < data[ii2]){
                maxw = data[ii2];
            }

            if (minw > data[ii2]){
                minw = data[ii2];
            }
        }

        double maxminratio = (maxw - minw)/(mean(ranges) + 0.0000000001);
        return new TemporalResult(ratio,maxminratio);
    }

    /**
     * Subtracts a K-point running median from each sample and writes the result back into
     * insignal. K 101 gives M 50 and the median at sorted index 50. Near both ends, missing
     * neighbours stay zero and take part in the sort.
     */
    public double[] medfilt(double[] insignal,int K){
        int N = insignal.length;
        int P = K - 1;
        int M = P/2;//median filtering

        double[] subsubs = new double[K];
        double[] signals = new double[N];
        for (int ii = 0; ii < N; ii++){
            Arrays.fill(subsubs,0);

            if (ii < M){
                for (int j = M-ii; j < subsubs.length; j++){
                    subsubs[j] = insignal[j-M+ii];
                }
            }else if (N-ii < M){
                for (int j = 0; j < M+N-ii; j++){
                    subsubs[j] = insignal[j+ii-M];
                }
            }else {
                for (int j = 0; j < subsubs.length; j++){
                    subsubs[j] = insignal[Math.min(j+ii-M,N-1)];
                }
            }

            Arrays.sort(subsubs);

            signals[ii] = insignal[ii] - subsubs[M];
        }

        for (int iii = 0; iii < insignal.length; iii++){
            insignal[iii] = signals[iii];
        }

        return insignal;
    }


    /**
     * Only full blocks of 2·winL count, so data shorter than one block gives 0; winL 0 throws
     * ArithmeticException.
     */
    public double amplitudeAnalysis(double[] data,int winL){
        int N = data.length;
        int step = 2*winL;
        int winamp = N/step;
        double winampmax = 0;
        // For 553 samples and winL 50, step is 100, winamp is 5, and samples 0 to 499 are scanned.
        for (int no = 0; no < winamp; no++){
            int m = no*step;
            double maxwin = data[m];
            double minwin = data[m];
            for (int mm = m; mm < Math.min((no+1)*step,N); mm++){
                if (data[mm] > maxwin){
                    maxwin = data[mm];
                }

                if (data[mm] < minwin){
                    minwin = data[mm];
                }
            }

            double lmm = maxwin - minwin;
            if (lmm > winampmax){
                winampmax = lmm;
            }
        }

        return winampmax;
    }
    public WaveReturn waveBenchmark(double[] indata,int len,int fs){

        //数据预处理
        //1.数据长度低于650，直接返回丢弃数据
        WaveReturn waveReturn = new WaveReturn();
        if (len < 650){
            waveReturn.setOutputData(indata);
            waveReturn.setState(WaveState.DropData);
            return waveReturn;
        }

        //2.运动窄带干扰去除（PPG1=fiter_ppg(indata)）
        double[] PPG1 = filter_ppg(indata,len,fs);

        //3.IIR滤波（PPG2=process(PPG1)）
        double[] a1 = {3.8505331e-08, 1.54021325e-07, 2.31031987e-07, 1.54021325e-07, 3.8505331e-08};
        double[] b1 = {1.0, -3.92611679891017, 5.781067529907824, -3.783726495843215, 0.92877638093086};
        int ideg1 = a1.length;

        double[] a2 = {0.000283144330561,0.000000000000000,-0.001132577322246,0.000000000000000,0.001698865983369,
        0.000000000000000,-0.001132577322246,0.000000000000000,0.000283144330561};
        double[] b2 = {1.000000000000000,-7.226264256951642,22.899862807420273,-41.572027461365050,47.291655327610120
        ,-34.523722343264820,15.795140277304801,-4.140924045205034,0.476279701155239};
        int ideg2 = a2.length;

        // b1 and b2 begin with 1.0 and go into process's feedback slots, while a1 and a2 feed
        // iirFilter's b.
        double[] PPG2 = process(PPG1, b1, a1,ideg1, b2, a2,ideg2);

        //4.去除首尾与中间斜率突出的信号，此处为中值滤波器（PPG3=medfilt(PPG2,101)）
        double[] PPG3 = medfilt(PPG2,101);

        //5.频域波形分析
        int fftLen = 512;
        double[] fftData = new double[fftLen];
        for (int i = 0; i < fftLen; i++){
            // Both feature windows end 50 samples before len, clear of medfilt's zero-padded right
            // edge. They start at len − 562 and len − 603, both nonnegative once len ≥ 650.
            fftData[i] = PPG3[len - fftLen - 50 + i];
        }

        double[] fftResult512 = spectralAnalysis(fftData,fftLen);
        //6.时域相关统计特征
        int tempLen = 553;
        double[] tempData = new double[tempLen];
        for (int i = 0; i < tempLen; i++){
            tempData[i] = PPG3[len - tempLen - 50 + i];
        }
        TemporalResult temporalResult = temporalAnalysis(tempData,tempLen);
        //7.时域包络特征
        double ampwinMax = amplitudeAnalysis(tempData,50);

        //频带内峰值功率占比
        double meanrate = (!Double.isInfinite(fftResult512[1]) && !Double.isNaN(fftResult512[1]))
                ?
                fftResult512[1] : 0;

        PPGFeature pRet = new PPGFeature();
        pRet.setEstimateHr(fftResult512[0]);
        pRet.setFreq(meanrate);
        pRet.setTimeFeature(temporalResult);
        pRet.setWaveMax(ampwinMax);
        waveReturn.setFeature(pRet);

        // The two accepting states differ only in the std-ratio limit: 3.0 gives Pass_Two, 3.4
        // NotAvaliable.
        if (meanrate >= 0.6 && temporalResult.getStdDiff() <= 2.3 && temporalResult.getRangeDiff() <= 2.5 &&
        ampwinMax >= 0.12){
            //可用
            waveReturn.setState(WaveState.Pass);
            waveReturn.setOutputData(PPG3);
        } else if (meanrate >= 0.6 && temporalResult.getStdDiff() <= 3.3 && temporalResult.getRangeDiff() <= 2.5 &&
                ampwinMax >= 0.12){
            //半丢数据
            waveReturn.setState(WaveState.Pass_Two);
            waveReturn.setOutputData(PPG3);
        } else {
            //丢弃
            waveReturn.setState(WaveState.NotAvaliable);
            waveReturn.setOutputData(PPG3);
        }

        return waveReturn;

    }

    /**
     * Feeds zero signals with a unit sample at index 100 for lengths 600 to 750 at rate 50;
     * lengths below 650 take the DropData path.
     */
    public static void main(String[] args) {
        int c = 0;
        for (int i = 600; i <= 750; i++){
            double[] indata =  new double[i];
            indata[100] = 1;
            Filter f = new Filter();
            WaveReturn waveReturn = f.waveBenchmark(indata,i,50);
            System.out.println(c++);
        }
    }


}
