package localserver;

/** What the SMS stand-in of the local server would have sent, read by the tests. */
public class ServerPeek {
    public static String code(String verifytype, String phone) {
        String[] c = UserApi.codes.get(verifytype + ":" + phone);
        return c == null ? null : c[0];
    }
}
