/*
 * Reassembles framed notification packets from the watch and routes each one by its command byte
 * to a parser, then to the callback or listener registered for that command. handleCharacteristic
 * is the entry point. Values on the step and heart-rate characteristics are parsed directly, while
 * every other value is fed fragment by fragment into assemblePacket, and dispatchPacket runs once
 * a packet is complete. The reassembly fields are kept across calls, so the fragments of one
 * packet must arrive in order with no other packet between them. Callbacks and listeners start out
 * null and are set through the setters.
 */
package com.caltenex.ble.conn.dispatch;

import android.bluetooth.BluetoothGattCharacteristic;

import com.caltenex.ble.common.BleLog;
import com.caltenex.ble.common.BleUuids;
import com.caltenex.ble.conn.bean.CRPAlarmClockInfo;
import com.caltenex.ble.conn.bean.CRPFunctionInfo;
import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPPeriodTimeInfo;
import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.caltenex.ble.conn.callback.CRPDeviceBreathingLightCallback;
import com.caltenex.ble.conn.callback.CRPDeviceDominantHandCallback;
import com.caltenex.ble.conn.callback.CRPDeviceFunctionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceGoalStepCallback;
import com.caltenex.ble.conn.callback.CRPDeviceLanguageCallback;
import com.caltenex.ble.conn.callback.CRPDeviceMetricSystemCallback;
import com.caltenex.ble.conn.callback.CRPDeviceOtherMessageCallback;
import com.caltenex.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.caltenex.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.caltenex.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimeSystemCallback;
import com.caltenex.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.caltenex.ble.conn.callback.CRPDeviceVersionCallback;
import com.caltenex.ble.conn.callback.CRPDeviceWatchFacesCallback;
import com.caltenex.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.caltenex.ble.conn.listener.CRPBloodPressureChangeListener;
import com.caltenex.ble.conn.listener.CRPCameraOperationListener;
import com.caltenex.ble.conn.listener.CRPHeartRateChangeListener;
import com.caltenex.ble.conn.listener.CRPPhoneOperationListener;
import com.caltenex.ble.conn.listener.CRPSleepChangeListener;
import com.caltenex.ble.conn.listener.CRPStepChangeListener;
import com.caltenex.ble.conn.listener.CRPWeatherChangeListener;
import com.caltenex.ble.conn.parser.BloodPressureParser;
import com.caltenex.ble.conn.parser.BreathingLightParser;
import com.caltenex.ble.conn.parser.HeartRateParser;
import com.caltenex.ble.conn.parser.MovementHeartRateParser;
import com.caltenex.ble.conn.parser.PeriodTimeParser;
import com.caltenex.ble.conn.parser.SleepParser;
import com.caltenex.ble.conn.parser.StepParser;
import com.caltenex.ble.conn.setting.AlarmClockParser;
import com.caltenex.ble.conn.setting.DeviceVersionParser;
import com.caltenex.ble.conn.setting.DominantHandParser;
import com.caltenex.ble.conn.setting.FunctionParser;
import com.caltenex.ble.conn.setting.GoalStepParser;
import com.caltenex.ble.conn.setting.LanguageParser;
import com.caltenex.ble.conn.setting.MetricSystemParser;
import com.caltenex.ble.conn.setting.OtherMessageParser;
import com.caltenex.ble.conn.setting.QuickViewParser;
import com.caltenex.ble.conn.setting.SedentaryReminderParser;
import com.caltenex.ble.conn.setting.TimeSystemParser;
import com.caltenex.ble.conn.setting.WatchFacesParser;
import com.caltenex.ble.upgrade.packet.UpgradePacket;
import com.caltenex.ble.upgrade.packet.UpgradePacketHandler;

import java.util.List;
import java.util.UUID;

/**
 * 数据分发
 */
public class CommandDispatcher extends BaseGattHandler {
    /**
     * 包头的大小，命令字节紧随其后
     */
    private static final int PACKET_HEADER_SIZE = 4;
    /**
     * Header plus the command byte. The payload handed to the parsers starts at this index, and a
     * packet shorter than this carries no command and is dropped.
     */
    private static final int DEFAULT_HEADER_SIZE = 5;

    /**
     * True between packets, when the next fragment must start a new packet with 0xFE; false while
     * a packet is still being collected.
     */
    private boolean packetEnded = true;
    /**
     * Total packet size in bytes, including header and command, read from byte 3 of the first
     * fragment, so it is at most 255.
     */
    private int packetLength = 0;
    /**
     * Count of bytes already copied into packetBuffer for the current packet.
     */
    private int packetOffset = 0;
    /**
     * Allocated anew for each packet with packetLength bytes; dispatchPacket reads it after
     * assemblePacket reports the end of the packet.
     */
    private byte[] packetBuffer = null;

