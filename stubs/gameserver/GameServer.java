package gameserver;

import android.util.Log;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the game's server (not rebuilt), on 127.0.0.1: answers
 * GET /sdk/SdkSendData?code=262&jstr=JSON. aType "8" exchanges the channel's session id for an
 * account; aType "7" signs an order's fields with MD5.
 */
public class GameServer extends NanoHTTPD {
    private static final String TAG = "GameServer";

    public GameServer() {
        super("127.0.0.1", 0);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            JSONObject request = new JSONObject(session.getParms().get("jstr"));
            Log.i(TAG, session.getUri() + " " + request);
            String aType = request.getString("aType");
            if (aType.equals("8")) {
                JSONObject reply = new JSONObject();
                String sid = request.optString("sid");
                if (sid.isEmpty()) {
                    reply.put("code", 1).put("msg", "no sid");
                } else {
                    String accountId = md5(sid).substring(0, 16);
                    JSONObject account = new JSONObject().put("accountId", accountId).put("nickName", "player" + accountId.substring(0, 6));
                    reply.put("code", 0).put("data", account.toString());
                }
                return newFixedLengthResponse(reply.toString());
            }
            if (aType.equals("7")) {
                // The order's fields as key=value, in key order.
                StringBuilder content = new StringBuilder();
                for (String key : new String[] {"accountId", "amount", "callbackInfo", "cpOrderId", "notifyUrl"}) {
                    content.append(key).append('=').append(request.getString(key));
                }
                return newFixedLengthResponse(md5(content.toString()));
            }
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "unknown aType " + aType);
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
