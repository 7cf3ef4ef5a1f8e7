package cn.gundam.sdk.shell.open;

/** Stand-in for the UC game SDK. */
public class ParamInfo {
    public int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setEnablePayHistory(boolean enable) {
    }

    public void setEnableUserChange(boolean enable) {
    }

    public void setOrientation(UCOrientation orientation) {
    }
}
