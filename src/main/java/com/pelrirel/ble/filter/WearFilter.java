package com.pelrirel.ble.filter;

import java.util.List;

public class WearFilter {

    /**
     *
     * @param face_temp  平面温度
     * @param camera_temp 环境温度
     * @param wearCheckBean  腋下脱底检测的数据结构
     * @param wear_threshold  床垫单独检测是否在床上的阈值
     * @param bed_up_thres  床垫看，加速度计是否在上面
     * @param temper_thres  湿度的差值，判断是出枕入枕的时间
     */
    public static void check(List<Integer> face_temp, List<Integer> camera_temp, WearCheckBean wearCheckBean,
                             int wear_threshold, int bed_up_thres, int temper_thres) {
        // Null or empty lists are skipped, so nothing is computed for them.
        if (face_temp != null && face_temp.size() > 0) {
            // The deviation helper takes a double array.
            double[] face_temp_arr = new double[face_temp.size()];
            for (int index = 0; index < face_temp.size(); index++) {
                // Unboxing throws NullPointerException if the list holds a null element.
                int value = face_temp.get(index);
                face_temp_arr[index] = value;
            }
            double std = ArmpitFilter.standardDeviation(face_temp_arr);
        }
    }
}
