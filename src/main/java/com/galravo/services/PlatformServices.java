package com.galravo.services;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract between the shared game code and each platform build for sharing, ads, leaderboards,
 * achievements, analytics and links; the game calls only these methods.
 */
public interface PlatformServices {

    void showShareDialog();

    void showAd(int id);

    void shareScore(int score, int distance, int highScore, int longest);

    void rateApp();

    void reportProgress(int id, int value);

    void unlockAchievement(int id);

    void submitScore(int id, int value);

    /**
     * The boolean result lets callers tell whether a request was issued; the scores themselves
     * arrive later through the listener.
     */
    boolean requestScores(final ScoreListener listener);

    void fetchScores(ScoreListener listener);

    void signIn();


    void signOut();

    void hideBanner();

    void trackEvent(int category_id, int event_id);

    boolean isSignedIn();

    /**
     * Receives score rows as nested lists; onFailed is called instead when no rows can be
     * delivered.
     */
    interface ScoreListener {
        public void onScores(ArrayList<ArrayList<Integer>> scores);

        public void onFailed();
    }

    public interface ResultCallback {
        void populateRows(List<String> names, List<Integer> scores);
    }

    public interface RankCallback {
        void onRanks(List<String> names, List<Integer> scores);
    }

    public interface AdCallback {

        void onClosed();
    }

    public interface ActionCallback {

        void onComplete();
    }

    public void requestRanking(int type,
                               int rankType, ResultCallback callback);

    public void requestAd(int type,
                          int rankType, AdCallback callback);


    public void logEvent(String event);

    public boolean isConnected();

    void openUrl(String address);

    void sendMail(String address, String subject);

}
