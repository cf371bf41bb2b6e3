/*
 * Each state carries an int code read through getState, and the codes do not follow declaration
 * order.
 */
package com.pelrirel.ble.filter;

public enum WaveState {
/**
 * 波形分析状态
 */
    DropData(1),        //这组数据抛弃
    NotAvaliable(2),
    Pass(0),
    Pass_Two(3),        //双突波形

    ERROR(100);

    int state;

    WaveState(int stateValue){
        state = stateValue;
    }

    public int getState(){
        return state;
    }
}
