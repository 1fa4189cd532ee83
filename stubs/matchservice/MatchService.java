/*
 * Stand-in, not the real thing: a plain in-memory replacement for the turn-based match service
 * and its sign-in that online play was written for. No registry serves that service, so this
 * keeps every match in this process, shared by all its clients.
 */
package matchservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MatchService {
    /** Receives a match when the other participant passes the turn to this player. */
    public interface Listener {
        void onTurnReceived(Match match);
    }

    public static final class Player {
        private final String displayName;

        private Player(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public static final class Match {
        private final Player opener;
        private Player joiner;
        private Player pending;
        private byte[] data;
        private boolean finished;

        private Match(Player opener) {
            this.opener = opener;
            this.pending = opener;
        }

        /** The bytes of the last turn taken, or null before the first one. */
        public byte[] getData() {
            return data;
        }

        public boolean isOpener(Player player) {
            return opener == player;
        }

        public boolean isMyTurn(Player player) {
            return !finished && pending == player;
        }
    }

    private static final MatchService INSTANCE = new MatchService();
    private final List<Match> matches = new ArrayList<>();
    private final Map<Player, Listener> listeners = new HashMap<>();
    private int signedIn;

    public static MatchService get() {
        return INSTANCE;
    }

    public synchronized Player signIn() {
        signedIn++;
        return new Player("Player " + signedIn);
    }

    /** Joins a match that waits for an opponent, or else opens a new one that the player starts. */
    public synchronized Match requestMatch(Player player, Listener listener) {
        listeners.put(player, listener);
        for (Match match : matches) {
            if (match.joiner == null && !match.finished && match.opener != player) {
                match.joiner = player;
                if (match.pending == null) {
                    match.pending = player;
                }
                return match;
            }
        }
        Match match = new Match(player);
        matches.add(match);
        return match;
    }

    /** Stores the turn's bytes and passes the turn to the other participant, if one has joined. */
    public void takeTurn(Player player, Match match, byte[] data) {
        Listener next;
        synchronized (this) {
            if (!match.isMyTurn(player)) {
                throw new IllegalStateException("not this player's turn");
            }
            match.data = data;
            match.pending = player == match.opener ? match.joiner : match.opener;
            next = match.pending == null ? null : listeners.get(match.pending);
        }
        if (next != null) {
            next.onTurnReceived(match);
        }
    }

    public synchronized void finishMatch(Match match) {
        match.finished = true;
        matches.remove(match);
    }
}
