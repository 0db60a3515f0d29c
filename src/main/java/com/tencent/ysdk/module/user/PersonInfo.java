package com.tencent.ysdk.module.user;

/**
 * A player's profile.
 */
public class PersonInfo {
    /**
     * Every field starts as "", so toString prints "null" only for a field set to null.
     */
    public String nickName = "";
    public String openId = "";
    public String userId = "";
    public String gender = "";
    public String pictureSmall = "";
    public String pictureMiddle = "";
    public String pictureLarge = "";
    public String province = "";
    public String city = "";
    public String country = "";

    @Override
    public String toString() {
        // One field per line, the last one ending in "\n" too.
        return "nickName: " + nickName + "\n"
                + "openId: " + openId + "\n"
                + "userId: " + userId + "\n"
                + "gender: " + gender + "\n"
                + "pictureSmall: " + pictureSmall + "\n"
                + "pictureMiddle: " + pictureMiddle + "\n"
                + "pictureLarge: " + pictureLarge + "\n"
                + "province: " + province + "\n"
                + "city: " + city + "\n"
                + "country: " + country + "\n";
    }
}
