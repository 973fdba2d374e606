package com.huawei.hms.support.api.game;

/** Stand-in for the HMS game service: the game state a game reports. */
public class GameInfo {
    public int sceneId;
    public int level;
    public int safePowerMode;
    public int loading;
    public int tFps;
    public int qualtiy;
    public String thread1;
    public int battle;
    public String thread1Id;

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSafePowerMode(int safePowerMode) {
        this.safePowerMode = safePowerMode;
    }

    public void setLoading(int loading) {
        this.loading = loading;
    }

    public void settFps(int tFps) {
        this.tFps = tFps;
    }

    public void setQualtiy(int qualtiy) {
        this.qualtiy = qualtiy;
    }

    public void setThread1(String thread1) {
        this.thread1 = thread1;
    }

    public void setBattle(int battle) {
        this.battle = battle;
    }

    public void setThread1Id(String thread1Id) {
        this.thread1Id = thread1Id;
    }
}
