/*
 * Plain mutable holder for the values a game supplies at init: string ids and a name, the landS
 * boolean and two int location values. All are set through setters and default to null, false or
 * 0.
 */
package cn.mj.sdk.entry;

/** What the game hands to SDK init. */
public class QianxiinitInfo {
    private String appid;
    private String fromId;
    private String gameId;
    private String gameName;
    private String planId;
    /**
     * Stays false until setLandS is called; it is read through isLandS, following the boolean
     * getter convention.
     */
    private boolean landS;
    /**
     * Stored as given with no range check, so negative values are kept too.
     */
    private int xLocation;
    private int yLocation;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public boolean isLandS() {
        return landS;
    }

    public void setLandS(boolean landS) {
        this.landS = landS;
    }

    public void setxLocation(int xLocation) {
        this.xLocation = xLocation;
    }

    public void setyLocation(int yLocation) {
        this.yLocation = yLocation;
    }
}