    /**
     * Callbacks for device setting replies. Each stays null until its setter is called, and while
     * it is null the parsed reply is not delivered.
     */
    private CRPDeviceTimeSystemCallback timeSystemCallback;
    private CRPDeviceWatchFacesCallback watchFacesCallback;
    private CRPDeviceVersionCallback versionCallback;
    private CRPDeviceFunctionCallback functionCallback;
    private CRPDevicePeriodTimeCallback periodTimeCallback;
    private CRPDeviceTimingMeasureHeartRateCallback timingMeasureCallback;
    private CRPDeviceBreathingLightCallback breathingLightCallback;

    /**
     * Listeners for data the watch pushes. The same null check applies, except for blood pressure,
     * whose listener is handed to its parser as it is.
     */
    private CRPStepChangeListener stepChangeListener;
    private CRPSleepChangeListener sleepChangeListener;
    private CRPHeartRateChangeListener heartRateChangeListener;
    private CRPBloodPressureChangeListener bloodPressureChangeListener;
    private CRPBloodOxygenChangeListener bloodOxygenChangeListener;
    private CRPPhoneOperationListener phoneOperationListener;
    private CRPCameraOperationListener cameraOperationListener;
    private CRPWeatherChangeListener weatherChangeListener;
    private CRPDeviceAlarmClockCallback alarmClockCallback;
    private CRPDeviceDominantHandCallback dominantHandCallback;
    private CRPDeviceGoalStepCallback goalStepCallback;
    private CRPDeviceLanguageCallback languageCallback;
    private CRPDeviceMetricSystemCallback metricSystemCallback;
    private CRPDeviceOtherMessageCallback otherMessageCallback;
    private CRPDeviceQuickViewCallback quickViewCallback;
    private CRPDeviceSedentaryReminderCallback sedentaryReminderCallback;

    /**
     * Parser instances kept for the dispatcher's lifetime. heartRateParser serves several commands
     * as well as the heart-rate characteristic, and stepParser serves both the step characteristic
     * and step history.
     */
    private StepParser stepParser = new StepParser();
    private SleepParser sleepParser = new SleepParser();
    private HeartRateParser heartRateParser = new HeartRateParser();
    private BloodPressureParser extraParser = new BloodPressureParser();

    /**
     * 数据包分发，将数据包转交给各自的数据解析类进行解析
     */
    private void dispatchPacket() {
        // The field is read into a local. A null buffer, before any packet has been assembled, or
        // one shorter than header plus command, is dropped without logging.
        byte[] packet = packetBuffer;
        if (packet == null || packet.length < DEFAULT_HEADER_SIZE) {
            return;
        }

        // Byte 4 is the command. Java bytes are signed, so commands 0x81, 0x82 and 0x88 appear
        // below as -127, -126 and -120.
        byte command = packet[PACKET_HEADER_SIZE];

        // The payload is everything after the command byte. For a 7-byte packet that is bytes 5
        // and 6, so packetDataLength is 2. It can be empty, which the cases that read
        // packetData[0] check for.
        byte[] packetData = new byte[packet.length - DEFAULT_HEADER_SIZE];
        int packetDataLength = packetData.length;
        System.arraycopy(packet, DEFAULT_HEADER_SIZE, packetData, 0,
                packetDataLength);

        BleLog.log("cmd: " + command);
        switch (command) {
            // Commands 104 and 109 share one payload parse; only the listener method they call
            // differs.
            case 104:
                int measuring = heartRateParser.parseHeartRate(packetData);
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onMeasuring(measuring);
                }
                break;
            case 109:
                int onceHeartRate = heartRateParser.parseHeartRate(packetData);
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onOnceMeasureComplete(onceHeartRate);
                }
                break;
            // History record: the first payload byte is a type, and the rest is the record body
            // handed to the parser.
            case 51:
                if (packetDataLength <= 0) {
                    return;
                }
                byte type = packetData[0];
                byte[] packetValue = new byte[packetDataLength - 1];
                System.arraycopy(packetData, 1, packetValue, 0, packetDataLength - 1);

                CRPSleepInfo pastSleepInfo;
                // Types 0x02 and below go to the step listener when one is set, and the method
                // returns there. In every other case the body is parsed as sleep and given to the
                // sleep listener, if one is set. Because type is a signed byte, values 0x80 to
                // 0xFF are negative and also take this branch.
                if (type <= 0x02) {
                    if (stepChangeListener != null) {
                        stepChangeListener.onPastStepChange(type, stepParser.parsePastSteps(packetValue));
                        return;
                    }
                }

