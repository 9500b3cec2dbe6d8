/*
 * Declares the platform-side services the shared game code calls: social login and score sync,
 * leaderboards, achievements, score submission and sharing, ads, rating and store pages, analytics
 * tracking and exit dialogs. Results that arrive later come back through the nested callback
 * interfaces, such as synced scores to a ScoreListener or ranker names and scores to a
 * ResultCallback.
 */
package com.galravo.services;

import java.util.ArrayList;
import java.util.List;

public interface PlatformServices {

    void logOutFacebook();

    void showLeaderboardFor(int mode);

    void submitWinScore(int mode, int newScore, int clearLineBonus, int useLightningBonus);

    void showAchievements();

    void shareScore(int score, int mode);

    void showInterstitialAd(int steps);

    void submitScore(int score, int mode);

    boolean loginWithFacebook(final ScoreListener listener);

    void syncScoresFromServer(ScoreListener listener);

    void openDeveloperPage();


    void requestExitDialog();

    void showLeaderboards();

    void unlockAchievement(int score, int mode);

    boolean rateApp();

    /**
     * Receives synced scores as lists of integer lists, or onFailed when the fetch does not
     * succeed.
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

    public void loadTopRankers(int mode,
                               int keep, ResultCallback callback);

    public void saveScore(int score,
                          int mode, AdCallback callback);


    public void trackScreen(String screenName);

    public boolean isFacebookLoggedIn();

    void openAppPage(String packageName);

    void trackEvent(String category, String action);

}
