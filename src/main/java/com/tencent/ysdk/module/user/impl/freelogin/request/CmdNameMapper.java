package com.tencent.ysdk.module.user.impl.freelogin.request;

/**
 * The server's name for a cloud game command: "TalmeVioLogin" is "cloudgame/talme_vio_login".
 */
public class CmdNameMapper {

    public static String map(String command) {
        // An underscore goes in only where a lowercase letter meets an uppercase one, so "QQLogin"
        // gives "cloudgame/qqlogin".
        return "cloudgame/" + command.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }
}
