/*
 * Parses a JSON reply with code, message and data into fields that default to -1 and empty
 * strings; requestAsyncTicket uses it in its plain mode.
 */
package com.talsaren.android;

import org.json.JSONObject;

public class TalsaRenResponse
{
    private int code = -1;
    private String message = "";
    private String data = "";
    /**
     * code and message are stored only after both are read, so a reply without message keeps code
     * -1. data is read only when code is 0, and any failure is logged, not thrown.
     */
    private void parseResponse(String response) {
        try {
            JSONObject json = GameConfig.parseJson(response);
            int code = json.getInt("code");
            String message = json.getString("message");
            setCode(code);
            setMessage(message);
            if (code == 0) {
                data = json.getString("data");
                setData(data);
            }
        } catch (Exception e) {
            GameConfig.log("TalsaRenResponse", ":Parse Json error:" + e.getMessage());
        }
    }

    public TalsaRenResponse(String response) {
        parseResponse(response);
    }

    public TalsaRenResponse() {
    }

    public void setCode(int code){
        this.code = code;
    }

    public void setMessage(String message){
        this.message = message;
    }

    public void setData(String data){
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
