// Stand-in for the armband vendor's SDK: what the armband API reports. The last parameter is the
// API object the report is for.
package com.onecoder.fitblekit.API.ArmBand;

import com.onecoder.fitblekit.API.Base.FBKApiBsaeMethod;
import com.onecoder.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

public interface FBKApiArmBandCallBack {
    void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBsaeMethod apiMethod);

    void bleConnectError(String error, FBKApiBsaeMethod apiMethod);

    void deviceMacAddress(Object macAddress, FBKApiArmBand apiArmBand);

    void batteryPower(int power, FBKApiBsaeMethod apiMethod);

    void realTimeStepFrequency(Object stepFrequency, FBKApiArmBand apiArmBand);

    void realTimeHeartRate(Object heartRate, FBKApiArmBand apiArmBand);

    void HRVResultData(Object hrvResult, FBKApiArmBand apiArmBand);

    void armBandRecord(Object record, FBKApiArmBand apiArmBand);

    void totalVersion(Object versions, FBKApiArmBand apiArmBand);

    void setShockStatus(boolean status, FBKApiArmBand apiArmBand);

    void getShockStatus(Object shock, FBKApiArmBand apiArmBand);

    void closeShockStatus(boolean status, FBKApiArmBand apiArmBand);

    void armBandSPO2(Object spo2, FBKApiArmBand apiArmBand);

    void armBandTemperature(Object temperature, FBKApiArmBand apiArmBand);

    void setLightSwitchStatus(boolean status, FBKApiArmBand apiArmBand);

    void firmwareVersion(String version, FBKApiBsaeMethod apiMethod);

    void hardwareVersion(String version, FBKApiBsaeMethod apiMethod);

    void softwareVersion(String version, FBKApiBsaeMethod apiMethod);

    void protocolVersion(String version, FBKApiBsaeMethod apiMethod);

    void setMaxIntervalStatus(boolean status, FBKApiArmBand apiArmBand);
}
