/*
 * Turns a raw step count into a corrected count or 0. It uses a second count, steps_std, and, when
 * steps_value is 0, the age. Each branch tests thresholds from highest to lowest. The first match
 * divides the count by a fixed divisor, and input that matches nothing returns 0.
 */
package com.pelrirel.ble.filter;

public class StepsFilter {
    public int steps_cal(int steps_num, int steps_std,int age,int steps_value) {

        int totalSteps = 0;
        if (steps_value != 0) {

            // Because of integer division, steps_num / steps_std > 1 needs steps_num to be at
            // least twice steps_std: 30 / 16 is 1 and fails. A steps_std of 0 throws
            // ArithmeticException once the count threshold passes.
            if (steps_num > 100 && steps_num / steps_std > 1) {
                // 左右晃动 || 睡眠
                totalSteps = (int) (steps_num / 1.2f);
                return totalSteps;
            }

            if (steps_num > 24 && steps_std > 4) return steps_num ;// 手动记步状态

            // Example: steps_num 30 with steps_std 4 fails both tests above and returns 30 / 1.5 =
            // 20.
            if (steps_num > 18 && steps_num / steps_std > 1) {
                // 左右摇晃 || 睡眠
                totalSteps =(int) (steps_num / 1.5f);
                return totalSteps;
            }
        } else {
            if (age <= 22 && age >= 8){
                if (steps_num > 108 && steps_num / steps_std > 1) {//持握的时候，步频最高
                    totalSteps = (int) (steps_num / 1.2f);
                    return totalSteps;
                }


                if (steps_num > 54 && steps_num / steps_std > 1) { //挎包和外兜的时候
                    totalSteps = (int) (steps_num / 1.1f);
                    return totalSteps;
                }

                if (steps_num > 30 && steps_num / steps_std > 1) {   //内兜的时候
                    totalSteps = (int) (steps_num / 1.5f);
                    return totalSteps;
                }
            }else{
                if (steps_num > 108 && steps_num / steps_std > 1) {
                    totalSteps = (int) (steps_num / 1.2f);
                    return totalSteps;
                }

                if (steps_num > 48 && steps_num / steps_std > 1) {
                    totalSteps = (int) (steps_num / 1.1f);
                    return totalSteps;
                }

                // Example with age 30: steps_num 40 with steps_std 10 misses 108 and 48 and
                // returns 40 / 2 = 20.
                if (steps_num > 32 && (steps_num / steps_std) > 1) {
                    totalSteps = steps_num / 2;
                    return totalSteps;
                }
            }

        }
        return 0;
    }
}
