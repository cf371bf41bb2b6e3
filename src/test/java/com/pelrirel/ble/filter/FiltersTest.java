package com.pelrirel.ble.filter;

import static org.junit.Assert.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FiltersTest {

    /** L1: short data is dropped; longer data gets a state judged on its computed features. */
    @Test
    public void waveBenchmarkStates() {
        double[] spike = new double[649];
        spike[100] = 1;
        WaveReturn dropped = new Filter().waveBenchmark(spike, 649, 50);
        assertEquals(WaveState.DropData, dropped.getState());
        assertSame(spike, dropped.getOutputData());
        assertNull(dropped.getFeature());

        double[] sine = new double[650], louder = new double[650];
        for (int i = 0; i < 650; i++) {
            sine[i] = 1000 * Math.sin(2 * Math.PI * i / 25.0);
            louder[i] = (i < 400 ? 1 : 3) * sine[i];   // the amplitude triples partway
        }
        spike = Arrays.copyOf(spike, 650);
        WaveReturn flat = new Filter().waveBenchmark(spike, 650, 50);
        assertEquals(WaveState.NotAvaliable, flat.getState());
        assertTrue(flat.getFeature().getWaveMax() < 0.12);

        WaveReturn pass = new Filter().waveBenchmark(sine, 650, 25);
        assertEquals(WaveState.Pass, pass.getState());
        PPGFeature f = pass.getFeature();
        assertTrue(f.getFreq() >= 0.6 && f.getWaveMax() >= 0.12 && f.getEstimateHr() > 0);
        assertTrue(f.getTimeFeature().getStdDiff() <= 2.3);
        assertEquals(650, pass.getOutputData().length);

        WaveReturn two = new Filter().waveBenchmark(louder, 650, 25);
        assertEquals(WaveState.Pass_Two, two.getState());
        double std = two.getFeature().getTimeFeature().getStdDiff();
        assertTrue(std > 2.3 && std <= 3.3);
    }

    /** The low-pass stage that waveBenchmark runs first settles on a steady level. */
    @Test
    public void iirFilterSettlesOnSteadyInput() {
        double[] den = {1.0, -3.92611679891017, 5.781067529907824, -3.783726495843215, 0.92877638093086};
        double[] num = {3.8505331e-08, 1.54021325e-07, 2.31031987e-07, 1.54021325e-07, 3.8505331e-08};
        double[] steady = new double[1000];
        Arrays.fill(steady, 1);
        assertEquals(1, new Filter().iirFilter(steady, den, num, 5)[999], 1e-3);
    }

    /** filter_ppg leaves a clean sine as it is, whether or not the last window is full. */
    @Test
    public void filterPpgKeepsACleanSine() {
        for (int n : new int[]{650, 651}) {
            double[] sine = new double[n];
            for (int i = 0; i < n; i++) {
                sine[i] = Math.sin(2 * Math.PI * i / 25.0);
            }
            assertArrayEquals(sine.clone(), new Filter().filter_ppg(sine, n, 50), 1e-9);
        }
    }

    private static List<ArmpitBean> history(int n, double body, double ambient, double pre) {
        List<ArmpitBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new ArmpitBean().setTemp_body_original(body).setTemp_ambient(ambient).setArmpit_pre(pre));
        }
        return list;
    }

    private static double armpit(double body, double ambient, List<ArmpitBean> history) {
        return ArmpitFilter.armpitPre(new ArmpitBean().setTemp_body_original(body).setTemp_ambient(ambient),
                history).getArmpit_pre();
    }

    /** L2: the armpit prediction refuses short histories, answers 0 out of range, predicts otherwise. */
    @Test
    public void armpitPrediction() {
        try {
            armpit(36, 35.5, history(5, 36, 35.5, 0));
            fail();
        } catch (IllegalArgumentException expected) {
        }
        List<ArmpitBean> plain = history(6, 34, 33.5, 0);
        assertEquals(0, armpit(42.5, 42, plain), 0);   // body above 42
        assertEquals(0, armpit(29, 28.5, plain), 0);   // body below 30
        assertEquals(0, armpit(34, 34.5, plain), 0);   // ambient above body by more than 0.2
        assertEquals(0, armpit(34, 32, plain), 0);     // difference above 1.5
        // Low range: the fitted model.
        assertEquals(36.7, armpit(34, 33.5, plain), 1e-9);
        // Low range with pre-adjusted history and a falling trend: last prediction - 0.2, floored.
        assertEquals(36.1, armpit(34, 33.5, history(6, 34.5, 35, 36.2)), 1e-9);
        // Below 32 the second half's means (here of four) give a trend above -0.5: the model stands.
        List<ArmpitBean> eight = history(7, 30, 25, 36.2);
        eight.addAll(history(1, 31.5, 25, 36.2));
        assertEquals(36.6, armpit(31, 30.5, eight), 1e-9);
        // High range, steady small differences: 29.5 + 0.2 * max, also with an odd count.
        assertEquals(36.86, armpit(36.8, 36.6, history(6, 36.8, 36.6, 0)), 1e-9);
        assertEquals(36.86, armpit(36.8, 36.6, history(7, 36.8, 36.6, 0)), 1e-9);
        // A mean difference of 0.8 is not small: the exponential model.
        assertEquals(38.0, armpit(36.8, 36, history(6, 36.8, 36, 0)), 1e-9);
        // High range otherwise: the exponential model.
        assertEquals(38.6, armpit(37.5, 36.5, history(6, 37.5, 36.5, 0)), 1e-9);
    }

    /** L2: step tiers for a set steps_value and for both age bands (8 to 22, others). */
    @Test
    public void stepTiers() {
        StepsFilter s = new StepsFilter();
        assertEquals(108, s.steps_cal(130, 50, 30, 1));
        assertEquals(50, s.steps_cal(50, 30, 30, 1));
        assertEquals(13, s.steps_cal(20, 5, 30, 1));
        assertEquals(0, s.steps_cal(10, 1, 30, 1));

        assertEquals(108, s.steps_cal(130, 50, 8, 0));
        assertEquals(54, s.steps_cal(60, 20, 22, 0));
        assertEquals(33, s.steps_cal(50, 10, 22, 0));
        assertEquals(0, s.steps_cal(30, 10, 10, 0));

        assertEquals(108, s.steps_cal(130, 50, 23, 0));
        assertEquals(45, s.steps_cal(50, 10, 7, 0));
        assertEquals(20, s.steps_cal(40, 10, 23, 0));
        assertEquals(0, s.steps_cal(32, 10, 23, 0));
    }

    /** L2: the wear check reads a non-empty list and skips an empty or missing one. */
    @Test
    public void wearCheckReadsListsAndSkipsEmpty() {
        WearFilter.check(Collections.emptyList(), null, new WearCheckBean(), 0, 0, 0);
        WearFilter.check(null, null, new WearCheckBean(), 0, 0, 0);
        try {
            WearFilter.check(Arrays.asList(36, null), null, new WearCheckBean(), 0, 0, 0);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
