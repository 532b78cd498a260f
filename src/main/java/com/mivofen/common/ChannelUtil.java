package com.mivofen.common;

import com.mivofen.WelcomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelUtil {

    /**
     * 获取渠道名称
     * @return String 渠道名称
     */
    public static String getChannel() {
        // Falls back to "vendordefault" when the properties file is missing or cannot be read, and
        // to "defaultchannel" when the file has no channel key.
        Properties p = new Properties();
        String channel = "vendordefault";
        try (InputStream is = WelcomeActivity.class.getResourceAsStream("/assets/channel.properties")) {
            p.load(is);
            channel = p.getProperty("channel", "defaultchannel");
        } catch (IOException | NullPointerException e) {

        }
        return channel;
    }
}
