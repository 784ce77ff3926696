/*
 * Response wrapper whose single list L carries alarm records of the inner AlarmInfo type, read and
 * replaced as a whole through getL and setL. AlarmInfo groups the alarm's channel, state, type id,
 * area, flag, zone and user index as ints, and height, latitude and longitude as floats. As
 * strings it holds the alarm code, id, picture, text, time and video, plus who received and
 * handled the alarm and when. AlarmInfo is a non-static inner class, so each instance holds a
 * reference to an enclosing RspAlarmInfo and cannot be created without one.
 */
package com.bean;

import java.util.List;

public class RspAlarmInfo {
    /**
     * Null until setL is called. getL returns this same list object, so adding or removing through
     * it changes this response.
     */
    private List<AlarmInfo> L;

    public List<AlarmInfo> getL() {
        return L;
    }

    /**
     * Keeps the given reference as is; passing null leaves getL returning null.
     */
    public void setL(List<AlarmInfo> alarmInfos) {
        this.L = alarmInfos;
    }

    /**
     * As an inner class, a new instance needs an enclosing response, written as response.new
     * AlarmInfo().
     */
    public class AlarmInfo{
        /**
         * Int fields default to 0, so a value of 0 cannot be told apart from one that was never
         * set.
         */
        int AlarmCh,AlarmState,AlarmTypeId,Area,Flag,UserIdIndex,Zone;
        /**
         * A float keeps about seven significant digits. A longitude such as 116.397128 therefore
         * keeps only about five decimal places once stored.
         */
        float Height,Latitude,Longitude;
        /**
         * Times are held as plain strings. No parsing or time-zone conversion happens here, unlike
         * the getters of MaintOrder and PoliceOrder, which convert on read.
         */
        String AlarmCodeId,AlarmCodeName,AlarmId,AlarmPicture,AlarmText,AlarmTime,AlarmVideo;
        /**
         * Handling begin and end times are set independently; nothing checks that the end follows
         * the begin.
         */
        String  DealAlarmBeginTime,DealAlarmEndTime,DealAlarmRemark,DealAlarmUserId,DealAlarmUserName;
        /**
         * Receipt details, kept apart from the handling fields, so the receiving user and the
         * handling user may differ.
         */
        String GotAlarmTime,GotAlarmUserId,GotAlarmUserName;
        String Name,UserId,ZoneName;

        public int getFlag() {
            return Flag;
        }

        public void setFlag(int flag) {
            Flag = flag;
        }

        public int getAlarmCh() {
            return AlarmCh;
        }

        public void setAlarmCh(int alarmCh) {
            AlarmCh = alarmCh;
        }

        public String getAlarmCodeId() {
            return AlarmCodeId;
        }

        public void setAlarmCodeId(String alarmCodeId) {
            AlarmCodeId = alarmCodeId;
        }

        public String getAlarmCodeName() {
            return AlarmCodeName;
        }

        public void setAlarmCodeName(String alarmCodeName) {
            AlarmCodeName = alarmCodeName;
        }

        public String getAlarmId() {
            return AlarmId;
        }

        public void setAlarmId(String alarmId) {
            AlarmId = alarmId;
        }

        public String getAlarmPicture() {
            return AlarmPicture;
        }

        public void setAlarmPicture(String alarmPicture) {
            AlarmPicture = alarmPicture;
        }

        public int getAlarmState() {
            return AlarmState;
        }

        public void setAlarmState(int alarmState) {
            AlarmState = alarmState;
        }

        public String getAlarmText() {
            return AlarmText;
        }

        public void setAlarmText(String alarmText) {
            AlarmText = alarmText;
        }

        public String getAlarmTime() {
            return AlarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            AlarmTime = alarmTime;
        }

        public int getAlarmTypeId() {
            return AlarmTypeId;
        }

        public void setAlarmTypeId(int alarmTypeId) {
            AlarmTypeId = alarmTypeId;
        }

        public String getAlarmVideo() {
            return AlarmVideo;
        }

        public void setAlarmVideo(String alarmVideo) {
            AlarmVideo = alarmVideo;
        }

        /**
         * Area is an int here, while DevInfo and ZoneInfo keep Area as a String, so values cannot
         * be copied between them without conversion.
         */
        public int getArea() {
            return Area;
        }

        public void setArea(int area) {
            Area = area;
        }

        public String getDealAlarmBeginTime() {
            return DealAlarmBeginTime;
        }

        public void setDealAlarmBeginTime(String dealAlarmBeginTime) {
            DealAlarmBeginTime = dealAlarmBeginTime;
        }

        public String getDealAlarmEndTime() {
            return DealAlarmEndTime;
        }

        public void setDealAlarmEndTime(String dealAlarmEndTime) {
            DealAlarmEndTime = dealAlarmEndTime;
        }

        public String getDealAlarmRemark() {
            return DealAlarmRemark;
        }

        public void setDealAlarmRemark(String dealAlarmRemark) {
            DealAlarmRemark = dealAlarmRemark;
        }

        public String getDealAlarmUserId() {
            return DealAlarmUserId;
        }

        public void setDealAlarmUserId(String dealAlarmUserId) {
            DealAlarmUserId = dealAlarmUserId;
        }

        public String getDealAlarmUserName() {
            return DealAlarmUserName;
        }

        public void setDealAlarmUserName(String dealAlarmUserName) {
            DealAlarmUserName = dealAlarmUserName;
        }

        public String getGotAlarmTime() {
            return GotAlarmTime;
        }

        public void setGotAlarmTime(String gotAlarmTime) {
            GotAlarmTime = gotAlarmTime;
        }

        public String getGotAlarmUserId() {
            return GotAlarmUserId;
        }

        public void setGotAlarmUserId(String gotAlarmUserId) {
            GotAlarmUserId = gotAlarmUserId;
        }

        public String getGotAlarmUserName() {
            return GotAlarmUserName;
        }

        public void setGotAlarmUserName(String gotAlarmUserName) {
            GotAlarmUserName = gotAlarmUserName;
        }

        public float getHeight() {
            return Height;
        }

        public void setHeight(float height) {
            Height = height;
        }

        /**
         * Returns the stored float; widening it to double later does not restore digits lost when
         * it was stored.
         */
        public float getLatitude() {
            return Latitude;
        }

        public void setLatitude(float latitude) {
            Latitude = latitude;
        }

        public float getLongitude() {
            return Longitude;
        }

        public void setLongitude(float longitude) {
            Longitude = longitude;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        /**
         * Int index set separately from the string UserId; nothing keeps the two consistent.
         */
        public int getUserIdIndex() {
            return UserIdIndex;
        }

        public void setUserIdIndex(int userIdIndex) {
            UserIdIndex = userIdIndex;
        }

        /**
         * Zone holds the number and ZoneName its text; they are set separately and nothing keeps
         * them in step.
         */
        public int getZone() {
            return Zone;
        }

        public void setZone(int zone) {
            Zone = zone;
        }

        public String getZoneName() {
            return ZoneName;
        }

        public void setZoneName(String zoneName) {
            ZoneName = zoneName;
        }
    }
}
