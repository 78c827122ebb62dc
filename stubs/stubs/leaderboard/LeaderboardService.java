// Plain stand-in for the online leaderboard service: keeps submitted scores in memory and shows
// them in a dialog.
package stubs.leaderboard;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LeaderboardService {
    private static final Map<String, List<Long>> BOARDS = new HashMap<>();

    /** Keeps a score (a time in milliseconds) on the board. */
    public static synchronized void submitScore(String boardId, long score) {
        BOARDS.computeIfAbsent(boardId, k -> new ArrayList<>()).add(score);
    }

    /** A copy of the board's scores, ascending (a lower time is better). */
    public static synchronized List<Long> getScores(String boardId) {
        List<Long> scores = new ArrayList<>(BOARDS.getOrDefault(boardId, Collections.emptyList()));
        Collections.sort(scores);
        return scores;
    }

    /** Shows the board in a dialog titled with its id: "1. 12.345" per line, in seconds. */
    public static void showBoard(Activity activity, String boardId) {
        List<Long> scores = getScores(boardId);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < scores.size(); i++) {
            if (i > 0) {
                text.append('\n');
            }
            long ms = scores.get(i);
            text.append(String.format(Locale.US, "%d. %d.%03d", i + 1, ms / 1000, ms % 1000));
        }
        new AlertDialog.Builder(activity)
                .setTitle(boardId)
                .setMessage(text.toString())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
