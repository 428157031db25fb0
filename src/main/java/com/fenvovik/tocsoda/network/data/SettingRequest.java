/*
 * Request that changes one setting: setType names which setting, and settingFlag carries its new
 * value. The four-argument constructor leaves startTime and endTime null. Only the six-argument
 * form can add those keys, because getRequestParams skips null times.
 */
package com.fenvovik.tocsoda.network.data;

import java.util.HashMap;

public class SettingRequest extends CommonRequest {
    private String setType;
    private String settingFlag;
    private String startTime;
    private String endTime;

    public SettingRequest(String userId, String password, String setType, String settingFlag) {
        super(userId, password);
        this.setType = setType;
        this.settingFlag = settingFlag;
    }

    public SettingRequest(String userId, String password, String setType, String settingFlag, String startTime, String endTime) {
        super(userId, password);
        this.setType = setType;
        this.settingFlag = settingFlag;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * get endTime
     *
     * @return endTime
     */
    public String getEndTime() {
        return endTime;
    }

    @Override
    public HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = super.getRequestParams();
        params.put("setType", setType);
        // settingFlag is sent under the key flag, the same key SetPushRequest uses for its value.
        params.put("flag", settingFlag);
        // Example: new SettingRequest(id, pw, t, f) gives user_id, password, device_type, setType
        // and flag, but no startTime or endTime keys.
        if (startTime != null) {
            params.put("startTime", startTime);
        }
        if (endTime != null) {
            params.put("endTime", endTime);
        }
        return params;
    }

    /**
     * 설정값 종류
     *
     * @return
     */
    public String getSetType() {
        return setType;
    }

    /**
     * 설정 값
     *
     * @return
     */
    public String getSettingFlag() {
        return settingFlag;
    }

    /**
     * get startTime
     *
     * @return startTime
     */
    public String getStartTime() {
        return startTime;
    }
}
