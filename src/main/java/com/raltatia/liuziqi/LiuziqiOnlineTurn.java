/*
 * Packs the shared game state into UTF-8 JSON bytes and unpacks it again. The state lives in
 * static fields of BoardView and OnlineActivity, not in this class. persist reads those fields and
 * nests them under "boarddata". unpersist writes them back and returns a new, empty instance.
 */
package com.raltatia.liuziqi;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuziqiOnlineTurn {
    /**
     * transfer the total state of the board to binary array.
     */

    public byte[] persist() {
        JSONObject retVal = new JSONObject();
        JSONObject moveObj = new JSONObject();
        try {
            moveObj.put("turnCounter", BoardView.turn);
            // The key is spelled "balckJoined", and unpersist reads that same spelling, so both
            // must stay identical.
            moveObj.put("balckJoined", BoardView.blackjoined);
            moveObj.put("joinplayername",OnlineActivity.joinPlayerName);
            moveObj.put("OnlinefromRow", BoardView.OLfromR);
            moveObj.put("OnlinefromColumn",BoardView.OLfromC);
            moveObj.put("OnlineToRow",BoardView.OLtoR);
            moveObj.put("OnlineToColumn",BoardView.OLtoC);



            retVal.put("boarddata",moveObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String st= retVal.toString();
        return st.getBytes(Charset.forName("UTF-8"));
    }

    /**
     * unpersist the data back into the state of the board
     *
     *
     */
    public static LiuziqiOnlineTurn unpersist(byte[] byteArray) {
        String st = null;
        // A null array yields an empty turn and leaves every static field untouched.
        if (byteArray == null) {
            return new LiuziqiOnlineTurn();
        }
        try {
            st = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Unlike the null case, a decoding failure returns null, so callers must handle both
            // results.
            return null;
        }

        // The returned object holds no data of its own; the decoded values have already been
        // written into the static fields.
        LiuziqiOnlineTurn turn = new LiuziqiOnlineTurn();
        try {
            JSONObject retVal = new JSONObject(st);
            JSONObject moveObj = retVal.getJSONObject("boarddata");
            // Each missing key leaves its static field at its current value, so a partial payload
            // updates only the fields it contains.
            if (moveObj.has("turnCounter")) {
                BoardView.turn = moveObj.getInt("turnCounter");
            }
            if (moveObj.has("balckJoined")) {
                BoardView.blackjoined= moveObj.getInt("balckJoined");
            }

            if (moveObj.has("joinplayername")) {
                OnlineActivity.joinPlayerName= moveObj.getString("joinplayername");
            }
            if (moveObj.has("OnlinefromRow")) {
                BoardView.OLfromR = moveObj.getInt("OnlinefromRow");
            }
            if (moveObj.has("OnlinefromColumn")) {
                BoardView.OLfromC = moveObj.getInt("OnlinefromColumn");
            }
            if (moveObj.has("OnlineToRow")) {
                BoardView.OLtoR= moveObj.getInt("OnlineToRow");
            }
            if (moveObj.has("OnlineToColumn")) {
                BoardView.OLtoC= moveObj.getInt("OnlineToColumn");
            }

        } catch (JSONException e) {
            // If parsing stops partway, the fields set before the error keep their new values and
            // the empty turn is still returned.
            e.printStackTrace();
        }
        return turn;
    }
}
