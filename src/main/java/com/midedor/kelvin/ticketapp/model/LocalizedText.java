/*
 * Holds one message in three locale variants parsed by Gson. The zh-cn value has a private field,
 * so outside this class it appears only in toString output.
 */
package com.midedor.kelvin.ticketapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * key type is "en-us", "zh-hk", "zh-cn"
 */
public final class LocalizedText implements Serializable {
    @SerializedName("en-us")
    public String       enText;

    @SerializedName("zh-hk")
    public String       zhHkText;

    @SerializedName("zh-cn")
    private String      zhCnText;

    @Override
    public final String toString() {
        return String.format("eng: %1$s, zh-hk: %2$s, zh-cn: %3$s", this.enText,
                             this.zhHkText,
                             this.zhCnText);
    }
}
