package com.huawei.hms.support.api.entity.game;

/** Stand-in for the HMS game service: the role information a game saves. */
public class GamePlayerInfo {
    public String area;
    public String rank;
    public String role;
    public String sociaty;
}
