package com.huawei.hms.support.api.entity.game;

/** Stand-in for the HMS game service: the player a login answers. HMSAgent.Game.login fills ts and gameAuthSign. */
public class GameUserData {
    private final String playerId;
    private final String displayName;
    private final int playerLevel;
    private final int isAuth;
    public String ts;
    public String gameAuthSign;

    public GameUserData(String playerId, String displayName, int playerLevel, int isAuth) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.playerLevel = playerLevel;
        this.isAuth = isAuth;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public String getTs() {
        return ts;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }
}
