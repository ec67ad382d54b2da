/*
 * Finishes a level: a win saves the score and rates it in stars, then the result is sent to the
 * tracker and passed to PlungeGame.finishLevel.
 */
package com.belvolix.plunge;

final class LevelResultTask implements Runnable {
    private PlungeGame game;
    private final boolean won;
    private final int score;

    LevelResultTask(PlungeGame game, boolean won, int score) {
        this.game = game;
        this.won = won;
        this.score = score;
    }

    @Override
    public final void run() {
        int stars = 0;
        if (won) {
            game.saveLevelScore(game.levelIndex + 1, score);
            int[] thresholds = GameAssets.levels[game.levelIndex].starThresholds;
            // 3 stars at or above thresholds[1], 2 at or above thresholds[0], otherwise 1; a loss
            // gives 0. Example: thresholds {50000, 120000} and score 80000 give 2.
            if (score >= thresholds[1]) {
                stars = 3;
            } else if (score >= thresholds[0]) {
                stars = 2;
            } else {
                stars = 1;
            }
        }
        try {
            // Any exception here is swallowed, so finishLevel still runs.
            game.tracker.trackEvent("Level", "Level" + game.levelIndex, won ? "Win" : "Fail", score);
            game.tracker.dispatch();
        } catch (Exception exception) {
            // Tracking failures are ignored.
        }

        PlungeGame.finishLevel(game, won, stars);
    }
}
