/*
 * Runs a score board for one to four teams, each with its own score card. All four cards are built
 * when the activity is created and stay alive; the chosen team count only decides which cards and
 * button rows are visible. Every change of team count goes through showTeams, which first zeroes
 * all scores. The options menu offers a confirmed reset and a single-choice dialog that sets the
 * team count.
 */
package com.drarofen.toolsboxallinone.toolactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drarofen.toolsboxallinone.BaseActivity;

import io.dcloud.H582732EC.R;

public class ScoreBoardActivity extends BaseActivity {

    /**
     * Rows of buttons around the cards: the top row is shown for every team count from 1 to 4, the
     * bottom row only for 3 or 4.
     */
    private View topButtonsLayout;
    private View bottomButtonsLayout;

    /**
     * Cards are kept for all four teams even when fewer are shown, so hiding a card keeps its view
     * but showTeams clears its score.
     */
    private TeamScoreCard card1;
    private TeamScoreCard card2;
    private TeamScoreCard card3;
    private TeamScoreCard card4;

    /**
     * Number of visible teams, from 1 to 4; it starts at 2 and also picks the preselected entry in
     * the team-count dialog.
     */
    private int teamCount = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);

        setTitle(R.string.score_board_name);

        topButtonsLayout = findViewById(R.id.layoutTopButtons);
        bottomButtonsLayout = findViewById(R.id.layoutBottomButtons);

        // Each card wraps one team's view and gets the number shown in its label, 1 to 4 in layout
        // order.
        card1 = new TeamScoreCard(findViewById(R.id.p1), 1);
        card2 = new TeamScoreCard(findViewById(R.id.p2), 2);
        card3 = new TeamScoreCard(findViewById(R.id.p3), 3);
        card4 = new TeamScoreCard(findViewById(R.id.p4), 4);

        // Applies the starting count, which also zeroes every score through showTeams.
        showTeams(this.teamCount);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.score_board, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_reset:
                // Scores are cleared only after the user confirms; the negative button just closes
                // the dialog.
                new AlertDialog.Builder(this).setMessage(R.string.score_board_ask_reset)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resetScores();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();

                break;
            case R.id.action_player:
                // The checked entry is teamCount - 1, so with the default of 2 the entry "2" at
                // index 1 is preselected.
                new AlertDialog.Builder(this).setTitle(R.string.score_board_team_number_title)
                        .setSingleChoiceItems(new String[]{"1", "2", "3", "4"},
                                this.teamCount - 1,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Maps the chosen index back to a count: tapping "3" gives
                                        // which = 2, so teamCount becomes 3.
                                        teamCount = which + 1;
                                        showTeams(teamCount);
                                        dialog.dismiss();
                                    }
                                })
                        .show();
                break;
            default:
                break;
        }

        // Both handled items also fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets every card, hidden ones too, so a card shows 0 when it becomes visible again.
     */
    private void resetScores() {
        card1.resetScore();
        card2.resetScore();
        card3.resetScore();
        card4.resetScore();
    }

    private void showTeams(int teamCount) {
        // Changing the team count, even to the same value, clears every score before the layout is
        // switched.
        resetScores();

        // A count outside 1 to 4 matches no case, so only the reset above takes effect.
        switch (teamCount) {
            case 1:
                topButtonsLayout.setVisibility(View.VISIBLE);
                bottomButtonsLayout.setVisibility(View.GONE);
                card1.showCard();
                card2.hideCard();
                card3.hideCard();
                card4.hideCard();

                break;
            case 2:
                topButtonsLayout.setVisibility(View.VISIBLE);
                bottomButtonsLayout.setVisibility(View.GONE);
                card1.showCard();
                card2.showCard();
                card3.hideCard();
                card4.hideCard();
                break;
            case 3:
                topButtonsLayout.setVisibility(View.VISIBLE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                card1.showCard();
                card2.showCard();
                card3.showCard();
                card4.hideCard();
                break;
            case 4:
                topButtonsLayout.setVisibility(View.VISIBLE);
                bottomButtonsLayout.setVisibility(View.VISIBLE);
                card1.showCard();
                card2.showCard();
                card3.showCard();
                card4.showCard();
            default:
                break;
        }
    }

    class TeamScoreCard implements View.OnClickListener {

        /**
         * Current points of this team; it is changed only through setScore, so the field and the
         * text stay in step.
         */
        private int score = 0;
        private View teamView;
        private final TextView scoreText;

        TeamScoreCard(View teamView, int number) {
            this.teamView = teamView;

            // The label and score views are looked up inside this team's own view, because every
            // card uses the same ids.
            TextView teamNameText = teamView.findViewById(R.id.txtTeam);
            scoreText = teamView.findViewById(R.id.txtScore);

            // All four buttons share this card as their listener, and onClick tells them apart by
            // id.
            teamView.findViewById(R.id.btnPlus1).setOnClickListener(this);
            teamView.findViewById(R.id.btnPlus2).setOnClickListener(this);
            teamView.findViewById(R.id.btnPlus3).setOnClickListener(this);
            teamView.findViewById(R.id.btnMinus1).setOnClickListener(this);

            // The label is the short team string with the number appended, for example that string
            // followed by "3" for the third card.
            teamNameText.setText(getString(R.string.score_board_team_short) + number);
            // Shows "0" from the start, since the score text is only written by setScore.
            resetScore();
        }

        void resetScore() {
            setScore(0);
        }

        void showCard() {
            teamView.setVisibility(View.VISIBLE);
        }

        void hideCard() {
            teamView.setVisibility(View.GONE);
        }

        /**
         * Updates the stored score and its displayed text together.
         */
        private void setScore(int newScore) {
            this.score = newScore;
            scoreText.setText(String.valueOf(newScore));
        }

        @Override
        public void onClick(View v) {
            // Clicks from any other id are ignored. There is no lower bound, so pressing minus one
            // at 0 gives -1.
            switch (v.getId()) {
                case R.id.btnPlus1:
                    setScore(score + 1);
                    break;
                case R.id.btnPlus2:
                    setScore(score + 2);
                    break;
                case R.id.btnPlus3:
                    setScore(score + 3);
                    break;
                case R.id.btnMinus1:
                    setScore(score - 1);
                    break;
            }
        }
    }

}
