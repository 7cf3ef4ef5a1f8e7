package cn.gundam.sdk.shell.open;

/** UC 游戏 SDK 的替身 */
public class ParamInfo {
    public int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    /**
     * The body is empty here, so the setting is dropped, whereas UC's ParamInfo keeps it.
     */
    public void setEnablePayHistory(boolean enable) {
    }

    public void setEnableUserChange(boolean enable) {
    }

    public void setOrientation(UCOrientation orientation) {
    }
}