                if (sleepChangeListener != null) {
                    pastSleepInfo = sleepParser.parse(packetValue, true);
                    sleepChangeListener.onPastSleepChange(type, pastSleepInfo);
                }
                break;
            // The setting replies follow one pattern: a static parser reads the payload, and the
            // result is delivered if the callback is set. Parsing happens even when no callback is
            // set.
            case 37:
                CRPFunctionInfo functionInfo = FunctionParser.parse(packetData);
                if (functionCallback != null) {
                    functionCallback.onFunctionChenge(functionInfo);
                }
                break;
            case 46:
                byte deviceVersion = DeviceVersionParser.parse(packetData);
                if (versionCallback != null) {
                    versionCallback.onDeviceVersion(deviceVersion);
                }
                break;
            case 43:
                int deviceLanguage = LanguageParser.parse(packetData);
                if (languageCallback != null) {
                    languageCallback.onDeviceLanguage(deviceLanguage);
                }
                break;
            case 36:
                int dominantHand = DominantHandParser.parse(packetData);
                if (dominantHandCallback != null) {
                    dominantHandCallback.onDominantHand(dominantHand);
                }
                break;
            case 39:
                int timeSystem = TimeSystemParser.parse(packetData);
                if (timeSystemCallback != null) {
                    timeSystemCallback.onTimeSystem(timeSystem);
                }
                break;

            // Commands 0x81 and 0x82 both carry period-time data; they differ only in the type
            // number, 1 or 2, passed to the callback.
            case -127:
                CRPPeriodTimeInfo setPeriodTimeInfo = PeriodTimeParser.parse(packetData);
                notifyPeriodTime(1, setPeriodTimeInfo);
                break;
            case -126:
                CRPPeriodTimeInfo getPeriodTimeInfo = PeriodTimeParser.parse(packetData);
                notifyPeriodTime(2, getPeriodTimeInfo);
                break;

            // The parser returns the whole alarm list, which is delivered in a single call.
            case 33:
                List<CRPAlarmClockInfo> alarmClockInfos = AlarmClockParser.parse(packetData);
                if (alarmClockCallback != null) {
                    alarmClockCallback.onAlarmClock(alarmClockInfos);
                }
                break;
            case 50:
                CRPSleepInfo sleepInfo = sleepParser.parse(packetData, false);
                if (sleepChangeListener != null) {
                    sleepChangeListener.onSleepChange(sleepInfo);
                }
                break;

            // The measure-result parsers may return null, and then the listener is not called.
            // Commands 53 and 54 handle null the same way.
            case 52:
                CRPHeartRateInfo heartRateInfo = heartRateParser.parseMeasureResult(packetData);
                if (heartRateChangeListener != null && heartRateInfo != null) {
                    heartRateChangeListener.onMeasureComplete(heartRateInfo);
                }
                break;
            case -120:
                boolean breathingLightCache = BreathingLightParser.parse(packetData);
                if (breathingLightCallback != null) {
                    breathingLightCallback.onBreathingLight(breathingLightCache);
                }
                break;

            // The weather command and command 102 (camera) read no payload; they only trigger
            // their listener.
            case 100:
                if (weatherChangeListener != null) {
                    weatherChangeListener.onUpdateWeather();
                }
                break;
            case 40:
                boolean hasQuickView = QuickViewParser.parse(packetData);
                if (quickViewCallback != null) {
                    quickViewCallback.onQuickView(hasQuickView);
                }
                break;

            case 47:
                // The timing-measure state is parsed by the heart-rate parser but delivered to its
                // own callback.
                boolean timingMeasure = heartRateParser.parseTimingMeasureState(packetData);
                if (timingMeasureCallback != null) {
                    timingMeasureCallback.onTimingMeasure(timingMeasure);
                }
                break;

            // An empty payload ends dispatch. Otherwise the first byte is passed on unchanged as
            // the operation code.
            case 103:
                if (packetDataLength <= 0) {
                    return;
                }
                byte operate = packetData[0];
                if (phoneOperationListener != null) {
                    phoneOperationListener.onOperationChange(operate);
                }
                break;

            case 53:
                CRPHeartRateInfo realHeartRateInfo = heartRateParser.parse24HourResult(packetData);
                if (heartRateChangeListener != null && realHeartRateInfo != null) {
                    heartRateChangeListener.on24HourMeasureResult(realHeartRateInfo);
                }
                break;
            case 54:
                CRPHeartRateInfo pastHeartRateInfo = heartRateParser.parsePast24HourResult(packetData);
                if (heartRateChangeListener != null && pastHeartRateInfo != null) {
                    heartRateChangeListener.on24HourMeasureResult(pastHeartRateInfo);
                }
                break;

