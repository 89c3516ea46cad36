package oicq.wlogin_sdk.tools;

/**
 * Stand-in for the QQ sign-in SDK's error description.
 */
public class ErrMsg {
    private final int type;
    private final String title;
    private final String message;
    private final String otherinfo;

    public ErrMsg(int type, String title, String message, String otherinfo) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.otherinfo = otherinfo;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOtherinfo() {
        return otherinfo;
    }

    @Override
    public String toString() {
        return "ErrMsg{type=" + type + ", title=" + title + ", message=" + message + ", otherinfo=" + otherinfo + "}";
    }
}