            case 102:
                if (cameraOperationListener != null) {
                    cameraOperationListener.onTakePhoto();
                }
                break;

            case 44:
                boolean hasOtherMessage = OtherMessageParser.parse(packetData);
                if (otherMessageCallback != null) {
                    otherMessageCallback.onOtherMessage(hasOtherMessage);
                }
                break;
            case 45:
                boolean hasSedentaryReminder = SedentaryReminderParser.parse(packetData);
                if (sedentaryReminderCallback != null) {
                    sedentaryReminderCallback.onSedentaryReminder(hasSedentaryReminder);
                }
                break;
            case 55:
                // Unlike the other heart-rate results, this list is passed on without a null
                // check.
                List<CRPMovementHeartRateInfo> infolist = MovementHeartRateParser.parse(packetData);
                if (heartRateChangeListener != null) {
                    heartRateChangeListener.onMovementMeasureResult(infolist);
                }
                break;
            case 42:
                int metricSystem = MetricSystemParser.parse(packetData);
                if (metricSystemCallback != null) {
                    metricSystemCallback.onMetricSystem(metricSystem);
                }
                break;
            case 38:
                int goalStep = GoalStepParser.parse(packetData);
                if (goalStepCallback != null) {
                    goalStepCallback.onGoalStep(goalStep);
                }
                break;
            case 41:
                int watchFaces = WatchFacesParser.parse(packetData);
                // notify watch faces changed.
                if (watchFacesCallback != null) {
                    watchFacesCallback.onWatchFaces(watchFaces);
                }
                break;

            // The first payload byte is passed raw as the blood-oxygen value; an empty payload is
            // skipped.
            case 107:
                if (bloodOxygenChangeListener != null && packetDataLength != 0) {
                    bloodOxygenChangeListener.onBloodOxygenChange(packetData[0]);
                }
                break;
            case 105:
                // The parser receives the listener itself and decides whether to notify it.
                extraParser.parse(packetData, bloodPressureChangeListener);
                break;

            case 99:
                // Upgrade traffic is wrapped and handed to the upgrade handler singleton, whether
                // or not any listener is set.
                UpgradePacket upgradePacket = new UpgradePacket(packetData);
                UpgradePacketHandler.getInstance().handlePacket(upgradePacket);
                break;

            default:
                // Unknown commands are only logged.
                BleLog.log("default cmd: " + command);
                break;
        }
    }

    /**
     * Common delivery for commands 0x81 and 0x82; it does nothing when no period-time callback is
     * set.
     */
    private void notifyPeriodTime(int type, CRPPeriodTimeInfo periodTimeInfo) {
        if (periodTimeCallback != null) {
            periodTimeCallback.onPeriodTime(type, periodTimeInfo);
        }
    }

    /**
     * Handles the heart-rate characteristic, whose values are not framed. The whole value goes to
     * parseMeasuringHeartRate instead of through packet assembly.
     */
    private void notifyMeasuring(byte[] packetData) {
        int measuring = heartRateParser.parseMeasuringHeartRate(packetData);
        if (heartRateChangeListener != null) {
            heartRateChangeListener.onMeasuring(measuring);
        }
    }

    /**
     * 判断一个数据包是否结束
     *
     * @param data 收到的数据
     * @return true：结束，false：未结束
     */
    private boolean assemblePacket(byte[] data) {
        // A new packet can start only after the previous one has ended. The fragment must be at
        // least 4 bytes long and begin with 0xFE; otherwise it is dropped and false is returned.
        if (packetEnded) {
            if (data.length > 3 && data[0] == (byte) 0xFE) {
                // Masking makes the length unsigned, so a byte 0xC8 gives 200, not -56. The length
                // counts the whole packet, header and command included.
                packetLength = data[3] & 0xFF;
                packetBuffer = new byte[packetLength];
                packetEnded = false;
                packetOffset = 0;
            } else {
                return false;
            }
        }

        if (data.length > packetLength - packetOffset) {
            packetEnded = true;
        } else {
            if (packetOffset < packetLength) {
                System.arraycopy(data, 0, packetBuffer, packetOffset, data.length);
                packetOffset += data.length;
            }
        }

        // Reaching the declared length completes the packet. For a length of 25 received as 20
        // bytes and then 5, the first call returns false and the second returns true.
        if (packetOffset >= packetLength) {
            packetEnded = true;
        }

        BleLog.log("packetEnded: " + packetEnded);

        return packetEnded;
    }

    /**
     * 分发读取到的数据
     *
     * @param characteristic 收到数据的特征
     */
    public void handleCharacteristic(BluetoothGattCharacteristic characteristic) {
        // The value is read once, and a null value is ignored.
        byte[] data = characteristic.getValue();
        if (data != null) {
            UUID uuid = characteristic.getUuid();
            UUID stepUuid = BleUuids.STEP_CHARACTERISTIC_UUID;
            // The step and heart-rate characteristics deliver whole values and skip reassembly;
            // every other characteristic is treated as carrying framed packets.
            if (stepUuid.equals(uuid)) {
                stepParser.parseStepChange(data, stepChangeListener);
            } else if (BleUuids.HEART_RATE_CHARACTERISTIC_UUID.equals(uuid)) {
                notifyMeasuring(data);
            } else {
                // dispatchPacket runs only on the call that completes a packet.
                if (assemblePacket(data)) {
                    dispatchPacket();
                }
            }
        }
    }

    /**
     * Each setter replaces the stored reference. There is one slot per kind, so a second
     * registration replaces the first.
     */
    public void setAlarmClockCallback(CRPDeviceAlarmClockCallback alarmClockCallback) {
        this.alarmClockCallback = alarmClockCallback;
    }

    public void setBreathingLightCallback(CRPDeviceBreathingLightCallback breathingLightCallback) {
        this.breathingLightCallback = breathingLightCallback;
    }

    public void setDominantHandCallback(CRPDeviceDominantHandCallback dominantHandCallback) {
        this.dominantHandCallback = dominantHandCallback;
    }

    public void setFunctionCallback(CRPDeviceFunctionCallback functionCallback) {
        this.functionCallback = functionCallback;
    }

    public void setGoalStepCallback(CRPDeviceGoalStepCallback goalStepCallback) {
        this.goalStepCallback = goalStepCallback;
    }

    public void setLanguageCallback(CRPDeviceLanguageCallback languageCallback) {
        this.languageCallback = languageCallback;
    }

    public void setMetricSystemCallback(CRPDeviceMetricSystemCallback metricSystemCallback) {
        this.metricSystemCallback = metricSystemCallback;
    }

    public void setOtherMessageCallback(CRPDeviceOtherMessageCallback otherMessageCallback) {
        this.otherMessageCallback = otherMessageCallback;
    }

    public void setPeriodTimeCallback(CRPDevicePeriodTimeCallback periodTimeCallback) {
        this.periodTimeCallback = periodTimeCallback;
    }

    public void setQuickViewCallback(CRPDeviceQuickViewCallback quickViewCallback) {
        this.quickViewCallback = quickViewCallback;
    }

    public void setSedentaryReminderCallback(CRPDeviceSedentaryReminderCallback sedentaryReminderCallback) {
        this.sedentaryReminderCallback = sedentaryReminderCallback;
    }

    public void setTimeSystemCallback(CRPDeviceTimeSystemCallback timeSystemCallback) {
        this.timeSystemCallback = timeSystemCallback;
    }

    public void setTimingMeasureCallback(CRPDeviceTimingMeasureHeartRateCallback timingMeasureCallback) {
        this.timingMeasureCallback = timingMeasureCallback;
    }

    public void setVersionCallback(CRPDeviceVersionCallback versionCallback) {
        this.versionCallback = versionCallback;
    }

    public void setWatchFacesCallback(CRPDeviceWatchFacesCallback watchFacesCallback) {
        this.watchFacesCallback = watchFacesCallback;
    }

    public void setBloodOxygenChangeListener(CRPBloodOxygenChangeListener bloodOxygenChangeListener) {
        this.bloodOxygenChangeListener = bloodOxygenChangeListener;
    }

    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener bloodPressureChangeListener) {
        this.bloodPressureChangeListener = bloodPressureChangeListener;
    }

    public void setCameraOperationListener(CRPCameraOperationListener cameraOperationListener) {
        this.cameraOperationListener = cameraOperationListener;
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener heartRateChangeListener) {
        this.heartRateChangeListener = heartRateChangeListener;
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener phoneOperationListener) {
        this.phoneOperationListener = phoneOperationListener;
    }

    public void setSleepChangeListener(CRPSleepChangeListener sleepChangeListener) {
        this.sleepChangeListener = sleepChangeListener;
    }

    public void setStepChangeListener(CRPStepChangeListener stepChangeListener) {
        this.stepChangeListener = stepChangeListener;
    }

    public void setWeatherChangeListener(CRPWeatherChangeListener weatherChangeListener) {
        this.weatherChangeListener = weatherChangeListener;
    }
}
